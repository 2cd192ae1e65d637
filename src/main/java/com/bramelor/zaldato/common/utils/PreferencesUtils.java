/*
 * Settings are stored as one key and value per call in the app's private shared preferences file.
 * Each put commits right away and returns whether the write succeeded, and each get falls back to
 * the caller's default. The exception is getInt, which falls back to -1.
 */
package com.bramelor.zaldato.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the werewolf app, in the shared preferences file {@link #PREFERENCE_NAME}.
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "bramelor";

	private static SharedPreferences prefs(Context context) {
		// The file is looked up again on every call, so no Context or preferences object is kept
		// between calls.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit() writes synchronously and returns false if the write fails, so callers can check
		// that the value was saved.
		return prefs(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return prefs(context).edit().putInt(key, value).commit();
	}

	/** The stored int, or -1 when the key is not set. */
	public static int getInt(Context context, String key) {
		// A stored -1 reads the same as a key that was never set.
		return prefs(context).getInt(key, -1);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}
}
