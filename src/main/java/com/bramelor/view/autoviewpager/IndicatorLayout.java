/*
 * Draws a row of dot ImageViews whose selected state marks the current banner page. setLength
 * rebuilds the dots, and setCurrentItem moves the selection from the previous dot to the new one.
 */
package com.bramelor.view.autoviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramelor.R;
import com.bramelor.utils.UnitFormatter;

public class IndicatorLayout extends LinearLayout {

    private ImageView CurrentItem;
    /**
     * -1 means no dot has been selected since the last rebuild.
     */
    private int CurrentPosition = -1;

    public IndicatorLayout(Context context) {
        super(context);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLength(int length) {
        this.removeAllViews();//先把原来的View移除，重新添加
        // One params object is shared by every dot: 5dp square with a 5dp left gap.
        LayoutParams params = new LayoutParams(UnitFormatter.dp2px(5), UnitFormatter.dp2px(5));
        params.leftMargin = UnitFormatter.dp2px(5);
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(getContext());

            imageView.setLayoutParams(params);//添加layoutParams

            imageView.setBackgroundResource(R.drawable.selector_indicator_bg);

            //添加设置好的imageView
            this.addView(imageView);
        }
        // The reset stops the next setCurrentItem call from being skipped because it matches an
        // index used before the rebuild.
        CurrentPosition = -1;
    }

    public void setCurrentItem(int currentPosition) {
        if(CurrentPosition != currentPosition) {
            //获取要设置选择的View（触点）
            ImageView currentShow = (ImageView) getChildAt(currentPosition % getChildCount());
            if (currentShow != null) {

                currentShow.setSelected(true);

                if (CurrentItem != null)
                    CurrentItem.setSelected(false);
                //把要选中的点赋予当前CurrentItem.
                CurrentItem = currentShow;
            }
            CurrentPosition = currentPosition;
        }
    }
}
