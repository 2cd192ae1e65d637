// Stand-in for the Alibaba Baichuan feedback SDK (not served by any registry): only the members this app calls.
// There is no feedback service behind it: the feedback screen is the stand-in FeedbackActivity, which keeps what
// the user sends on the device, and there is never an unread reply.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {

	private static Application application;

	public static void init(Application app, String appKey) {
		application = app;
	}

	public static void openFeedbackActivity() {
		if (application != null) {
			application.startActivity(new Intent(application, FeedbackActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
		if (callback == null) {
			return;
		}
		if (application == null) {
			callback.onError(-1, "FeedbackAPI.init was not called");
		} else {
			callback.onSuccess(0);
		}
	}
}
