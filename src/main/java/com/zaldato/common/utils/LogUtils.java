package com.zaldato.common.utils;

import android.util.Log;

/**
 * Log helper of the RecPlay SDK utilities: logcat under the caller's tag (or the SDK's own).
 */
public class LogUtils {

	private static final String TAG = "zaldato";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
