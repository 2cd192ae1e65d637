package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull and paging of MyCollectVideoActivity (split off from it): a pull loads page 0 again, reaching the end
 * loads the next page while the total says there is one.
 */
class CollectRefreshListener implements PullRefreshListener {

    private final MyCollectVideoActivity activity;

    CollectRefreshListener(MyCollectVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageIndex = 0;
        activity.loadData();
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMore()) {
            activity.pageIndex++;
            activity.loadData();
        } else {
            activity.finishRefresh();
        }
    }
}
