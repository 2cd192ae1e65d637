/*
 * Keeps a Glide source bitmap at its own size and rounds only its top two corners. The radius
 * argument is scaled by the system display density in the constructor and defaults to 4.
 * cropTopRounded first draws a rounded rectangle over the whole bitmap, using the source as fill.
 * It then paints square patches over the two bottom corners so that they come out sharp. The
 * requested output size is ignored.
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

public class GlideTopRoundTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels after density scaling.
     */
    private float radius = 0f;

    public GlideTopRoundTransform(Context context, int px) {
        super(context);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Example: the default 4 on a density-2 screen gives an 8 px radius.
        this.radius = px * dm.density;
    }

    public GlideTopRoundTransform(Context context) {
        this(context, 4);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropTopRounded(pool, toTransform);
    }

    private Bitmap cropTopRounded(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;

        int width = source.getWidth();
        int height = source.getHeight();

        // Reuses a pooled bitmap with the source's size when one exists; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_4444);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // Rounds all four corners; the next two rectangles undo this at the bottom.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // A radius-sized square at the bottom-left fills the corner the rounded rectangle cut
        // away; the next line does the same at the bottom-right.
        canvas.drawRect(new RectF(0, height - radius, radius, height), paint);
        canvas.drawRect(new RectF(width - radius, height - radius, width, height), paint);
        return result;
    }

    @Override
    public String getId() {
        // The rounded radius is part of the id, so transforms with different radii get separate
        // cache keys; an 8 px radius gives the class name followed by 8.
        return getClass().getName() + Math.round(radius);
    }
}
