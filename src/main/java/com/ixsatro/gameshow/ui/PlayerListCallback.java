package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * A page of SuperiorPlayerActivity's players (split off from it): page 0 replaces the list and sets the total,
 * later pages are appended; a failed request goes to the screen's loadNextPage.
 */
class PlayerListCallback extends ResultCallback<UserResultList> {

    private final SuperiorPlayerActivity activity;

    PlayerListCallback(SuperiorPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserResultList result) {
        activity.completeRefresh();
        if (!result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
            return;
        }
        if (activity.pageIndex == 0) {
            activity.totalCount = result.getTotalCount();
            activity.players = result.getList();
            activity.adapter.setUsers(activity.players);
        } else {
            activity.adapter.addData(result.getList());
        }
        activity.listView.setHasMoreData(activity.hasMore());
        if (activity.listView.isListEmpty()) {
            activity.listView.showNoData();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.completeRefresh();
        activity.loadNextPage();
    }
}
