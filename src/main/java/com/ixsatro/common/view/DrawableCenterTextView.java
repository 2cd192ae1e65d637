/*
 * Centres a left compound drawable together with the text by shifting the canvas before the normal
 * TextView drawing. Without a left drawable it draws as usual.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {


    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;

                // Shift is half the width left over after text, drawable and padding. Example:
                // width 300, text 100, drawable 24 and padding 8 give a body of 132 and a shift of
                // 84.
                float cx = (getWidth() - bodyWidth) / 2;
                canvas.translate(cx, 0);
            }
        }
        super.onDraw(canvas);
    }

}
