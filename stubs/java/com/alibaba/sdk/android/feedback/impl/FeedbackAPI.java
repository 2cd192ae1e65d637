// Stand-in for the Alibaba Baichuan feedback SDK (not served by any registry): only the members this app calls.
// There is no feedback service behind it: no screen opens and there is never an unread reply.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {

	private static Application application;

	public static void init(Application app, String appKey) {
		application = app;
	}

	public static void openFeedbackActivity() {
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
