package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull and paging of the hot video lists (split off from HotVideoActivity and WeekHotVideoActivity): a pull loads
 * page 0 again, reaching the end loads the next page while the total says there is one.
 */
class HotVideoRefreshListener implements PullRefreshListener {

    private HotVideoActivity hotActivity;
    private WeekHotVideoActivity weekActivity;

    HotVideoRefreshListener(HotVideoActivity activity) {
        this.hotActivity = activity;
    }

    HotVideoRefreshListener(WeekHotVideoActivity activity) {
        this.weekActivity = activity;
    }

    @Override
    public void onRefresh() {
        if (hotActivity != null) {
            hotActivity.pageIndex = 0;
            hotActivity.loadVideos();
        } else {
            weekActivity.currentPage = 0;
            weekActivity.loadVideos();
        }
    }

    @Override
    public void onLoadMore() {
        if (hotActivity != null) {
            if (hotActivity.hasMore()) {
                hotActivity.pageIndex++;
                hotActivity.loadVideos();
            } else {
                hotActivity.finishRefresh();
            }
        } else if (weekActivity.hasMorePages()) {
            weekActivity.currentPage++;
            weekActivity.loadVideos();
        } else {
            weekActivity.finishRefresh();
        }
    }
}
