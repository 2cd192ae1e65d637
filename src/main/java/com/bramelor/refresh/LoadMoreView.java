/*
 * Footer view for loading more content. Every constructor resets the refresh flag and then calls
 * initView. initView inflates the load_more layout into this frame, looks up its progress bar and
 * hint text, and prepares two rotation animations: one loaded from the refresh_rotate resource and
 * one built in code.
 */
package com.bramelor.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramelor.R;

public class LoadMoreView extends FrameLayout {
    private ProgressBar mProgressBar;
    private TextView mHintView;

    private static final int max = 100;

    private Animation mRotateAnimation;

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    static final int ROTATION_ANIMATION_DURATION = 1200;

    private boolean mIsOnRefresh;
    private Animation loadAnimation;

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsOnRefresh = false;
        initView();
    }


    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsOnRefresh = false;
        initView();
    }


    public LoadMoreView(Context context) {
        super(context);
        mIsOnRefresh = false;
        initView();
    }


    private void initView() {
        // With this frame as root the layout is attached here, and the view returned is the root
        // itself, so the footer widgets are looked up inside this frame.
        View view = inflate(getContext(), R.layout.load_more, this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pull_to_load_footer_progressbar);
        mHintView = (TextView) view.findViewById(R.id.pull_to_load_footer_hint_textview);
        loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);
        // Two full turns around the view's center per 1200 ms cycle with linear pacing, i.e. 600
        // degrees per second. Restarting from 0 after 720 lands on the same angle modulo 360, so
        // the loop looks seamless, and INFINITE repeats it until the animation is cleared.
        mRotateAnimation = new RotateAnimation(0, +720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);


    }


}
