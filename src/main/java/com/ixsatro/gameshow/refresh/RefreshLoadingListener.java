package com.ixsatro.gameshow.refresh;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * YRecyclerView's loading listener (split off from it): the list's pull and its reaching the end go
 * to the screen's refresh listener.
 */
class RefreshLoadingListener implements XRecyclerView.LoadingListener {
    private final PullRefreshListener listener;

    RefreshLoadingListener(YRecyclerView recyclerView, PullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        listener.onRefresh();
    }

    @Override
    public void onLoadMore() {
        listener.onLoadMore();
    }
}
