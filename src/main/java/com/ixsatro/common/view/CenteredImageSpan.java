/*
 * Draws an image span vertically centred on the text line instead of sitting on the baseline.
 * getSize reports the drawable's width and reshapes the line's font metrics so the line is about
 * as tall as the drawable. draw then shifts the canvas so the drawable's middle meets the middle
 * of the text's ascent-to-descent band. Both read the drawable's current bounds, so those must be
 * set before layout.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, final int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, final Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public void draw(final Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The first term is the midpoint between ascent and descent; subtracting half the drawable
        // height centres it there. Example: y=100, ascent=-40, descent=10 gives (110+60)/2=85, and
        // a 20-px-tall drawable is drawn from 75 to 95.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The space above and below the baseline adds up to the drawable height. Example:
            // drawable 40, font 48 gives top=8 and bottom=32, so ascent -32 plus descent 8 spans
            // 40 px.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The bounds' right edge is used as the width, which equals the drawable width only when
        // the bounds start at x=0.
        return rect.right;
    }

}
