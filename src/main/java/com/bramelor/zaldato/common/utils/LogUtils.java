package com.bramelor.zaldato.common.utils;

import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log helper of the werewolf app's utilities: logcat under the caller's tag (or the app's own);
 * {@link #cleanAllLogFiles()} empties the app's log directory.
 */
public class LogUtils {

	private static final String TAG = "bramelor";

	/** Log files of the app, next to FileUtils.ERR_PATH. */
	public static final String LOG_PATH = "/sdcard/bramelor/.log/";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/** Deletes the files in {@link #LOG_PATH}. */
	public static void cleanAllLogFiles() {
		File[] files = new File(LOG_PATH).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile() && !f.delete()) {
				w(TAG, "cleanAllLogFiles: cannot delete " + f);
			}
		}
	}
}
