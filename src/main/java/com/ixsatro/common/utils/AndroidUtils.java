package com.ixsatro.common.utils;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Network and device checks under the names the upload screens use, and the old task list's list sizing.
 */
public class AndroidUtils {

    public static boolean isConnect(Context context) {
        return DensityUtils.isNetworkAvailable(context);
    }

    public static boolean isWifiValid(Context context) {
        return DensityUtils.isWifiConnected(context);
    }

    /** Maker, model and Android release, e.g. "Google Pixel 5 15". */
    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    /** Makes a list inside another scrolling row as tall as all its rows (DensityUtils.getViewHeight). */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = DensityUtils.getViewHeight(listView);
        listView.setLayoutParams(params);
    }
}
