package com.ixsatro.common.utils;

import android.content.Context;

/**
 * Formatting under the names some callers use; the rules are those of FormatUtil.
 */
public class FormatUtils {

    public static String formatCount(Context context, int count) {
        return FormatUtil.formatCount(context, count);
    }

    public static String formatDuration(String duration) {
        return FormatUtil.formatTime(duration);
    }

    public static String formatTime(long time) {
        return FormatUtil.formatRelativeTime(time);
    }

    public static int toInt(String value) {
        return FormatUtil.stringToInt(value);
    }
}
