/*
 * Header view for pull-to-refresh showing a circle image, a hint text and a timestamp, driven by
 * the owning layout. While the user drags, setProgress turns the circle in proportion to drag
 * progress and switches the hint between a pull prompt and a release prompt. Once refreshing,
 * onRefresh(true) sets the loading text and spins the circle until onRefresh(false) or onFinish
 * clears the animation. The mIsOnRefresh flag set by onRefresh keeps setProgress from overwriting
 * the loading text.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshView extends FrameLayout {
    private ImageView circleIv;
    private TextView hintTv;
    private TextView timeTv;

    private static final int max = 100;

    private Animation mRotateAnimation;

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    static final int ROTATION_ANIMATION_DURATION = 1200;

    /**
     * True between onRefresh(true) and onRefresh(false). setProgress reads it when its posted task
     * runs, not when the task is posted.
     */
    private boolean mIsOnRefresh;
    private Animation loadAnimation;

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsOnRefresh = false;
        initView();
    }


    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsOnRefresh = false;
        initView();
    }


    public PullToRefreshView(Context context) {
        super(context);
        mIsOnRefresh = false;
        initView();
    }


    private void initView() {
        View view = inflate(getContext(), R.layout.refresh_header, this);
        hintTv = (TextView) view.findViewById(R.id.pull_to_refresh_header_hint_textview);
        timeTv = (TextView) view.findViewById(R.id.pull_to_refresh_header_time);
        circleIv = (ImageView) view.findViewById(R.id.iv_refresh_circle);
        loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_rotate);
        mRotateAnimation = new RotateAnimation(0, +720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

    }

    /**
     * Maps progress 0..100 onto 0..180 degrees using integer arithmetic, e.g. 50 gives 90 and 33
     * gives 59. The work is posted, so it runs from the UI thread queue after the current event.
     */
    public void setProgress(final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                circleIv.setRotation((progress * 180) / max);
                timeTv.setText(getTime());
                if(!mIsOnRefresh){
                    // Progress of 100 or more means the drag has reached the full header height,
                    // so the hint asks the user to release.
                    if(progress>=100){
                        hintTv.setText("松开后刷新");
                    }else {
                        hintTv.setText("下拉可以刷新");
                    }
                }
            }
        });

    }

    /**
     * The animation is cleared first so the spin restarts from angle 0 each time. Passing false
     * only stops the spin and leaves both texts unchanged.
     */
    public void onRefresh(boolean isRefresh) {
        mIsOnRefresh = isRefresh;
        if (isRefresh) {
            hintTv.setText("正在加载中...");
            timeTv.setText(getTime());
            circleIv.clearAnimation();
            LogUtils.e("aa", loadAnimation.toString());
            circleIv.startAnimation(mRotateAnimation);
        } else {
            circleIv.clearAnimation();
        }
    }

    public String getTime() {
        // The pattern gives two-digit month and day plus 24-hour hour and minute in the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    public void onFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                circleIv.clearAnimation();
            }
        });
    }
}
