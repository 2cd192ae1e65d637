/*
 * Center-crops a Glide source bitmap to a square and paints it as a circle, optionally ringed by a
 * colored stroke. The border width arrives in dp and is turned into pixels once in the constructor
 * with the system display density, and the Paint built there is reused for every bitmap. Glide
 * calls transform, which hands the source to cropCircleWithBorder. The output size comes from the
 * source's shorter side, not from the requested width and height. With the one-argument
 * constructor there is no border paint, borderWidth stays 0 and the result is a plain circle.
 */
package com.ixsatro.common.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleBorderTransform extends BitmapTransformation {
    /**
     * Border width in pixels; it stays 0 when the one-argument constructor is used.
     */
    private float borderWidth;
    /**
     * Null unless a border was requested; cropCircleWithBorder checks it before drawing the ring.
     */
    private Paint borderPaint;

    public GlideCircleBorderTransform(Context context) {
        super(context);
    }

    /**
     * 带边框的圆变换
     * @param borderWidth 边框宽度，单位dp
     * @param color 边框颜色
     */
    public GlideCircleBorderTransform(Context context, float borderWidth, int color) {
        super(context);

        //边框宽度
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Converts dp to px: a 2 dp border on a density-3 screen gives 6 px.
        this.borderWidth = borderWidth * dm.density;

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        //设置边框颜色
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(this.borderWidth);
        // STROKE paints a ring centred on the circle's edge, with half the width inside and half
        // outside.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircleWithBorder(pool, toTransform);
    }

    @Override
    public String getId() {
        return getClass().getName();
    }

    /**
     * 获取圆形的图片，边框内部
     */
    private Bitmap cropCircleWithBorder(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;
        // Example: a 300x200 source gives size 200, x 50 and y 0, so the middle 200x200 square is
        // kept.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A pooled bitmap of this size and config is reused when the pool has one; otherwise a new
        // one is allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_4444);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        if (borderPaint != null) {
            // With r 100 and a 6 px border, the ring is centred on radius 94, and the image circle
            // drawn next covers its inner half.
            canvas.drawCircle(r, r, r - borderWidth, borderPaint);
        }

        Paint paint = new Paint();
        float radius = r - borderWidth;
        // The shader maps the squared bitmap one-to-one onto the canvas, so the circle shows the
        // crop at its own scale.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawCircle(r, r, radius, paint);
        return result;
    }
}
