package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A placeholder drawable for an image loaded later (an avatar in a chat line): once
 * setMaskDrawable gives it the image, it draws that image clipped to its bounds with round
 * ends. Until then it draws nothing but keeps its place.
 */
public class MaskImgDrawable extends BitmapDrawable {

    private Drawable maskDrawable;
    private final Path clipPath = new Path();

    public MaskImgDrawable(Context context) {
        super(context.getResources());
    }

    public void setMaskDrawable(Drawable drawable) {
        this.maskDrawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskDrawable == null) {
            return;
        }
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        clipPath.reset();
        clipPath.addRoundRect(new RectF(bounds), radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        maskDrawable.setBounds(bounds);
        maskDrawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
