package com.ixsatro.gameshow.recycler.adapter;

import android.view.View;

import com.ixsatro.common.model.Video;
import com.ixsatro.video.activity.VideoInforActivity;

/**
 * Click on the right video of a GamesVideoRecyclerAdapter row (split off from the adapter): opens that video.
 */
class RightVideoClickListener implements View.OnClickListener {

    private final GamesVideoRecyclerAdapter adapter;
    private final Video video;

    RightVideoClickListener(GamesVideoRecyclerAdapter adapter, Video video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        VideoInforActivity.startById(adapter.context, video.getVid());
    }
}
