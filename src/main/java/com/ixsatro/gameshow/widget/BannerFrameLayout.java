/*
 * A FrameLayout whose height follows its width by a ratio, 0.56 unless setRatio changes it.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixsatro.common.utils.LogUtils;

public class BannerFrameLayout extends FrameLayout {
	private float ratio = 0.56f;
    public BannerFrameLayout(Context context) {
        super(context);
    }

    public BannerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The mode is read from the height spec: an exact height is measured as given; otherwise
    	// the height is width times ratio, for example a width of 1080 gives (int) 604.8 = 604.
    	int widthMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
	        int width = MeasureSpec.getSize(widthMeasureSpec);
	        LogUtils.d("banner", "banner framelayout width=" + width + ",height=" + MeasureSpec.getSize(heightMeasureSpec));
	        int height = (int) (width* ratio);
	        LogUtils.e("banner", "banner framelayout height=" + height);
	        // Both specs are made EXACTLY, so children are measured against the computed box.
	        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
    
    /**
     * Nothing here triggers a new layout; the ratio is used at the next measure pass.
     */
    public void setRatio(float ratio){
    	this.ratio = ratio;
    }
    
}
