package com.zaldato.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.Settings;

/**
 * Device helpers of the RecPlay SDK. The werewolf app keeps the full copy of this class
 * (com.bramelor.zaldato.common.utils.AndroidUtils); the main app calls getPhoneInfo and, from the
 * older com.ZaldaTo SDK, getAndroidId, hasPermission and getMediaDurationTime.
 */
public class AndroidUtils {

	public static String getPhoneInfo() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** The media file's duration in milliseconds, 0 when it can't be read. */
	public static long getMediaDurationTime(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Long.parseLong(duration);
		} catch (RuntimeException e) {
			LogUtils.e("AndroidUtils", "duration of " + path + ": " + e.getMessage());
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				LogUtils.e("AndroidUtils", "release: " + e.getMessage());
			}
		}
	}
}
