// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String url;
	private final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}
}
