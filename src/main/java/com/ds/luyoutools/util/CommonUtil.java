package com.ds.luyoutools.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

/**
 * Unit conversion, time and storage helpers of the recording SDK.
 */
public class CommonUtil {

    /** File-name friendly pattern used when a caller passes no pattern. */
    private static final String DEFAULT_TIME_PATTERN = "yyyyMMdd_HHmmss";

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static String formatTime(long time, String pattern) {
        return DateUtil.formatTime(time, TextUtils.isEmpty(pattern) ? DEFAULT_TIME_PATTERN : pattern);
    }

    /** Free space of the external storage in MB (0 when it is not mounted). */
    public static float getSdAvailableSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * (float) stat.getBlockSizeLong() / (1024f * 1024f);
    }
}
