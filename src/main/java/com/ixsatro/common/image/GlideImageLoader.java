/*
 * Image loader for the image picker library that draws local files through Glide, centre-cropped
 * and resized to the requested width and height.
 */
package com.ixsatro.common.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // path must be a local file path; it is wrapped in a file Uri before loading.
        Glide.with(activity)                             //上下文
                .load(Uri.fromFile(new File(path)))      //图片地址
                .centerCrop()
                .override(width, height)
                .into(imageView);                      //要显示图片的imageview
    }

    @Override
    public void clearMemoryCache() {

    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {

    }
}
