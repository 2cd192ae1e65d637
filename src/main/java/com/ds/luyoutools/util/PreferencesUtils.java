/*
 * Stores and reads single String, int, long, float and boolean values in one private
 * SharedPreferences file that every method here shares. Each save method opens the file, writes
 * one key and commits. Each load method delegates to the matching read method with a fixed default
 * for absent keys.
 */
package com.ds.luyoutools.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的工具类
 *
 */

public class PreferencesUtils {

    // key=values文件名
    private static final String PREFERENCES_NAME = "RecPlaySdk_PreferencesUtils";

    /**
     * context must be non-null; unlike the other utilities in this package there is no null check,
     * so a null context throws NullPointerException.
     */
    public static boolean saveString(Context context, String key, String value) {

        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        // commit blocks the calling thread until the disk write finishes and returns false if it
        // failed, so calls on the main thread pay the disk cost.
        return edit.commit();
    }

    public static String loadString(Context context, String key) {
        // An absent key gives null here.
        return readString(context, key, null);
    }

    public static String readString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // A key saved under another type, for instance through saveInt, makes getString throw
        // ClassCastException rather than return the default.
        return sp.getString(key, defaultValue);
    }

    public static boolean saveInt(Context context, String key, int value) {

        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static int loadInt(Context context, String key) {
        // An absent key reads as -1, so a stored -1 cannot be told apart from a missing key.
        return readInt(context, key, -1);
    }

    public static int readInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static boolean saveLong(Context context, String key, long value) {

        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    public static long loadLong(Context context, String key) {
        // The -1L default likewise hides a stored -1L.
        return readLong(context, key, -1L);
    }

    public static long readLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static boolean saveFloat(Context context, String key, float value) {

        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    public static float loadFloat(Context context, String key) {
        // The int -1 widens to the float default -1.0f.
        return readFloat(context, key, -1);
    }

    public static float readFloat(Context context, String key, float defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.getFloat(key, defaultValue);
    }

    public static boolean saveBoolean(Context context, String key, boolean value) {

        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public static boolean loadBoolean(Context context, String key) {
        // An absent key reads as false, the same as a stored false.
        return readBoolean(context, key, false);
    }

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }
}
