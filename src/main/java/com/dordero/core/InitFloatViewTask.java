/*
 * Creates the shared floating toolbar view and adds it as a phone-type overlay window, but only
 * while RecorderToolBar.floatView is still null. After adding the view, it passes the layout
 * parameters and screen size to the view and registers the view's recorder listener.
 */
package com.dordero.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.zaldato.common.utils.LogUtils;

class InitFloatViewTask implements Runnable {

    final RecorderToolBar toolBar;

    InitFloatViewTask(RecorderToolBar recordertoolbar) {
        toolBar = recordertoolbar;
    }

    @Override
    public void run() {
        LogUtils.d(RecorderToolBar.TAG, "initFloatView");
        WindowManager windowmanager = (WindowManager) toolBar.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The static field holds a single shared instance, so later runs never add a second
        // window.
        if (RecorderToolBar.floatView == null) {
            int width = windowmanager.getDefaultDisplay().getWidth();
            int height = windowmanager.getDefaultDisplay().getHeight();
            RecorderToolBar.floatView = new FloatView(toolBar.context);
            if (toolBar.shareClickListener != null)
                RecorderToolBar.floatView.setShareClickListener(toolBar.shareClickListener);
            WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
            layoutparams.type = WindowManager.LayoutParams.TYPE_PHONE;
            layoutparams.format = PixelFormat.RGBA_8888;
            // The window is not focusable, so key input stays with the window below, and touches
            // outside it are still reported to the view.
            layoutparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            layoutparams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With LEFT|TOP gravity the window starts at the right edge and half the height: on a
            // 1080x1920 screen, x = 1080 and y = 960.
            layoutparams.x = width;
            layoutparams.y = height / 2;
            windowmanager.addView(RecorderToolBar.floatView, layoutparams);
            RecorderToolBar.floatView.initPosition(layoutparams, width, height);
            RecorderToolBar.floatView.registerRecorderListener();
        }
    }
}
