package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.rs.GuardianStarResult;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.gameshow.adapter.RankingAdapter;
import com.ixsatro.gameshow.http.ResponseCallback;

/**
 * The answer of a ranking request. For RankActitivity (a RankingResultList) it fills the adapter of
 * the kind and period chosen now; for PlayerGiftActivity (the anchor's guardian stars) the star
 * tab's adapter. Either way the list's refresh ends, and a network error is shown.
 */
class RankingCallback<T> extends ResponseCallback<T> {
    private RankActitivity rankActivity;
    private PlayerGiftActivity giftActivity;

    RankingCallback(RankActitivity activity) {
        this.rankActivity = activity;
    }

    RankingCallback(PlayerGiftActivity activity) {
        this.giftActivity = activity;
    }

    @Override
    public void onSucceed(T result) {
        if (rankActivity != null) {
            RankingResultList rankings = (RankingResultList) result;
            if (rankings.isSuccess()) {
                int mode = rankActivity.isRichMode ? 0 : 1;
                rankActivity.adapters[mode * 3 + rankActivity.periodIndex].setRankings(rankings.getResult_data(),
                        rankActivity.isRichMode ? RankingAdapter.TYPE_SPEND : RankingAdapter.TYPE_WEALTH);
            }
        } else {
            GuardianStarResult stars = (GuardianStarResult) result;
            if (stars.isSuccess() && giftActivity.starAdapter != null) {
                giftActivity.starAdapter.setStars(stars.getResult_data());
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        if (rankActivity != null) {
            rankActivity.listView.showNetworkError();
        } else {
            giftActivity.giftListView.showNetworkError();
        }
    }

    @Override
    public void onFinish() {
        if (rankActivity != null) {
            rankActivity.listView.finishRefresh();
        } else {
            giftActivity.giftListView.finishRefresh();
        }
    }
}
