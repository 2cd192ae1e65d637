/*
 * Fills PlayerPageActivity's gift tab from the list nested inside the result's data. The refresh
 * ends before the outcome is checked.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorGiftResult;
import com.ixsatro.common.model.Gift;
import com.ixsatro.common.utils.ToastUtil;

import java.util.List;

/**
 * PlayerPageActivity's gift tab (3): the gifts the anchor received; the empty line when there is none.
 */
class GiftRankCallback implements Callback<AnchorGiftResult> {
    private final PlayerPageActivity activity;

    GiftRankCallback(PlayerPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AnchorGiftResult result) {
        // Ended first, so a failed request does not leave the list refreshing.
        activity.recyclerView.refreshComplete();
        if (result.isSuccess()) {
            // Missing result data gives a null list instead of calling getResult on null, and the
            // adapter is given that null.
            List<Gift> gifts = result.getResult_data() == null ? null : result.getResult_data().getResult();
            activity.videoAdapter.setGifts(gifts);
            activity.videoAdapter.notifyDataSetChanged();
            // A null list and an empty list both show the empty hint.
            if (gifts == null || gifts.isEmpty()) {
                activity.showEmptyHint();
            }
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
