package com.ixsatro.gameshow.ui;

import android.os.Handler;
import android.os.Message;

/**
 * MyCollectVideoActivity's handler (split off from it): message 0x64, sent after a collect is removed from the
 * screen's list, shows that list again.
 */
class CollectVideoHandler extends Handler {

    static final int MSG_COLLECT_REMOVED = 0x64;

    private final MyCollectVideoActivity activity;

    CollectVideoHandler(MyCollectVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_COLLECT_REMOVED && activity.videos != null) {
            activity.adapter.setVideos(activity.videos);
        }
    }
}
