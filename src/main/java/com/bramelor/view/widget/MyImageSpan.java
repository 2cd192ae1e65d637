/*
 * An image span that draws its drawable vertically centered on the text line instead of on the
 * baseline, and reports line metrics that center the line box on the image. Both overrides read
 * the drawable's bounds, so those bounds must be set before layout.
 */
package com.bramelor.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {

	public MyImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public MyImageSpan(Context context, Bitmap bitmap) {
		super(context,bitmap);
	}

	public MyImageSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
	}

	// 重写父类此方法调整图片位置
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		// 图片的居中设置
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text middle is y plus half of ascent plus descent; with y 100, ascent -30 and
        // descent 8 that gives 89, and a 20-pixel-tall image is moved up 10 so it starts at 79.
        int transY = (y + y + fm.descent + fm.ascent)/2 - drawable.getBounds().bottom/2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {

		Rect rect = getDrawable().getBounds();
		if (fm != null) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

            int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            int drHeight = rect.bottom - rect.top;
            int halfDrHeight = drHeight / 2;
            // With an image height of 20 and a font height of 40, top becomes 0 and bottom becomes
            // 20, which gives ascent and top -20 and descent and bottom 0.
            int top = halfDrHeight - fontHeight/4;
            int bottom = halfDrHeight + fontHeight/4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
		}
		// The width the span takes in the line is the right edge of the bounds.
		return rect.right;
	}

}
