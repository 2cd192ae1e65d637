/*
 * Glide transformation that copies a bitmap into a same-sized ARGB_8888 bitmap through a clamped
 * BitmapShader, painting only an anti-aliased rounded rectangle. The pixel radius is fixed when
 * the transform is built and also keys Glide's cache through getId.
 */
package com.ixsatro.common.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds all four corners; the radius is given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float radius = 0f;

    /**
     * Scales by the density of Resources.getSystem(), not that of the passed context; e.g. 4 dp at
     * density 3.0 gives a 12 px radius.
     */
    public GlideRoundTransform(Context context, int dp) {
        super(context);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        this.radius = dp * dm.density;
    }

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null)
            return null;

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the same width, height and config is reused when Glide has one;
        // otherwise a new one is allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The rounded pixel radius is appended to the class name, e.g. 12 px gives the name
        // followed by "12", so outputs with other radii are cached apart.
        return getClass().getName() + Math.round(radius);
    }
}
