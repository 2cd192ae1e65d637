package com.ixsatro.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. formatDate and the month/year getters take milliseconds; formatTimestamp takes a
 * server timestamp, which is in seconds when it fits an int (else milliseconds).
 */
public class DateUtils {

    public static final long MINUTE_IN_MILLIS = 60 * 1000L;

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long timestamp, String pattern) {
        return formatTimestamp(timestamp, pattern);
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        if (timestamp <= Integer.MAX_VALUE) {
            timestamp = timestamp * 1000;
        }
        return formatDate(timestamp, pattern);
    }

    /** A duration in milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static int getYear(long millis) {
        return calendarOf(millis).get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int getMonth(long millis) {
        return calendarOf(millis).get(Calendar.MONTH) + 1;
    }

    /** The month before the one of millis, 1 to 12. */
    public static int getPreviousMonth(long millis) {
        Calendar calendar = calendarOf(millis);
        calendar.add(Calendar.MONTH, -1);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /** The year of the month before the one of millis. */
    public static int getPreviousMonthYear(long millis) {
        Calendar calendar = calendarOf(millis);
        calendar.add(Calendar.MONTH, -1);
        return calendar.get(Calendar.YEAR);
    }

    /** Milliseconds of text in pattern, or 0 when it does not parse. */
    public static long parseTime(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            LogUtils.e("DateUtils", "parseTime " + text + ": " + e.getMessage());
            return 0;
        }
    }
}
