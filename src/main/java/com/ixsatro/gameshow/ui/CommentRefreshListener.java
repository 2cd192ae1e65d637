package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * GamesMoreActivity's pull to refresh (the shown tab from its first page) and load more (the next comment page
 * while there is one).
 */
class CommentRefreshListener implements PullRefreshListener {
    private final GamesMoreActivity activity;

    CommentRefreshListener(GamesMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.resetPage();
        activity.loadComments();
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMorePages()) {
            activity.incrementPage();
            activity.loadComments();
        } else {
            activity.stopRefresh();
            ToastUtils.show(activity.getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
        }
    }
}
