/*
 * Paints a bitmap drawable and then draws a square icon over its top-left corner. The icon starts
 * as a placeholder resource. setDrawable or setIconDrawable swaps it for another drawable, and
 * both reset the bounds to the same square, so the replacement is drawn at that size whatever its
 * own dimensions.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixsatro.gameshow.R;
import com.ixsatro.common.utils.DensityUtils;

public class URLDrawable extends BitmapDrawable {

    private Drawable iconDrawable;

    private int iconSize = 0;

    public URLDrawable(Context context) {
        super(context.getResources());
        // The icon side is 20dp converted to pixels, so the icon square keeps the same physical
        // size on screens of different density.
        iconSize = DensityUtils.dip2px(context, 20.0F);
        iconDrawable = context.getResources().getDrawable(R.drawable.default_gift_chat);
        iconDrawable.setBounds(0, 0, iconSize, iconSize);
    }

    @Override
    public void draw(Canvas canvas) {
        // The base bitmap is painted first so the icon lands above it.
        super.draw(canvas);
        if (iconDrawable != null) {
            iconDrawable.draw(canvas);
        }
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        this.iconDrawable.setBounds(0, 0, iconSize, iconSize);
    }

    /** The loaded image, drawn as the icon. */
    public void setDrawable(Drawable drawable) {
        setIconDrawable(drawable);
    }
}
