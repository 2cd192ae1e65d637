package com.ixsatro.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text, int duration) {
        ToastUtil.showToast(context, text, duration);
    }
}
