/*
 * Detects the soft keyboard by watching global layouts of an activity's content view and comparing
 * the visible window frame with the root view's height. attach creates one helper per callback in
 * a static map and replaces any earlier helper for the same callback. detach and detachAll remove
 * the layout listener and drop the entries. The callback fires only when visibility changes,
 * starting from hidden.
 */
package com.ixsatro.common.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

/**
 * Description：键盘监听类
 * 在activity的onCreate中设置监听
 * KeyboardVisibilityHelper.attach(activity, callback);
 */

public class KeyboardVisibilityHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The map is static and keyed by callback, so each helper and its activity's views stay
     * referenced until detach or detachAll releases it.
     */
    private static HashMap<KeyboardVisibilityCallback, KeyboardVisibilityHelper> watchers = new HashMap<>();

    private KeyboardVisibilityCallback callback;
    private View contentView;
    private boolean keyboardVisible = false;
    private float density = 1;

    public KeyboardVisibilityHelper(Activity activity, KeyboardVisibilityCallback listener) {
        this.callback = listener;
        // The first child of android.R.id.content is the activity's own root layout, so
        // setContentView must already have run or this child is missing.
        contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        density = activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        contentView.getWindowVisibleDisplayFrame(r);
        // This is the root height minus the visible frame height. With density 3, a 900 px
        // difference is 300 dp and counts as visible; a 300 px difference is 100 dp and counts as
        // hidden.
        int heightDiff = contentView.getRootView().getHeight() - (r.bottom - r.top);
        float dp = heightDiff / density;
        boolean nowVisible = dp > 200;
        // Only notify when the keyboard visibility actually changes.
        if (keyboardVisible != nowVisible) {
            keyboardVisible = nowVisible;
            if (callback != null) {
                callback.onKeyboardVisibilityChanged(nowVisible);
            }
        }
    }

    public interface KeyboardVisibilityCallback {
        void onKeyboardVisibilityChanged(boolean isSoftkeyboardVisible);
    }

    public static void attach(Activity activity, KeyboardVisibilityCallback listener) {
        // Detaching first keeps at most one helper, and one layout listener, per callback.
        detach(listener);
        watchers.put(listener, new KeyboardVisibilityHelper(activity, listener));
    }

    public static void detach(KeyboardVisibilityCallback listener) {
        if (watchers.containsKey(listener)) {
            watchers.get(listener).release();
            watchers.remove(listener);
        }
    }

    public static void detachAll() {
        for (KeyboardVisibilityCallback callback : watchers.keySet()) {
            watchers.get(callback).release();
        }
        watchers.clear();
    }

    /**
     * The callback is cleared first, so a layout pass delivered after release reports nothing.
     * Below API 16 the older removal method is used.
     */
    public void release() {
        this.callback = null;
        if (Build.VERSION.SDK_INT < 16) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
