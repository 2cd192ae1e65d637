package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull and paging of SquareVideoActivity (split off from it): a pull loads page 0 again, reaching the end loads
 * the next page while the total says there is one.
 */
class VideoRefreshListener3 implements PullRefreshListener {

    private final SquareVideoActivity activity;

    VideoRefreshListener3(SquareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageIndex = 0;
        activity.loadVideos();
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMore()) {
            activity.pageIndex++;
            activity.loadVideos();
        } else {
            activity.completeRefresh();
        }
    }
}
