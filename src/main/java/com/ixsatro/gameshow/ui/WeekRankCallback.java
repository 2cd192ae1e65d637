package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GuardianStarResult;
import com.ixsatro.common.utils.ToastUtil;

/**
 * PlayerPageActivity's guardian stars: the week list (tab 1) or, when the total was chosen, the
 * total list (tab 2); the empty line when there is none.
 */
class WeekRankCallback implements Callback<GuardianStarResult> {
    private final PlayerPageActivity activity;
    private final boolean week;

    WeekRankCallback(PlayerPageActivity activity) {
        this.activity = activity;
        this.week = activity.weekText.isSelected();
    }

    @Override
    public void onCallback(GuardianStarResult result) {
        activity.recyclerView.refreshComplete();
        if (result.isSuccess()) {
            if (week) {
                activity.videoAdapter.setGuardianStars(result.getResult_data());
            } else {
                activity.videoAdapter.setSecondGuardianStars(result.getResult_data());
            }
            if (result.getResult_data() == null || result.getResult_data().isEmpty()) {
                activity.showEmptyHint();
            }
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
