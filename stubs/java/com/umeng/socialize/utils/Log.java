// Stand-in for the Umeng share SDK (not served by any registry): its log helper, only the members this app calls.
package com.umeng.socialize.utils;

public class Log {

	private static final String TAG = "umengsocial";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}
}
