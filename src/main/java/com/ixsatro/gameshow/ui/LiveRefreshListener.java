package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull on the live tab: the banners and the first page of newest lives again; the grid's end
 * asks for the next page.
 */
class LiveRefreshListener implements PullRefreshListener {
    private final LiveFragment fragment;

    LiveRefreshListener(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.resetPage();
        fragment.requestBanner();
        fragment.refreshData();
    }

    @Override
    public void onLoadMore() {
        fragment.refreshData();
    }
}
