/*
 * Wraps a single ImageView, inflated from refresh_view, in a FrameLayout and starts or stops the
 * AnimationDrawable it holds, so callers toggle the spinner through setRefreshing alone.
 */
package com.ixsatro.message.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixsatro.gameshow.R;

public class RefreshView extends FrameLayout {
    private ImageView refreshImage;
    private AnimationDrawable animationDrawable;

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
        // With attachToRoot false, inflate returns the layout's root, which the next line casts to
        // ImageView and adds by hand.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_view, this, false);
        refreshImage = (ImageView) view;
        addView(refreshImage);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // The drawable is fetched on each start and kept, so a later stop acts on that
            // instance; a stop before any start finds null and does nothing.
            animationDrawable = (AnimationDrawable) refreshImage.getDrawable();
            animationDrawable.start();
        } else {
            if (animationDrawable != null)
                animationDrawable.stop();
        }
    }
}
