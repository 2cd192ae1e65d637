// Stand-in for the old Umeng share SDK 4.x/5.x API (not served by any registry): only the members this app calls.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private final String appId;
	private final String appSecret;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/** True: this handler shares to WeChat Moments. */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
