package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * Hot videos for the screen that asked (split off from it; one constructor per screen).
 * HotVideoActivity: a page of its list; page 0 replaces the list and sets the total, later pages are appended;
 * a failed request goes to the screen's onVideoError.
 * VideoFragment: its hot video section, while the fragment is attached.
 */
class HotVideoCallback extends ResultCallback<VideoResultList> {

    private HotVideoActivity activity;
    private VideoFragment fragment;

    HotVideoCallback(HotVideoActivity activity) {
        this.activity = activity;
    }

    HotVideoCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(VideoResultList result) {
        if (fragment != null) {
            if (result.isSuccess() && result.getList() != null && fragment.getHostActivity() != null) {
                fragment.adapter.setHotVideos(result.getList());
            }
            return;
        }
        activity.finishRefresh();
        if (!result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
            return;
        }
        if (activity.pageIndex == 0) {
            activity.totalCount = result.getTotalCount();
            activity.videoAdapter.setVideos(result.getList());
        } else {
            activity.videoAdapter.appendVideos(result.getList());
        }
        activity.listView.setHasMoreData(activity.hasMore());
        if (activity.listView.isListEmpty()) {
            activity.listView.showNoData();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (fragment != null) {
            return;
        }
        activity.finishRefresh();
        activity.onVideoError();
    }
}
