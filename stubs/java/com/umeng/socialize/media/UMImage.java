// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls (6.x and the old 4.x/5.x API).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final String url;
	private final int resId;
	private String targetUrl;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}

	/** Old API: the link the image opens. */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
