// Stand-in for the Tencent QQ connect SDK (not served by any registry): only the members this app calls.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private final String appId;

	private QQAuth(String appId) {
		this.appId = appId;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}
}
