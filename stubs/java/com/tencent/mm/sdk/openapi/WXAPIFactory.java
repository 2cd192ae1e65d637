// Stand-in for the old WeChat SDK com.tencent.mm.sdk (libammsdk, not served by any registry): only the members this app calls.
// There is no WeChat client here: it is reported as not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}
		};
	}
}
