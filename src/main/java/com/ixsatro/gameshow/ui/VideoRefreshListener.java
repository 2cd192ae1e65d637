package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull and paging of VideoFragment (split off from it): a pull starts the home over (page 0, no section counted)
 * and asks for every section and the first page; reaching the end loads the next page while the total says there
 * is one.
 */
class VideoRefreshListener implements PullRefreshListener {

    private final VideoFragment fragment;

    VideoRefreshListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 0;
        fragment.loadedCount = 0;
        fragment.requestBanners();
        fragment.requestRecommend();
        fragment.requestCategories();
        fragment.requestTopics();
        fragment.requestHotVideos();
        fragment.loadNextPage();
    }

    @Override
    public void onLoadMore() {
        if (fragment.hasMorePages()) {
            fragment.pageIndex++;
            fragment.loadNextPage();
        } else {
            fragment.stopRefreshing();
        }
    }
}
