/*
 * Header view for pull-to-refresh: it inflates refresh_header into itself, then shows a hint, the
 * current time and a rotating circle. RefreshLayout calls setProgress while the user drags,
 * setRefreshing(true) once a refresh starts, and stopAnimation, setRefreshing(false) and
 * setProgress(0) to reset. The refreshing flag is shared state: while it is true, progress updates
 * still rotate the circle and refresh the time but leave the loading hint in place.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshView extends FrameLayout {

    private final static int MAX_PROGRESS = 100;

    private TextView hintView;
    private TextView timeView;

    private ImageView circleView;

    private boolean refreshing = false;

    private Animation rotateAnimation;
    private Animation loadingAnimation;

    public PullToRefreshView(Context context) {
        super(context);
        initViews();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.refresh_header, this);
        hintView = (TextView) view.findViewById(R.id.pull_to_refresh_header_hint_textview);
        timeView = (TextView)view.findViewById(R.id.pull_to_refresh_header_time);
        circleView = (ImageView)view.findViewById(R.id.iv_refresh_circle);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);

        rotateAnimation = new RotateAnimation(0.0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(INTERPOLATOR);
        rotateAnimation.setDuration(ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Posts the update to the view's message queue, so it runs after any work already queued and
     * on the thread that owns the view.
     */
    public void setProgress(final int progress) {
        post(new Runnable() {
            @Override
            public void run() {

                // Integer math maps progress 0..100 to 0..180 degrees; for example, progress 50
                // gives 50 * 180 / 100 = 90. Values above 100 rotate further.
                circleView.setRotation(progress * 180 / MAX_PROGRESS);
                timeView.setText(getTime());
                // Read when the runnable runs, not when it was posted, so a setRefreshing(true)
                // that lands first keeps the loading hint.
                if (!refreshing) {
                    // Reaching 100, which RefreshLayout produces when the drag equals the header
                    // height, switches to the release prompt; anything lower shows the pull
                    // prompt.
                    if (progress >= MAX_PROGRESS) {
                        hintView.setText("松开后刷新");
                    } else {
                        hintView.setText("下拉可以刷新");
                    }
                }
            }
        });
    }

    /**
     * Unlike setProgress, this runs immediately on the calling thread.
     */
    public void setRefreshing(boolean refreshing) {
        // Set before the texts change, so progress runnables still queued see the new state.
        this.refreshing = refreshing;
        if (refreshing) {
            hintView.setText("正在加载中...");
            timeView.setText(getTime());
            // Clears whatever animation is running before the looping rotation starts, so two
            // animations are never stacked on the circle.
            circleView.clearAnimation();
            LogUtils.log("aa",loadingAnimation.toString());
            circleView.startAnimation(rotateAnimation);
        } else {
            // Only the animation is stopped here; the hint text is left as is until the next
            // setProgress.
            circleView.clearAnimation();
        }
    }

    /**
     * Formats the current time as month-day hour:minute (for example 03-07 14:05) in the default
     * time zone; a new formatter is built on each call.
     */
    public String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Posted like setProgress, so it takes effect after updates already queued.
     */
    public void stopAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                circleView.clearAnimation();
            }
        });
    }

    static final Interpolator INTERPOLATOR = new LinearInterpolator();
    static final int ANIMATION_DURATION = 1200;
}
