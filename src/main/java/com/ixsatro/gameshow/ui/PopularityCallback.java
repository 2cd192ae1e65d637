package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorInfoResult;

/**
 * The anchor's fans ranking (carried by the anchor information) for the home pane, with the
 * total popularity.
 */
class PopularityCallback implements Callback<AnchorInfoResult> {
    private final AnchorPageActivity activity;

    PopularityCallback(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AnchorInfoResult result) {
        if (result.isSuccess() && result.getResult_data() != null) {
            activity.popularityCountView.setText(String.valueOf(result.getResult_data().getTotal_popularity()));
            activity.showPopularity(result.getResult_data().getPopularity_ranking());
        }
    }
}
