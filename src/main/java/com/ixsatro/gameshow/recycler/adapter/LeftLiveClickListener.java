package com.ixsatro.gameshow.recycler.adapter;

import android.view.View;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.live.activity.LiveVideoActivity;

/**
 * Click on the left live of a GamesVideoRecyclerAdapter row (split off from the adapter): opens that live's room.
 */
class LeftLiveClickListener implements View.OnClickListener {

    private final GamesVideoRecyclerAdapter adapter;
    private final LiveInfo live;

    LeftLiveClickListener(GamesVideoRecyclerAdapter adapter, LiveInfo live) {
        this.adapter = adapter;
        this.live = live;
    }

    @Override
    public void onClick(View v) {
        LiveVideoActivity.start(adapter.context, live);
    }
}
