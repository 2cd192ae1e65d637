/*
 * The activity asks for permission at once, records the projection when the user answers, then
 * finishes. It only hands the result on when the "class" extra is a LuYouV2Service or LuYouService
 * subclass.
 */
package com.ds.luyoutools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.ds.luyoutools.util.Logger;

/**
 * Asks the user for screen capture (API 21+) on behalf of a recording service: the granted
 * projection goes into {@link MediaProjectionHolder}, and the service named by the "class" extra
 * is told the result.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GetMediaProjectionActivity extends Activity {

	private static final String TAG = "GetMediaProjection";
	private static final int REQUEST_MEDIA_PROJECTION = 1;

	private MediaProjectionManager mProjectionManager;
	private Class<?> mServiceClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the extra is missing, this is null and no service is told the result.
		mServiceClass = (Class<?>) getIntent().getSerializableExtra("class");
		mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		// The request is made only on first creation, so a recreated activity does not ask again.
		if (savedInstanceState == null) {
			startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code is ignored, and the activity is not finished.
		if (requestCode != REQUEST_MEDIA_PROJECTION) {
			return;
		}
		MediaProjection projection = null;
		// A refused or cancelled request, or one with no data, leaves the projection null, and
		// null is what the holder receives.
		if (resultCode == RESULT_OK && data != null) {
			projection = mProjectionManager.getMediaProjection(resultCode, data);
		}
		MediaProjectionHolder.setProjection(projection);
		boolean granted = projection != null;
		Logger.info(TAG, "screen capture granted = " + granted + " for " + mServiceClass);
		// LuYouV2Service is checked first, so a class that is a LuYouV2Service goes here even if
		// it is also a LuYouService.
		if (mServiceClass != null && LuYouV2Service.class.isAssignableFrom(mServiceClass)) {
			LuYouV2Service.setMediaProjectionResult(this, mServiceClass.asSubclass(LuYouV2Service.class), granted);
		} else if (mServiceClass != null && LuYouService.class.isAssignableFrom(mServiceClass)) {
			LuYouService.setMediaProjectionResult(this, mServiceClass.asSubclass(LuYouService.class), granted);
		}
		// Finishes after every answer to the capture request, whether granted or not.
		finish();
	}
}
