package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorInfoResult;

/**
 * The anchor's achievements (carried by the anchor information) for the home pane.
 */
class AchieveCallback implements Callback<AnchorInfoResult> {
    private final AnchorPageActivity activity;

    AchieveCallback(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AnchorInfoResult result) {
        if (result.isSuccess() && result.getResult_data() != null) {
            activity.showAchieves(result.getResult_data().getAchieve_list());
        }
    }
}
