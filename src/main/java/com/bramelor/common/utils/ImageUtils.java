package com.bramelor.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers of the werewolf app: round avatars, large room backgrounds without running out
 * of memory, saving a crop.
 */
public class ImageUtils {

    /** The centre square of bitmap cut to a circle; null stays null. */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /**
     * Sets the drawable resId as view's background, decoded at RGB_565; when memory runs out the
     * background is left as it was.
     */
    public static void setBackgroundGuradOOM(View view, int resId) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId, opts);
            if (bitmap != null) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            } else {
                view.setBackgroundResource(resId);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    /** Saves bitmap as PNG dir/fileName; returns the path, or null when it cannot be written. */
    public static String saveBitmap(File dir, String fileName, Bitmap bitmap) {
        if (bitmap == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
