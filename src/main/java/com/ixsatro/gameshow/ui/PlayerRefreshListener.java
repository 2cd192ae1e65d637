package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull and paging of SuperiorPlayerActivity (split off from it): a pull loads page 0 again, reaching the end
 * loads the next page while the total says there is one.
 */
class PlayerRefreshListener implements PullRefreshListener {

    private final SuperiorPlayerActivity activity;

    PlayerRefreshListener(SuperiorPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageIndex = 0;
        activity.loadPlayers();
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMore()) {
            activity.pageIndex++;
            activity.loadPlayers();
        } else {
            activity.completeRefresh();
        }
    }
}
