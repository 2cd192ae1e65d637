package com.ixsatro.gameshow.widget;

import android.view.View;

import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.live.activity.LiveVideoActivity;

/**
 * A live tile of a home section (LivingShowLayout, AreaLiveVideoLayout): opens its live room.
 */
public class VideoClickListener implements View.OnClickListener {

    private final View layout;
    private final LiveInfo info;

    public VideoClickListener(View layout, LiveInfo info) {
        this.layout = layout;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (info != null) {
            LiveVideoActivity.start(layout.getContext(), info);
        }
    }
}
