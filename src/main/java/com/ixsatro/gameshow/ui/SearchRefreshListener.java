package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * LiveSearchActivity's pull to refresh (the keyword again from page 0) and load more (the next page while there
 * is one).
 */
class SearchRefreshListener implements PullRefreshListener {
    private final LiveSearchActivity activity;

    SearchRefreshListener(LiveSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 0;
        activity.search();
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMore()) {
            activity.page++;
            activity.search();
        } else {
            activity.stopRefresh();
            ToastUtils.show(activity.getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
        }
    }
}
