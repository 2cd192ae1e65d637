package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;

import java.util.ArrayList;

/**
 * A page of all lives: the first page replaces the grid, later ones are added; a full page
 * means there may be more.
 */
class AllLiveCallback implements Callback<LiveResultList> {
    private final LiveAllActivity activity;

    AllLiveCallback(LiveAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(LiveResultList result) {
        activity.stopRefreshing();
        if (result.isSuccess()) {
            ArrayList<LiveInfo> list = result.getList();
            if (activity.allLivePage < 0) {
                activity.adapter.setInfos(list);
            } else {
                activity.adapter.appendInfos(list);
            }
            activity.allLivePage++;
            activity.gridView.setHasMoreData(activity.isFullPage(list));
        } else if (result.isNetworkErr()) {
            activity.gridView.showNetworkError();
        }
    }
}
