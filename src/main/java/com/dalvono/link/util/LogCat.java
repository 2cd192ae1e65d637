/*
 * Android logging wrapper that prefixes every tag with APP_TAG and drops all output unless
 * IS_DEBUG is set.
 */
package com.dalvono.link.util;

import android.util.Log;

public class LogCat {

	private static final String APP_TAG = "com.hphlay.lelink --->";
	private static boolean IS_DEBUG = false;

	/**
	 * Passing true turns logging on.
	 */
	public synchronized static void setNotDebug(boolean isDebug) {
		IS_DEBUG = isDebug;
	}

	public synchronized static void d(String tag, String msg) {
		// d and v both log at error priority, like e.
		if (IS_DEBUG)
			Log.e(APP_TAG + tag, msg);
	}

	public synchronized static void v(String tag, String msg) {
		if (IS_DEBUG)
			Log.e(APP_TAG + tag, msg);
	}

	public synchronized static void i(String tag, String msg) {
		if (IS_DEBUG)
			Log.i(APP_TAG + tag, msg);
	}

	public synchronized static void e(String tag, String msg) {
		if (IS_DEBUG)
			Log.e(APP_TAG + tag, msg);
	}

}
