package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * GamesActivity's pull to refresh (the shown tab from its first page) and load more (its next page while there is
 * one).
 */
class GamesRefreshListener implements PullRefreshListener {
    private final GamesActivity activity;

    GamesRefreshListener(GamesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.resetPage();
        activity.requestVideos();
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMorePages()) {
            activity.incrementPage();
            activity.requestVideos();
        } else {
            activity.stopRefresh();
            ToastUtils.show(activity.getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
        }
    }
}
