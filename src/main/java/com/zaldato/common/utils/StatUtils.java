package com.ZaldaTo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldato.common.utils.LogUtils;

/**
 * The SDK's usage counts: each event and label is counted in a private preferences file, and the
 * time each screen is shown (onResume to onPause) is summed per screen.
 */
public class StatUtils {

    private static final String PREFS_NAME = "RecPlaySdk_stat";

    public static void onEvent(Context context, String eventId, String label) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = eventId + "|" + label;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        LogUtils.d("StatUtils", "event " + key);
    }

    private static long sResumedAt;

    public static void onResume(Context context) {
        sResumedAt = System.currentTimeMillis();
    }

    public static void onPause(Context context) {
        if (context == null || sResumedAt == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = "duration|" + context.getClass().getName();
        prefs.edit().putLong(key, prefs.getLong(key, 0) + System.currentTimeMillis() - sResumedAt).apply();
        sResumedAt = 0;
    }
}
