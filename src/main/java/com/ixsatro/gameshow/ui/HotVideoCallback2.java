package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * A page of WeekHotVideoActivity's videos (split off from it): page 0 replaces the list and sets the total,
 * later pages are appended; a failed request goes to the screen's onLoadFailed.
 */
class HotVideoCallback2 extends ResultCallback<VideoResultList> {

    private final WeekHotVideoActivity activity;

    HotVideoCallback2(WeekHotVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(VideoResultList result) {
        activity.finishRefresh();
        if (!result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
            return;
        }
        if (activity.currentPage == 0) {
            activity.totalCount = result.getTotalCount();
            activity.videoAdapter.setVideos(result.getList());
        } else {
            activity.videoAdapter.appendVideos(result.getList());
        }
        activity.listView.setHasMoreData(activity.hasMorePages());
        if (activity.listView.isDataEmpty()) {
            activity.listView.showNoData();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.finishRefresh();
        activity.onLoadFailed();
    }
}
