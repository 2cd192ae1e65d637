package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.utils.ToastUtils;

/**
 * A page of HotGameActivity's hot games: page 0 replaces the list (or shows it empty), later pages are appended; a
 * network failure goes to onLoadError, a server failure steps the page back and shows the server's message.
 */
class HotGameCallback implements Callback<GameResultList> {
    private final HotGameActivity activity;

    HotGameCallback(HotGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(GameResultList result) {
        activity.finishRefresh();
        if (result.isSuccess()) {
            // hasMore reads totalCount, so it is stored first.
            activity.totalCount = result.getTotalCount();
            activity.listView.setHasMoreData(activity.hasMore());
            activity.games = result.getList();
            if (activity.pageIndex == 0) {
                if (result.isEmpty()) {
                    activity.listView.showEmptyView();
                } else {
                    activity.listView.setAdapter(activity.gameAdapter);
                    activity.gameAdapter.setGames(activity.games);
                }
            } else {
                activity.gameAdapter.addGames(activity.games);
            }
        } else if (result.isNetworkErr()) {
            activity.onLoadError();
        } else {
            if (activity.pageIndex > 0) {
                activity.pageIndex--;
            }
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_LONG);
        }
    }
}
