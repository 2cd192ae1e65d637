/*
 * Shows one image, inflated from refresh_view and added as the only child, whose frame animation
 * onRefresh starts or stops.
 */
package com.bramelor.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramelor.R;

public class RefreshView extends FrameLayout {
    private ImageView refreshView;
    private AnimationDrawable drawable;

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public RefreshView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        refreshView= (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.refresh_view, this, false);
        addView(refreshView);
    }


    /**
     * Passing true requires the image's drawable to be an AnimationDrawable, since the cast throws
     * otherwise, and remembers it. Passing false stops the remembered drawable and does nothing if
     * none was started.
     */
    public void onRefresh(boolean refresh) {
        if (refresh) {
            drawable = (AnimationDrawable) refreshView.getDrawable();
            drawable.start();
        } else {
            if(drawable!=null){
                drawable.stop();
            }
        }
    }
}
