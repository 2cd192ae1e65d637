package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.rs.RecommendVideoResult;
import com.ixsatro.common.model.Video;
import com.ixsatro.gameshow.http.ResultCallback;

import java.util.List;

/**
 * The recommended (banner) videos of VideoFragment (split off from it): a successful answer replaces the stored
 * videos, in the answer's order, and the fragment shows them again from the store.
 */
class BannerCallback extends ResultCallback<RecommendVideoResult> {

    private final VideoFragment fragment;

    BannerCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(RecommendVideoResult result) {
        List<Video> videos = result.getResult_data();
        if (!result.isSuccess() || videos == null || fragment.getHostActivity() == null) {
            return;
        }
        Video.deleteAll(Video.class);
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).setOrder_index(i);
            videos.get(i).save();
        }
        fragment.loadVideos();
    }
}
