package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull on the ranking list: asks again for the ranking of the chosen kind and period.
 */
class RankingRefreshListener implements PullRefreshListener {
    private final RankActitivity activity;

    RankingRefreshListener(RankActitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.requestRanking();
    }
}
