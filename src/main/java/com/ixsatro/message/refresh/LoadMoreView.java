/*
 * Footer view that inflates the load_more layout into itself and keeps its progress bar and hint
 * text. All three constructors run the same setup. That setup also loads a rotation animation from
 * resources and builds a second one in code: two full turns about the view's center every 1200 ms,
 * repeating indefinitely.
 */
package com.ixsatro.message.refresh;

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

import com.ixsatro.gameshow.R;

public class LoadMoreView extends FrameLayout {

    private final static int MAX_PROGRESS = 100;

    private ProgressBar progressBar;
    private TextView hintView;
    private boolean loading = false;

    private Animation rotateAnimation;
    private Animation refreshAnimation;


    public LoadMoreView(Context context) {
        super(context);
        initViews();
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflating with this as the root attaches the layout's views directly under this FrameLayout,
     * so the lookups below search that subtree.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.load_more,this);
        progressBar = (ProgressBar)view.findViewById(R.id.pull_to_load_footer_progressbar);
        hintView = (TextView)view.findViewById(R.id.pull_to_load_footer_hint_textview);
        refreshAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);

        // 0 to 720 degrees over ANIMATION_DURATION means two turns per 1200 ms, or one turn every
        // 600 ms, pivoting at half width and half height.
        rotateAnimation = new RotateAnimation(0.0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the last rotation applied when the animation ends instead of snapping back.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(INTERPOLATOR);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Static fields are set when the class loads, so they are ready before initViews reads them
     * even though they are declared below it.
     */
    static final Interpolator INTERPOLATOR = new LinearInterpolator();
    static final int ANIMATION_DURATION = 1200;
}
