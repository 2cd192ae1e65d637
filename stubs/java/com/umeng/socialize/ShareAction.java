// Stand-in for the Umeng share SDK 6.x (not served by any registry): only the members this app calls.
// No platform client is reachable through it: sharing reports an error to the callback.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

	private SHARE_MEDIA platform;
	private SHARE_MEDIA[] displayList;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.displayList = list;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/** Shares to the platform set with setPlatform. */
	public void share() {
		if (callback != null) {
			callback.onError(platform, new IllegalStateException(platform + " client is not available"));
		}
	}

	/** Opens the chooser of the display list; no platform can be chosen here, so it is cancelled. */
	public void open() {
		if (callback != null) {
			callback.onCancel(displayList != null && displayList.length > 0 ? displayList[0] : platform);
		}
	}
}
