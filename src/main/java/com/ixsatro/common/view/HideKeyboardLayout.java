/*
 * Hides the soft keyboard through DensityUtils on every touch event that reaches this frame, then
 * dispatches the event as usual, so children still get their touches.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixsatro.common.utils.DensityUtils;

public class HideKeyboardLayout extends FrameLayout {
    public HideKeyboardLayout(Context context) {
        super(context);
    }

    public HideKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HideKeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        hideKeyboard();

        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Protected so subclasses can change or suppress the hiding done on each touch.
     */
    protected void hideKeyboard(){
        DensityUtils.hideSoftInput(HideKeyboardLayout.this);
    }
}
