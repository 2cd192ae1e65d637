/*
 * Opens the page of one fixed user when the bound view is clicked.
 */
package com.ixsatro.gameshow.adapter;

import android.view.View;

import com.ixsatro.dashen.activity.PlayerPageActivity;

/**
 * Tap on a ranked user's avatar: opens that user's page.
 */
class UserClickListener implements View.OnClickListener {
    private final TotalRankingAdapter adapter;
    private final int userId;

    UserClickListener(TotalRankingAdapter adapter, int userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context is read at click time.
        PlayerPageActivity.startForUser(adapter.context, userId);
    }
}
