/*
 * Static helpers build Glide requests into an ImageView. Each starts from Glide.with(context),
 * loads a URL or a resource id, and sets placeholder and error drawables. Most also apply
 * centerCrop and dontAnimate before into(imageView). The variants differ in which default drawable
 * they use and in the bitmap transformation they add: a circle, a circle with a border, a rounded
 * rectangle, or a rounded rectangle with a border.
 */
package com.bramelor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bramelor.R;
import com.ixsatro.common.glide.GlideCircleBorderTransform;
import com.ixsatro.common.glide.GlideCircleTransform;
import com.bramelor.common.GlideRoundBorderTransform;
import com.ixsatro.common.glide.GlideRoundTransform;

public class ImageLoader {

    //加载普通请求图片
    public static void displayImage(Context context, String url, ImageView imageView){
        // One fixed default icon serves as both placeholder and error image; dontAnimate shows the
        // result with no transition.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.kill_default_icon)
                .error(R.drawable.kill_default_icon)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }

    /**
     * The load goes into a SimpleTarget instead of the view, so the drawable reaches imageView
     * only in onResourceReady. imageView is final so the anonymous callback can use it. No error
     * drawable, crop or dontAnimate is applied.
     */
    public static void displayImageDrawable(Context context, String url, final ImageView imageView){
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.kill_default_icon)
               .into(new SimpleTarget<GlideDrawable>() {
                   @Override
                   public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable( resource );
                   }
               });


    }



    //加载普通请求图片
    public static void displayImageBigImage(Context context, String url, ImageView imageView, boolean isPhoto){
        // isPhoto picks which default icon is used for both placeholder and error. Without
        // dontAnimate, Glide's default animation applies.
        Glide.with(context)
                .load(url)
                .placeholder(isPhoto ? R.drawable.photo_default_icon : R.drawable.kill_default_icon)
                .error(isPhoto ? R.drawable.photo_default_icon : R.drawable.kill_default_icon)
                .centerCrop()
                .into(imageView);
    }

    //加载普通请求图片(传入默认图片)
    public static void displayImage(Context context, String url, ImageView imageView, int defaultDrawableId){
        // Same request as the URL overload above, with the caller's drawable as both placeholder
        // and error image.
        Glide.with(context)
                .load(url)
                .error(defaultDrawableId)
                .placeholder(defaultDrawableId)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }

    //加载drawable id请求图片(传入默认图片，无占位图)
    public static void displayImageNoPlaceHolder(Context context, int resId, ImageView imageView, int defaultDrawableId){
        // Boxing resId as an Integer makes Glide load it as an Android resource id rather than as
        // a string. Only an error drawable is set here.
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .error(defaultDrawableId)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }

    //加载drawable id请求图片(传入默认图片)
    public static void displayImage(Context context, int resId, ImageView imageView, int defaultDrawableId){
        // Same as displayImageNoPlaceHolder, but defaultDrawableId also shows while loading.
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .placeholder(defaultDrawableId)
                .error(defaultDrawableId)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }

    //加载圆型图片
    public static void displayImageCircle(Context context, String url, ImageView imageView, int defaultDrawableId){
        Glide.with(context)
                .load(url)
                .placeholder(defaultDrawableId)
                .error(defaultDrawableId)
                .centerCrop()
                .dontAnimate()
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                .into(imageView);
    }

    // 加载带边框的圆型图片
    public static void displayImageCircleBorder(Context context, String url, ImageView imageView,int defaultDrawableId, int borderWidth, int color){
        Glide.with(context).load(url).placeholder(defaultDrawableId)
                .error(defaultDrawableId)
                .centerCrop()
                .dontAnimate()
                .transform(new BitmapTransformation[]{new GlideCircleBorderTransform(context,borderWidth, color)})
                .into(imageView);
    }

    /**
     *  加载圆角图片
     */
    public static void displayImageRound(Context context, String url, ImageView imageView,int defaultDrawableId, int roundRadius){
        Glide.with(context).load(url).placeholder(defaultDrawableId)
                .error(defaultDrawableId)
                .centerCrop()
                .dontAnimate()
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context, roundRadius)})
                .into(imageView);
    }

    /**
     *  加载带边框的圆角图片
     */
    public static void displayImageRoundBorder(Context context, String url, ImageView imageView,int defaultDrawableId, int roundRadius, int borderWidth, int color){
        Glide.with(context).load(url).placeholder(defaultDrawableId)
                .error(defaultDrawableId)
                .centerCrop()
                .dontAnimate()
                .transform(new BitmapTransformation[]{new GlideRoundBorderTransform(context, roundRadius,borderWidth, color)})
                .into(imageView);
    }

}
