package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull on the old home tab: the recommended videos GameShowService keeps, and the banners, the
 * recommended activity, games and commentaries asked for again; or, on the anchor page's home
 * pane, the anchor's information, fans ranking and achievements again.
 */
class HomeRefreshListener implements PullRefreshListener {
    private HomeFragment fragment;
    private AnchorPageActivity activity;

    HomeRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    HomeRefreshListener(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (fragment != null) {
            fragment.page = 0;
            fragment.loadedCount = 0;
            fragment.loadVideos();
            fragment.loadBanners();
            fragment.requestRecommend();
            fragment.requestGames();
            fragment.requestComments();
        } else {
            activity.reloadAnchorInfo();
            activity.loadPopularityRanking();
            activity.loadAchieves();
        }
    }
}
