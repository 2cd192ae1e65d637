/*
 * Forwards toast calls to ToastUtil under the names callers use. Text goes to showToast and
 * resource ids go to showToastRes, with the duration passed through; showShort always uses
 * Toast.LENGTH_SHORT.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text, int duration) {
        ToastUtil.showToast(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void show(Context context, String text, int duration) {
        ToastUtil.showToast(context, text, duration);
    }

    public static void show(Context context, int resId, int duration) {
        ToastUtil.showToastRes(context, resId, duration);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }
}
