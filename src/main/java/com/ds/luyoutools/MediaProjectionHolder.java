/*
 * Process-wide static slot for the MediaProjection that LuYouV2Service.startLiveOrRec reads; it is
 * null until set.
 */
package com.ds.luyoutools;

import android.media.projection.MediaProjection;

public class MediaProjectionHolder {

	private static MediaProjection projection;

	public static MediaProjection getProjection() {
		return projection;
	}

	public static void setProjection(MediaProjection _projection) {
		projection = _projection;
	}
}
