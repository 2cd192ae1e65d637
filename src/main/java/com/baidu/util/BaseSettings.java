/*
 * Stores each setting in one shared private preferences file. Every put opens an editor and
 * commits at once, and every get falls back to the caller's default when the key is absent.
 */
package com.baidu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed key/value settings kept in one private preferences file; the base of PrefsSettings, written
 * from its calls.
 */
public class BaseSettings {

	private static final String PREFS_NAME = "baidu_util_settings";

	/**
	 * Looked up on each call, so no context is held between calls; the single file name puts every
	 * subclass's keys in one namespace, so the same key read by two subclasses is the same value.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	protected void putBoolean(Context context, String key, boolean v) {
		// commit writes synchronously on the calling thread, and its boolean result is dropped
		// here, so a failed write goes unreported.
		prefs(context).edit().putBoolean(key, v).commit();
	}

	protected boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	protected void putString(Context context, String key, String v) {
		prefs(context).edit().putString(key, v).commit();
	}

	protected String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	protected void putInt(Context context, String key, int v) {
		prefs(context).edit().putInt(key, v).commit();
	}

	protected int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	protected void putLong(Context context, String key, long v) {
		prefs(context).edit().putLong(key, v).commit();
	}

	protected long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	protected void removeKey(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
