/*
 * Rounds a bitmap's corners by painting it through a clamped shader into a rounded rectangle of
 * the same size, then strokes an optional inner border. getId keys Glide's cache on the radius,
 * border width and colour.
 */
package com.bramelor.common;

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
 * Rounds all four corners (radius in dp) and draws a border of borderWidth px in color along them.
 */
public class GlideRoundBorderTransform extends BitmapTransformation {
    private final float radius;
    private final float borderWidth;
    private final int color;

    public GlideRoundBorderTransform(Context context, int dp, int borderWidth, int color) {
        super(context);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // dp is converted with the system display density: for example, 8 dp at density 2.0 gives
        // a 16 px radius. borderWidth stays in raw pixels.
        this.radius = dp * dm.density;
        this.borderWidth = borderWidth;
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null)
            return null;

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap is reused when one is free. outWidth and outHeight are ignored, so the
        // output keeps the source's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(color);
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // bitmap: a 4 px border runs along a rectangle from 2 to width minus 2.
            float half = borderWidth / 2f;
            canvas.drawRoundRect(new RectF(half, half, width - half, height - half), radius, radius, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + Math.round(radius) + "_" + Math.round(borderWidth) + "_" + color;
    }
}
