/*
 * A pull-to-refresh header showing a frame animation, a status title and the age of the last
 * completed refresh. The frame drives it through the PtrUIHandler callbacks. Reset and prepare
 * show the age, and begin switches the title to refreshing and hides the age. Complete stops the
 * animation and stores the current time in SharedPreferences under lastUpdateKey. The inner
 * PeriodicRefresher redraws the age once a second from prepare until begin or detach. Position
 * changes swap the title between the pull and release prompts as the header crosses the refresh
 * offset.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PtrClassicDashenHeader extends FrameLayout implements PtrUIHandler {

    /**
     * Preference file holding one long per key: the millisecond time of the last completed
     * refresh.
     */
    private static final String PREFS_NAME = "cube_ptr_classic_last_update";

    /**
     * -1 means not yet known; getLastUpdateTime loads the stored value on first use and
     * onUIRefreshComplete overwrites it. Once it is set, it is not re-read if lastUpdateKey
     * changes later.
     */
    private long mLastUpdateMillis = -1;
    private TextView titleView;
    private TextView lastUpdateView;
    private AnimationDrawable mFrameAnimation;
    private ImageView progressView;
    private String lastUpdateKey;
    /**
     * updateLastUpdateView shows the age only while this is true, so onUIRefreshBegin hides it by
     * clearing the flag first.
     */
    private boolean  inPullState;
    private PeriodicRefresher autoRefresher = new PeriodicRefresher();
    private static SimpleDateFormat sLastUpdateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public PtrClassicDashenHeader(Context context) {
        super(context);
        initView(null);
    }

    public PtrClassicDashenHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public PtrClassicDashenHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }


    /**
     * Inflates the layout into this view and takes the animation from the progress view's
     * background. The cast needs refresh_loading_anim to be an animation-list drawable. attrs is
     * not read.
     */
    protected void initView(AttributeSet attrs) {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.ptr_dashen_header, this);
        titleView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        lastUpdateView = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        progressView = (ImageView) header.findViewById(R.id.ptr_classic_header_rotate_progressbar);
        progressView.setBackgroundResource(R.drawable.refresh_loading_anim);
        mFrameAnimation=(AnimationDrawable)progressView.getBackground();
        // The animation stays stopped until onUIRefreshPrepare starts it.
        stopAnimation();
    }
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		 // Ends the once-a-second re-posting so no callback stays queued after the view leaves the
		 // window.
		 if (autoRefresher != null) {
	            autoRefresher.stop();
	     }
	}
    /**
     * Specify the last update time by this key string
     *
     * @param key
     */
    public void setLastUpdateTimeKey(String key) {
        // A null or empty key is ignored and the previous key kept. Without any key, no age is
        // shown and completion stores nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        lastUpdateKey = key;
    }

    /**
     * Using an object to specify the last update time.
     *
     * @param object
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // object must not be null; its class name becomes the key.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private void stopAnimation(){
    	mFrameAnimation.stop();
    }
    
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Stops the animation and re-enters the pull phase so the age is shown again for the next
        // gesture.
        stopAnimation();
        inPullState=true;
        updateLastUpdateView();
    }


    /**
     * Starts the per-second age update and the animation. The title text depends on frame.isPullToRefresh().
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // The age is drawn at once, then autoRefresher keeps it current every second while the
        // user pulls.
        inPullState=true;
        updateLastUpdateView();
        autoRefresher.start();
        mFrameAnimation.start();
        titleView.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    	// Leaving the pull phase before updateLastUpdateView makes it hide the age; stopping
    	// autoRefresher ends the per-second redraws.
    	inPullState=false;
        titleView.setVisibility(VISIBLE);
        titleView.setText(R.string.cube_ptr_refreshing);
        updateLastUpdateView();
        autoRefresher.stop();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isSuccess) {
    	// The time is saved only when a key exists; commit writes synchronously. Keeping
    	// mLastUpdateMillis in step means the next age counts from now without re-reading
    	// preferences.
    	mFrameAnimation.stop();
        titleView.setVisibility(VISIBLE);
        titleView.setText(getResources().getString(R.string.cube_ptr_refresh_complete));
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(lastUpdateKey)) {
            mLastUpdateMillis = new Date().getTime();
            sharedPreferences.edit().putLong(lastUpdateKey, mLastUpdateMillis).commit();
        }
    }

    /**
     * Hidden when there is no key, outside the pull phase, or when getLastUpdateTime gives no
     * text.
     */
    private void updateLastUpdateView() {
        if (TextUtils.isEmpty(lastUpdateKey)||!inPullState) {
            lastUpdateView.setVisibility(GONE);
        } else {
            String time = getLastUpdateTime();
            if (TextUtils.isEmpty(time)) {
                lastUpdateView.setVisibility(View.GONE);
            } else {
                lastUpdateView.setVisibility(View.VISIBLE);
                lastUpdateView.setText(time);
            }
        }
    }

    /**
     * Returns null when no time is known, the time lies in the future, or under one second has
     * passed. Example: 5,400,000 ms gives 5400 s, that is 90 minutes; 90 is over 60, so the text
     * is 1 hour. 150 s gives 2 minutes. Exactly 60 minutes stays in minutes because the test is >
     * 60. Over 24 hours, the absolute date is printed instead.
     */
    private String getLastUpdateTime() {
        if (mLastUpdateMillis == -1 && !TextUtils.isEmpty(lastUpdateKey)) {
            mLastUpdateMillis = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(lastUpdateKey, -1);
        }
        if (mLastUpdateMillis == -1) {
            return null;
        }
        long diffTime = new Date().getTime() - mLastUpdateMillis;
        int seconds = (int) (diffTime / 1000);
        if (diffTime < 0) {
            return null;
        }

        if (seconds <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.cube_ptr_last_update));

        if (seconds < 60) {
            sb.append(seconds + getContext().getString(R.string.cube_ptr_seconds_ago));
        } else {
            int minutes = seconds / 60;
            if (minutes > 60) {
                int hours = minutes / 60;
                if (hours > 24) {
                    Date date = new Date(mLastUpdateMillis);
                    sb.append(sLastUpdateDateFormat.format(date));
                } else {
                    sb.append(hours + getContext().getString(R.string.cube_ptr_hours_ago));
                }

            } else {
                sb.append(minutes + getContext().getString(R.string.cube_ptr_minutes_ago));
            }
        }
        return sb.toString();
    }
    /**
     * start draws once and then re-posts itself on this view every 1000 ms while running is true.
     * It does nothing when there is no key. stop clears the flag and removes any queued post.
     */
    private class PeriodicRefresher implements Runnable {
        private boolean running = false;

        public void start() {
            if (!TextUtils.isEmpty(lastUpdateKey)) {
                running = true;
                run();
            }
        }

        public void stop() {
            running = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            updateLastUpdateView();
            if (running) {
                postDelayed(this, 1000);
            }
        }
    }




    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
        // Acts only when the position crosses the refresh offset between two updates, while
        // touched and with status equal to 2. Example with offset 120: going from 125 to 110 shows
        // the pull prompt, and going from 110 to 125 shows the release prompt. A position exactly
        // at 120 triggers neither.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showPullDownToRefresh(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                showReleaseToRefresh(frame);
            }
        }
    }

    private void showReleaseToRefresh(PtrFrameLayout frame) {
        // The release prompt is shown only when frame.isPullToRefresh() is false.
        if(!frame.isPullToRefresh()) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(R.string.cube_ptr_release_to_refresh);
        }
    }

    private void showPullDownToRefresh(PtrFrameLayout frame) {
        titleView.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()) {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }
}
