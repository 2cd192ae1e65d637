/*
 * Rounded image view from the RoundedImageView library whose height is its width times a ratio,
 * unless the parent sets an exact height. The ratio defaults to 0.56 and is read from the ratio2
 * attribute in the XML constructors.
 */
package com.bramelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bramelor.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class RatioRoundImage extends RoundedImageView{

    /**
     * Protected so subclasses can change it; it is read only during measuring.
     */
    protected float mRatio = 0.56f;//default ratio

    public RatioRoundImage(Context context) {
        // Construction from code reads no attributes and keeps the default ratio.
        super(context);
    }

    public RatioRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioRoundImage, 0, 0);
        mRatio = a.getFloat(R.styleable.RatioRoundImage_ratio2, mRatio);
        a.recycle();
    }

    public RatioRoundImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioRoundImage, defStyle, 0);
        mRatio = a.getFloat(R.styleable.RatioRoundImage_ratio2, mRatio);
        a.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent takes priority, and the ratio is ignored.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Height follows the width by the ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 360 at 0.56 gives 201.6, truncated to 201 pixels.
            int targetSize = (int) (mRatio * width);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(targetSize, MeasureSpec.EXACTLY));
        }

    }
}
