package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshBase;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * The old pull-to-refresh list, written from its callers (LivingShowActivity, CameraLiveActivity,
 * SearchFragment): the current RefreshableListView with the old names of its calls.
 */
public class RefreshableListView extends net.lanvofen.pullrefresh.RefreshableListView {

    public RefreshableListView(Context context) {
        super(context);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pull to refresh only: the lists set up this way show one whole answer, no pages. */
    public void setupPullRefresh() {
        enablePullRefresh();
    }

    /** Starts a refresh as if the user had pulled, after delayMillis. */
    public void doPullRefreshing(boolean smooth, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delayMillis);
    }

    public void noData() {
        showNoData();
    }

    public void networkErr() {
        showLoadFailed();
    }

    public void loadFinished() {
        finishRefresh();
    }

    public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener<ListView> listener) {
        setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                listener.onPullDownToRefresh(null);
            }

            @Override
            public void onPullUpToRefresh() {
                listener.onPullUpToRefresh(null);
            }
        });
    }
}
