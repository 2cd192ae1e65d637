package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull and paging of PlayerInfoActivity's current tab (split off from it): a pull empties the lists and loads the tab's page 0 again,
 * reaching the end loads its next page while its total says there is one.
 */
class PlayerInfoRefreshListener implements PullRefreshListener {

    private final PlayerInfoActivity activity;

    PlayerInfoRefreshListener(PlayerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.resetPage();
        // The lists start over: a tab shown again loads its first page anew.
        activity.dynamicAdapter.setVideos(null);
        activity.gameAdapter.setGames(null);
        activity.playerAdapter.setUsers(null);
        activity.fansAdapter.setUsers(null);
        activity.loadTabData();
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMorePages()) {
            activity.incrementPage();
            activity.loadTabData();
        } else {
            activity.finishRefresh();
        }
    }
}
