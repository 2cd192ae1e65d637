package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.rs.IndexRecommendVideoResult;
import com.ixsatro.common.model.IndexRecommendVideo;
import com.ixsatro.common.model.Video;
import com.ixsatro.gameshow.http.ResultCallback;

import java.util.ArrayList;

/**
 * A page of VideoFragment's home list (split off from it): the videos of the page's groups go to the list
 * (page 0 replaces, later pages append), page 0 sets the total; a failed request goes to onLoadFailed.
 */
class PageLoadCallback extends ResultCallback<IndexRecommendVideoResult> {

    private final VideoFragment fragment;

    PageLoadCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(IndexRecommendVideoResult result) {
        fragment.stopRefreshing();
        if (!result.isSuccess() || result.getList() == null) {
            return;
        }
        if (fragment.pageIndex == 0) {
            fragment.totalCount = result.getTotalCount();
        }
        ArrayList<Video> videos = new ArrayList<Video>();
        for (IndexRecommendVideo group : result.getList()) {
            if (group.getVideo_list() != null) {
                videos.addAll(group.getVideo_list());
            }
        }
        fragment.adapter.addPageVideos(fragment.pageIndex, videos);
        fragment.refreshableListView.setHasMoreData(fragment.hasMorePages());
    }

    @Override
    public void onFailure(Throwable error, String content) {
        fragment.stopRefreshing();
        fragment.onLoadFailed();
    }
}
