package com.ixsatro.common.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and light (dark-icon) mode.
 */
public class StatusBarUtils {

    /** getStatusBarMode result: the light status bar of Android 6.0 and later is on. */
    public static final int MODE_ANDROID_M = 3;

    /**
     * Turns on dark status bar icons where the system has them (Android 6.0+) and returns
     * MODE_ANDROID_M, or 0 when it cannot.
     */
    public static int getStatusBarMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return MODE_ANDROID_M;
        }
        return 0;
    }

    /** Colours the status bar with the colour resource colorRes (Android 5.0+). */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void setColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }
}
