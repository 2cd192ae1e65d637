package com.bramelor.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bramelor.common.GameShowApp;

/**
 * Resource lookups through the application context, for views and adapters without a context
 * at hand.
 */
public class UIUtils {

    private static Context context() {
        return GameShowApp.getContext();
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    /** A dimension in pixels. */
    public static int getDimens(int resId) {
        return context().getResources().getDimensionPixelSize(resId);
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }
}
