package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard opens or closes, seen as its height shrinking
 * or growing back (the window resizes for the keyboard). Written from its caller, LivingShowActivity.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private IOnKeyboardStateChangedListener listener;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a change of height at the same width is the keyboard; the first layout (oldh 0) is not.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
        } else if (h > oldh) {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
        }
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
