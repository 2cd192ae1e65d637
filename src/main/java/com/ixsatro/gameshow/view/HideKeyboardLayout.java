/*
 * A FrameLayout that calls AndroidUtils.hideKeyboard on itself for each touch event it dispatches,
 * then passes the event on unchanged.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ZaldaTo.common.utils.AndroidUtils;

public class HideKeyboardLayout extends FrameLayout {

    public HideKeyboardLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        hideKeyboard();
        return super.dispatchTouchEvent(motionEvent);
    }

    protected void hideKeyboard() {
        AndroidUtils.hideKeyboard(this);
    }
}
