/*
 * Every read and write goes through prefs, which gets the default SharedPreferences for the
 * application context, so the values are shared across the app whatever context the caller holds.
 * Writes use apply, which updates the in-memory copy at once and saves to disk in the background,
 * so a read right after a put sees the new value. The getters without a default delegate to the
 * defaulted ones.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed reads and writes of the app's default SharedPreferences. Getters without a default
 * return "" / 0 / false for a key never written.
 */
public class PrefUtils {

    protected static SharedPreferences prefs(Context context) {
        // Using the application context avoids holding on to an activity. When
        // getApplicationContext returns null, as it can for a context not yet attached, the given
        // context is used instead.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    /** Loads the preferences file ahead of the first read. */
    public static void init(Context context) {
        prefs(context);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        // The default is returned only when the key is absent; a key that holds a value of another
        // type makes SharedPreferences throw ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static String getStr(Context context, String key) {
        return getString(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Stores an int value (the module switches). */
    public static void putValue(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The "play videos on a mobile network" switch stored under key; off until set. */
    public static boolean is3gPlayAllowed(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /** Same switch as AppPreferences.isNotWifiAllowUpload. */
    public static boolean isNotWifiCanUpload(Context context) {
        // This reads through AppPreferences rather than prefs, so its key and storage are decided
        // there.
        return AppPreferences.isNotWifiAllowUpload(context);
    }
}
