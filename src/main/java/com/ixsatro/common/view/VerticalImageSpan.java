/*
 * Image span that centres its drawable vertically against the surrounding text. getSize reshapes
 * the line's font metrics around the drawable's height, and draw moves the drawable to the middle
 * of the line box. Both read the drawable's bounds, so the bounds must be set.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 *
 * @className VerticalImageSpan
 * @classDescription 文本垂直居中效果
 *
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VerticalImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // For a 40 px drawable and a 40 px font: top = 20 - 10 = 10 and bottom = 30, so ascent
            // becomes -30 and descent 10, a line of 40 px that fits the image.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top = -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }
        // The reported width is the bounds' right edge, which equals the drawable width when the
        // bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // For a line box from top 0 to bottom 60 and a drawable whose bounds end at 40, transY =
        // (60 - 0 - 40) / 2 + 0 = 10.
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
