// Stand-in for the old Umeng share SDK 4.x/5.x API (not served by any registry): only the members this app calls.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	private final String appId;
	private final String appKey;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}
}
