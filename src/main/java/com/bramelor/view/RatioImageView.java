/*
 * ImageView that sets its height to a fraction of its width whenever the parent does not fix the
 * height exactly. The fraction defaults to 0.56 and can be set by a styled attribute through the
 * two XML constructors.
 */
package com.bramelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bramelor.R;

/**
 * A {@link ImageView} subclass that will adjust its height based on its width.
 */
public class RatioImageView extends ImageView {

    /**
     * Protected so subclasses can change it; a new value only shows after the next measure pass.
     */
    protected float mRatio = 0.56f;//default ratio

    public RatioImageView(Context context) {
        // Construction from code reads no attributes and keeps the default ratio.
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
        mRatio = a.getFloat(R.styleable.RatioImageView_ratio, mRatio);
        a.recycle();
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so a theme can supply the ratio.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, defStyle, 0);
        mRatio = a.getFloat(R.styleable.RatioImageView_ratio, mRatio);
        a.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Height follows the width by the ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 720 at 0.56 gives 403.2, truncated to 403 pixels. The width spec
            // is rewritten as EXACTLY with its own size.
            int targetSize = (int) (mRatio * width);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(targetSize, MeasureSpec.EXACTLY));
        }

    }
}
