package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pulls of the fans list: a pull down loads the first page again, the end of the list the next
 * page while there is one.
 */
class integralListener implements PullRefreshListener {
    private final FansActivity activity;

    integralListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.resetPage();
        activity.loadFans();
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMore()) {
            activity.incrementPage();
            activity.loadFans();
        } else {
            activity.listView.setHasMoreData(false);
        }
    }
}
