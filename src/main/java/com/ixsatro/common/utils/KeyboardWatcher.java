package com.ixsatro.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the visible height of the activity's
 * content: more than a quarter of the screen hidden counts as the keyboard being shown.
 */
public class KeyboardWatcher {

    public interface KeyboardListener {
        void onKeyboardChanged(boolean isShown, int keyboardHeight);
    }

    private boolean shown;

    public void watch(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                int hidden = screenHeight - visible.bottom;
                boolean nowShown = screenHeight > 0 && hidden > screenHeight / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    listener.onKeyboardChanged(nowShown, nowShown ? hidden : 0);
                }
            }
        });
    }
}
