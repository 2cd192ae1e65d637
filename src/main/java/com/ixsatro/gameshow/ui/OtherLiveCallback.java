package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CatLiveResult;
import com.ixsatro.common.model.LiveInfo;

import java.util.ArrayList;

/**
 * A page of the other games' lives: the first page replaces the grid, later ones are added; a
 * full page means there may be more.
 */
class OtherLiveCallback implements Callback<CatLiveResult> {
    private final LiveAllActivity activity;

    OtherLiveCallback(LiveAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(CatLiveResult result) {
        activity.stopRefreshing();
        if (result.isSuccess() && result.getResult_data() != null) {
            ArrayList<LiveInfo> list = result.getResult_data().getAnchor_list();
            if (activity.otherLivePage < 0) {
                activity.adapter.setInfos(list);
            } else {
                activity.adapter.appendInfos(list);
            }
            activity.otherLivePage++;
            activity.gridView.setHasMoreData(activity.isFullPage(list));
        } else if (result.isNetworkErr()) {
            activity.gridView.showNetworkError();
        }
    }
}
