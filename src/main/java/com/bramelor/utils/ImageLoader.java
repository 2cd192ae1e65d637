package com.bramelor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.e.a.c;
import com.bumptech.glide.e.b.j;
import com.bumptech.glide.l;
import com.bumptech.glide.load.resource.b.b_2;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bramelor.R;
import com.bramelor.common.GlideCircleBorderTransform;
import com.bramelor.common.GlideCircleTransform;
import com.bramelor.common.GlideRoundBorderTransform;
import com.bramelor.common.GlideRoundTransform;

public class ImageLoader {

    //加载普通请求图片
    public static void displayImage(Context context, String url, ImageView imageView){
        l.c(context)
                .a(url)
                .d(R.drawable.kill_default_icon)
                .j(R.drawable.kill_default_icon)
                .g()
                .d()
                .a(imageView);
    }

    /**
     * imageView is final because the anonymous target captures it and sets the drawable itself
     * once the resource arrives.
     */
    public static void displayImageDrawable(Context context, String url, final ImageView imageView){
        l.c(context)
                .a(url)
                .d(R.drawable.kill_default_icon)
               .b(new j<b_2>() {
                   @Override
                   public void onResourceReady(b_2 resource, c<? super b_2> glideAnimation) {
                        imageView.setImageDrawable( resource );
                   }
               });


    }



    //加载普通请求图片
    public static void displayImageBigImage(Context context, String url, ImageView imageView, boolean isPhoto){
        // isPhoto selects photo_default_icon for both drawable arguments, otherwise
        // kill_default_icon.
        l.c(context)
                .a(url)
                .d(isPhoto ? R.drawable.photo_default_icon : R.drawable.kill_default_icon)
                .j(isPhoto ? R.drawable.photo_default_icon : R.drawable.kill_default_icon)
                .g()
                .a(imageView);
    }

    //加载普通请求图片(传入默认图片)
    public static void displayImage(Context context, String url, ImageView imageView, int defaultDrawableId){
        l.c(context)
                .a(url)
                .j(defaultDrawableId)
                .d(defaultDrawableId)
                .g()
                .d()
                .a(imageView);
    }

    //加载drawable id请求图片(传入默认图片，无占位图)
    public static void displayImageNoPlaceHolder(Context context, int resId, ImageView imageView, int defaultDrawableId){
        // Matching the comment, defaultDrawableId goes only to .j here. The overload below also
        // passes it to .d.
        l.c(context)
                .a(Integer.valueOf(resId))
                .j(defaultDrawableId)
                .g()
                .d()
                .a(imageView);
    }

    //加载drawable id请求图片(传入默认图片)
    public static void displayImage(Context context, int resId, ImageView imageView, int defaultDrawableId){
        l.c(context)
                .a(Integer.valueOf(resId))
                .d(defaultDrawableId)
                .j(defaultDrawableId)
                .g()
                .d()
                .a(imageView);
    }

    //加载圆型图片
    public static void displayImageCircle(Context context, String url, ImageView imageView, int defaultDrawableId){
        // A new transform instance is created on every call.
        l.c(context)
                .a(url)
                .d(defaultDrawableId)
                .j(defaultDrawableId)
                .g()
                .d()
                .a(new BitmapTransformation[]{new GlideCircleTransform(context)})
                .a(imageView);
    }

    // 加载带边框的圆型图片
    public static void displayImageCircleBorder(Context context, String url, ImageView imageView,int defaultDrawableId, int borderWidth, int color){
        l.c(context).a(url).d(defaultDrawableId)
                .j(defaultDrawableId)
                .g()
                .d()
                .a(new BitmapTransformation[]{new GlideCircleBorderTransform(context,borderWidth, color)})
                .a(imageView);
    }

    /**
     *  加载圆角图片
     */
    public static void displayImageRound(Context context, String url, ImageView imageView,int defaultDrawableId, int roundRadius){
        l.c(context).a(url).d(defaultDrawableId)
                .j(defaultDrawableId)
                .g()
                .d()
                .a(new BitmapTransformation[]{new GlideRoundTransform(context, roundRadius)})
                .a(imageView);
    }

    /**
     *  加载带边框的圆角图片
     */
    public static void displayImageRoundBorder(Context context, String url, ImageView imageView,int defaultDrawableId, int roundRadius, int borderWidth, int color){
        l.c(context).a(url).d(defaultDrawableId)
                .j(defaultDrawableId)
                .g()
                .d()
                .a(new BitmapTransformation[]{new GlideRoundBorderTransform(context, roundRadius,borderWidth, color)})
                .a(imageView);
    }

}
