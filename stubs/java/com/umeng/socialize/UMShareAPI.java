// Stand-in for the Umeng share SDK 6.x (not served by any registry): only the members this app calls.
// No platform client (QQ, WeChat, Weibo) is reachable through it: sign-in reports an error to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	static final int ACTION_AUTHORIZE = 0;
	static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		fail(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		fail(platform, ACTION_GET_PROFILE, listener);
	}

	private static void fail(SHARE_MEDIA platform, int action, UMAuthListener listener) {
		if (listener != null) {
			listener.onStart(platform);
			listener.onError(platform, action, new IllegalStateException(platform + " client is not available"));
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void release() {
	}
}
