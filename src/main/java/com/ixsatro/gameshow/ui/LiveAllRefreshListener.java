package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull on the live grid: loads the first page again; reaching its end loads the next page.
 */
class LiveAllRefreshListener implements PullRefreshListener {
    private final LiveAllActivity activity;

    LiveAllRefreshListener(LiveAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.resetPages();
        activity.loadPage();
    }

    @Override
    public void onLoadMore() {
        activity.loadPage();
    }
}
