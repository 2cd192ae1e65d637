package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.ixsatro.common.http.rs.CollectVideoResult;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * A page of MyCollectVideoActivity's collected videos (split off from it): an empty first page shows the empty
 * view, a first page with items puts the adapter on the list, later pages are appended. A server error rolls the
 * page back and shows its message; a failed request goes to the screen's onLoadError.
 */
class CollectLoadCallback extends ResultCallback<CollectVideoResult> {

    private final MyCollectVideoActivity activity;

    CollectLoadCallback(MyCollectVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CollectVideoResult result) {
        activity.finishRefresh();
        if (!result.isSuccess()) {
            if (activity.pageIndex > 0) {
                activity.pageIndex--;
            }
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
            return;
        }
        activity.totalCount = result.getTotalCount();
        activity.refreshListView.setHasMoreData(activity.hasMore());
        activity.videos = activity.pageIndex > 0 ? concat(activity.videos, result.getList()) : result.getList();
        if (activity.pageIndex > 0) {
            activity.adapter.appendVideos(result.getList());
        } else if (activity.videos == null || activity.videos.isEmpty()) {
            activity.refreshListView.showNoData();
        } else {
            activity.refreshListView.setAdapter(activity.adapter);
            activity.adapter.setVideos(activity.videos);
        }
    }

    private static <T> ArrayList<T> concat(List<T> head, List<? extends T> tail) {
        ArrayList<T> all = head == null ? new ArrayList<T>() : new ArrayList<T>(head);
        if (tail != null) {
            all.addAll(tail);
        }
        return all;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.finishRefresh();
        activity.onLoadError();
    }
}
