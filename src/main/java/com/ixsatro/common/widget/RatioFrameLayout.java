/*
 * Measures to a fixed height-to-width ratio whenever the parent does not fix the height, with a
 * default of 0.56. The ratio can come from the ratio1 XML attribute or from setRatio. For example,
 * a width of 1080 gives a height of (int)(0.56 × 1080) = 604. An exact height spec is measured
 * normally and ignores the ratio.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixsatro.gameshow.R;

public class RatioFrameLayout extends FrameLayout {

    private float ratio = 0.56f;

    public RatioFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        // Keeps 0.56 when the attribute is absent, including when attrs is null.
        ratio = typedArray.getFloat(R.styleable.RatioFrameLayout_ratio1, ratio);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The product is truncated toward zero rather than rounded.
            int targetSize = (int) (ratio * width);
            // Both specs are forced to EXACTLY, so the children measure against the computed box.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(targetSize, MeasureSpec.EXACTLY));
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Re-measures so the new ratio takes effect on the next layout pass.
        requestLayout();
    }
}
