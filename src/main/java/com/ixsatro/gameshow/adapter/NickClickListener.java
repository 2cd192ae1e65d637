package com.ixsatro.gameshow.adapter;

/**
 * Tap on a ranked user's nickname: opens that user's page, as a tap on the avatar does.
 */
class NickClickListener extends UserClickListener {

    NickClickListener(TotalRankingAdapter adapter, int userId) {
        super(adapter, userId);
    }
}
