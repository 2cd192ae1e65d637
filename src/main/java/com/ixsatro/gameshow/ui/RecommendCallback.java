package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.rs.RecommendActResult;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * The recommended activity of VideoFragment (split off from it): a successful answer replaces the stored one and
 * the fragment shows it again from the store (when its module is on).
 */
class RecommendCallback extends ResultCallback<RecommendActResult> {

    private final VideoFragment fragment;

    RecommendCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(RecommendActResult result) {
        RecommendAct act = result.getResult_data();
        if (!result.isSuccess() || act == null || fragment.getHostActivity() == null) {
            return;
        }
        RecommendAct.deleteAll(RecommendAct.class);
        act.save();
        fragment.loadRecommendAct();
    }
}
