package com.ixsatro.common.view.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * One page of an InfiniteIndicatorLayout: an image loaded from a URL, carrying the data it stands
 * for (a banner, a video...) and reporting clicks to its listener.
 */
public abstract class BaseSlider {

    public enum ImageScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSlider slider);
    }

    protected final Context context;
    protected String url;
    private Object data;
    private int defaultImageRes;
    private ImageScaleType scaleType = ImageScaleType.Fit;
    private OnSliderClickListener onSliderClickListener;
    private int clickCount;

    protected BaseSlider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The item this page shows, handed back by getData to the click listener. */
    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** Shown while loading and when the image fails; 0 for none. */
    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    public void setScaleType(ImageScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImageScaleType(ImageScaleType scaleType) {
        setScaleType(scaleType);
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
    }

    /** Counts a handled click on this page. */
    public void notifyClicked() {
        clickCount++;
    }

    public int getClickCount() {
        return clickCount;
    }

    /** Makes the page's view. */
    public abstract View getView();

    /** Loads the image into target with the scale type and default image, and wires the click. */
    protected void bindImage(ImageView target) {
        switch (scaleType) {
            case CenterInside:
                target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case Fit:
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            default:
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSlider.this);
                }
            }
        });
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (defaultImageRes != 0) {
            request = request.placeholder(defaultImageRes).error(defaultImageRes);
        }
        if (scaleType == ImageScaleType.CenterCrop || scaleType == ImageScaleType.FitCenterCrop) {
            request = request.centerCrop();
        }
        request.into(target);
    }
}
