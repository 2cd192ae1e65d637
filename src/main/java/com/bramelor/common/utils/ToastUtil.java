/*
 * Shows toasts from any thread by posting to the main looper and reusing one static Toast, so a
 * new message replaces the previous text instead of queuing another toast. The resource-id and
 * no-connection variants resolve their text and then delegate to the string overload.
 */
package com.bramelor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bramelor.zaldato.common.utils.LogUtils;

public class ToastUtil {
    /**
     * Created on first use with the application context, then only retargeted with setText; it is
     * touched only inside the posted Runnable, on the main thread.
     */
    private static Toast toast;

    public static void showToast(Context context, final String text, final int duration) {
        // A null context is dropped silently, before anything is posted.
        if (context==null) {
            return;
        }

        // Post to the main thread and reuse a single toast instance
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), text, duration);
                } else {
                    toast.setText(text);
                }
                toast.show();
            }
        });
    }

    /*
     * 显示字符串资源对应的提示，资源不存在时显示"未知错误"
     */
    public static void showToast(Context context, int errorCode, int duration) {
        // If resolving errorCode fails, for example because the resource is missing, the code is
        // logged and the fixed fallback text is shown instead.
        if (context == null) {
            return;
        }
        String showMsg = "未知错误";
        try {
            showMsg = context.getString(errorCode);
        } catch (Exception e) {
            LogUtils.e("showToast code " + errorCode + " not found");
            LogUtils.e(e.getMessage());
        }

        showToast(context, showMsg, duration);
    }

    public static void noConnectToast(Context mContext) {
        showToast(mContext, "当前没有可用的网络连接", Toast.LENGTH_SHORT);
    }

}
