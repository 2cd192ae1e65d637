package com.ds.luyoutools.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Builds state backgrounds for the toolbar buttons from loose drawables.
 */
public class ResourceUtil {

    /**
     * Sets a background that shows {@code pressed} while pressed, {@code focused} while focused and
     * {@code normal} otherwise; a null state drawable is left out.
     */
    public static void setStateBackground(View view, Drawable normal, Drawable focused, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (focused != null) {
            states.addState(new int[]{android.R.attr.state_focused}, focused);
        }
        if (normal != null) {
            states.addState(new int[]{}, normal);
        }
        view.setBackground(states);
    }
}
