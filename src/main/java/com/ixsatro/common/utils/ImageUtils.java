/*
 * Wraps Glide loading requests with preset placeholder, crop and shape options, and adds three
 * bitmap helpers: turning a drawable into a bitmap, writing a bitmap to a PNG file, and building a
 * crop intent. Each load method builds one Glide request from the given context and ends it with
 * into(imageView), so the request is tied to that context and view. The overloads differ only in
 * which options they chain. Where a centre crop and rounding are both used, CenterCrop comes first
 * so the corners are cut on the already-cropped bitmap.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsatro.common.glide.GlideCircleBorderTransform;
import com.ixsatro.common.glide.GlideCircleTransform;
import com.ixsatro.common.glide.GlideRoundTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Glide loads the screens share: plain, with a placeholder (also shown on error), circular
 * (avatars), circular with a border, and rounded corners (radius in dp).
 */
public class ImageUtils {

    /** Border colour of circular avatars. */
    public static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    public static void loadImage(Context context, String url, ImageView imageView) {
        // No placeholder, error image or transformation is set, so Glide's defaults apply.
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // Despite the shorter name, this goes to the variant without centerCrop, so the image
        // keeps Glide's default scaling instead of being cropped to fill the view.
        loadImageWithPlaceholderNoCenter(context, url, imageView, placeholder);
    }

    public static void loadImageSimple(Context context, String url, ImageView imageView) {
        // dontAnimate turns off Glide's cross-fade, so the loaded image replaces the old content
        // at once.
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    public static void loadImageWithDefault(Context context, String url, ImageView imageView, int defaultRes) {
        // Same as loadImageWithPlaceholder: centre-cropped, with defaultRes as both placeholder
        // and error image.
        loadImageWithPlaceholder(context, url, imageView, defaultRes);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        // centerCrop scales the image to fill the view and trims what overflows. Because the same
        // resource is also the error image, a failed load looks the same as one still loading.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop().into(imageView);
    }

    /** With rounded corners of radius dp. */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholder, int radius) {
        // The transforms run in the order listed, so the rounding is applied to the cropped bitmap
        // and the round corners line up with the view's edges.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                        new GlideRoundTransform(context, radius)).into(imageView);
    }

    public static void loadImageWithPlaceholderNoCenter(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImageWithStrategy(Context context, String url, ImageView imageView, DiskCacheStrategy strategy) {
        // The strategy decides what Glide keeps on disk for this request; for example,
        // DiskCacheStrategy.NONE skips the disk cache.
        Glide.with(context).load(url).diskCacheStrategy(strategy).into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        // dontAnimate keeps the fade from running over the circular shape while the image swaps
        // in.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate()
                .transform(new GlideCircleTransform(context)).into(imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView, int placeholder) {
        // An avatar is just a circular load with no border.
        loadCircleImage(context, url, imageView, placeholder);
    }

    public static void loadCircleBorderImageWithPlaceholder(Context context, String url, ImageView imageView,
                                                            int placeholder, int borderWidth) {
        // The border colour is always DEFAULT_BORDER_COLOR; borderWidth is passed to the transform
        // unchanged, and the transform sets its unit.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate()
                .transform(new GlideCircleBorderTransform(context, borderWidth, DEFAULT_BORDER_COLOR)).into(imageView);
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int placeholder, int radius) {
        // Unlike loadRoundImageCentered, there is no centre crop before rounding, so the corners
        // are cut on the image as Glide sized it.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new GlideRoundTransform(context, radius)).into(imageView);
    }

    /** Rounded corners (radius in dp) over a centre crop. */
    public static void loadRoundImageCentered(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).bitmapTransform(
                new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new GlideRoundTransform(context, radius))
                .into(imageView);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as the same object, so recycling the result
        // also recycles the drawable's bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and max(1, ...) turns that into 1 so
        // createBitmap gets a valid size. A ColorDrawable, for example, becomes a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set before drawing so the drawable fills the whole new bitmap rather than its
        // previous bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes bitmap as PNG to dir/fileName and returns the file's path, or null when it cannot be
     * written.
     */
    public static String saveBitmap(File dir, String fileName, Bitmap bitmap) {
        // mkdirs also creates missing parent directories; if it fails, nothing can be written, so
        // the method gives up with null.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("ImageUtils", "saveBitmap: cannot create " + dir);
            return null;
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // The path is returned before the finally block closes the stream, and a failure on
            // close is swallowed without changing the result.
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e("ImageUtils", "saveBitmap " + file + ": " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The system crop screen for a picked picture: a 16:9 cut of 480x270, handed back as the "data"
     * Bitmap extra.
     */
    public static Intent getCropIntent(Context context, Uri uri) {
        // Only apps that register this action handle it; startActivity throws
        // ActivityNotFoundException when no app does.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        // 480x270 is exactly 16:9 (480/16 = 30 = 270/9), so the output size agrees with aspectX
        // and aspectY.
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 270);
        intent.putExtra("return-data", true);
        return intent;
    }
}
