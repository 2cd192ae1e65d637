/*
 * Shows short on-screen messages through one shared Toast, posting every display to the main
 * looper so callers may run on any thread. showToastByResId and showNoNetworkToast both end in
 * showToast.
 */
package com.ds.luyoutools.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 页面提示工具类
 *
 */

public class ToastUtils {

    /**
     * Created lazily on the first post and reused afterwards; it is only read and written inside
     * runnables on the main looper.
     */
    private static Toast toast;

    public static void showToast(final Context context, final String str, final int duration) {

        if (context != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (toast == null) {
                        // The application context keeps the shared Toast from holding the caller's
                        // context. Duration is set only here, so later calls keep the first call's
                        // duration.
                        toast = Toast.makeText(context.getApplicationContext(),
                                str, duration);
                    } else {
                        toast.setText(str);
                    }
                    toast.show();
                }
            });
        }

    }

    public static void showToastByResId(Context context, int id, final int duration) {
        String msg = null;
        if (context != null) {
            try {
                // A missing id makes getString throw Resources.NotFoundException, and the fallback
                // text is shown instead.
                msg = context.getString(id);
            } catch (Exception e) {
                Logger.error("showToast code " + id + " not found");
                Logger.error(e.getMessage());
                msg = "未知错误";
            }
            showToast(context, msg, duration);
        }

    }

    public static void showNoNetworkToast(final Context context) {
        showToast(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT);
    }
}
