package com.bramelor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

/**
 * User feedback (SettingActivity): hands over to the feedback SDK's own screen, as the main app
 * does, and closes itself.
 */
public class FeedbackActivity extends Activity {

	public static void active(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FeedbackAPI.openFeedbackActivity();
		finish();
	}
}
