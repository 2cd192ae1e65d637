/*
 * Forwards the Context to AppInfo.getInfo and returns its string unchanged.
 */
package com.baidu.util;

import android.content.Context;

/**
 * Delegates to AppInfo.
 */
public class ContextUtil {
    private static final String TAG = ContextUtil.class.getSimpleName();

    public static String getInfo(Context context) {
        return  AppInfo.getInfo(context);
    }
}
