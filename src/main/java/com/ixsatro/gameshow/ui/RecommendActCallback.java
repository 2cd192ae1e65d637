package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.RecommendActResult;
import com.ixsatro.common.model.RecommendAct;

/**
 * The recommended activity: kept as the one row of its table (as GameShowService keeps it), then
 * shown from there.
 */
class RecommendActCallback implements Callback<RecommendActResult> {
    private final HomeFragment fragment;

    RecommendActCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(RecommendActResult result) {
        fragment.stopRefresh();
        if (result.isSuccess()) {
            RecommendAct.deleteAll(RecommendAct.class);
            if (result.getResult_data() != null) {
                result.getResult_data().save();
            }
            fragment.loadRecommendAct();
        } else if (result.isNetworkErr()) {
            fragment.handleLoadError();
        }
    }
}
