/*
 * Handles PlayerGiftActivity's received-gifts request through ResponseCallback's hooks: onSucceed
 * fills the adapter, onFailure marks a network error, and onFinish ends the pull.
 */
package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.rs.AnchorGiftResult;
import com.ixsatro.gameshow.http.ResponseCallback;

/**
 * The anchor's received gifts: fills the gift tab's adapter and ends the list's refresh.
 */
class GiftListCallback extends ResponseCallback<AnchorGiftResult> {
    private final PlayerGiftActivity activity;

    GiftListCallback(PlayerGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(AnchorGiftResult result) {
        // An unsuccessful result, or a screen whose adapter is not built yet, leaves the shown
        // gifts as they were.
        if (result.isSuccess() && activity.anchorGiftAdapter != null) {
            activity.anchorGiftAdapter.setGifts(result.getResult_data());
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // The base handling runs before the list shows its error.
        super.onFailure(error);
        activity.giftListView.showNetworkError();
    }

    @Override
    public void onFinish() {
        activity.giftListView.finishRefresh();
    }
}
