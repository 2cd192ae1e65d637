package com.ixsatro.common.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.l;

import java.io.File;

/**
 * Image loader for the picker. The path must be a local filesystem path, because it is wrapped
 * with Uri.fromFile before loading.
 */
public class GlideImageLoader implements com.lzy.imagepicker.a.a_2 {

    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        l.a(activity)                             //上下文
                .a(Uri.fromFile(new File(path)))      //图片地址
                .g()
                .e(width, height)
                .a(imageView);                      //要显示图片的imageview
    }

    @Override
    public void a() {

    }

    @Override
    public void b(Activity activity, String path, ImageView imageView, int width, int height) {

    }
}
