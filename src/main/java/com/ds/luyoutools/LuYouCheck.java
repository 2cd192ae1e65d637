/*
 * Binds to the RecToolBar service to either report its support code back to the caller or, on API
 * 21 and later, ask the user for screen-capture permission. The static starters put a TYPE extra
 * of PERMISSON or SUPPORT into the launch intent. onCreate and onServiceConnected each read that
 * extra again to choose their path. On the permission path, the system capture dialog's answer
 * arrives in onActivityResult, which hands a MediaProjection to the bound service and finishes.
 * onDestroy unbinds under a condition that covers every case in which onCreate bound.
 */
package com.ds.luyoutools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ds.luyoutools.util.Logger;

public class LuYouCheck extends Activity implements ServiceConnection {
    private static final int REQUEST_SCREEN_CAPTURE = 1;
	private static final String TAG = LuYouCheck.class.getSimpleName();
	private LuYouService mService;
	private Handler mHandler;
	private Thread mThread;
	private static final int MSG_NO_ROOT = 100;
	private static final int MSG_GET_ROOT = 201;
	private MediaProjectionManager mProjectionManager;
	public static boolean sActive = false;

	public LuYouCheck() {
		// Every message shows a toast for the two known codes and then finishes the activity,
		// whatever the code.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.i(TAG, "handleMessage msg.what =" + msg.what);
				switch (msg.what) {
				case MSG_NO_ROOT:
					Toast.makeText(getApplicationContext(),
							"Build.VERSION lower than 5.0 not root!!", 0).show();
					break;
				case MSG_GET_ROOT:
					Toast.makeText(getApplicationContext(),
							"Build.VERSION lower than 5.0 get root", 0).show();
					break;
				}
				finish();
			}
		};
	}

	/**
	 * 权限检查
	 */
	public static void startPermissionCheck(Context context) {
		Intent intent = new Intent(context, LuYouCheck.class);
		intent.putExtra("TYPE", "PERMISSON");
		context.startActivity(intent);
	}

	/**
	 * 查询录制支持情况
	 */
	public static void startSupportCheck(Context context, int resultCode) {
		Intent intent = new Intent(context, LuYouCheck.class);
		intent.putExtra("TYPE", "SUPPORT");
		// The second argument is passed as the request code, so a calling activity sees it as
		// requestCode with the support level in the int extra DATA. From a non-activity context
		// that argument is ignored and no result can come back.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, resultCode);
		} else {
			context.startActivity(intent);
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String type = intent.getStringExtra("TYPE");
		// KITKAT_WATCH is API 20, so the projection API exists only past it. Below that, the
		// service gets the capture-check command directly and the activity finishes at once
		// without binding.
		if ("PERMISSON".equals(type)) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				Logger.debug(TAG, "Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH");
				bindService(new Intent(this, RecToolBar.class), this,
						Context.BIND_AUTO_CREATE);
			} else {
				Logger.debug(TAG, "Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH");
				LuYouService.checkLuyou(this, RecToolBar.class);
				finish();
			}
		} else if ("SUPPORT".equals(type)) {
			bindService(new Intent(this, RecToolBar.class), this,
					Context.BIND_AUTO_CREATE);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(TAG, "LuYouService connected.");
		// The cast works because LuYouService.onBind returns its LocalBinder. The permission and
		// support work waits until this point, since mService is null before it.
		mService = ((LuYouService.LocalBinder) service).getService();
		Intent intent = getIntent();
		String type = intent.getStringExtra("TYPE");
		if ("PERMISSON".equals(type)) { // 权限检查
			Log.i(TAG,"onServiceConnected  PERMISSON Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		        // The user's answer returns to onActivityResult with request code
		        // REQUEST_SCREEN_CAPTURE.
		        startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
			}
		} else if ("SUPPORT".equals(type)) { // 支持类型
			// The caller gets RESULT_OK whatever the support value, including a negative one, so
			// it must inspect DATA itself.
			Intent data = new Intent();
			int support = mService.getSupport();
			data.putExtra("DATA", support);
			Log.v(TAG, "SUPPORT[" + support + "]");
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d(TAG, "LuYouService disconnected.");
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
		if (requestCode == REQUEST_SCREEN_CAPTURE) {
			// A denial finishes the activity and returns without handing over a projection.
			if (resultCode != Activity.RESULT_OK) {
				Log.e(TAG, "User denied screen sharing permission.");
				Toast.makeText(this, "User denied screen sharing permission",
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// If the service connection has not arrived yet, the granted projection is dropped and
			// the activity still finishes.
			if (mService != null) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
					mService.setMediaProjection(mProjectionManager
							.getMediaProjection(resultCode, data));
				}
			}
		}

		// Any request code ends the activity, so one launch serves exactly one request.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
		// This matches the bind in onCreate: PERMISSON binds only above API 20, and SUPPORT always
		// binds.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
				|| "SUPPORT".equals(getIntent().getStringExtra("TYPE"))) {
			unbindService(this);
		}
	}	

}
