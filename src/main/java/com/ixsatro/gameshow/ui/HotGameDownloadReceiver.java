/*
 * Rebinds HotGameActivity's rows on a download-complete broadcast, through the adapter the
 * activity holds.
 */
package com.ixsatro.gameshow.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws HotGameActivity's game rows when a system download completes.
 */
class HotGameDownloadReceiver extends BroadcastReceiver {
    private final HotGameActivity activity;

    HotGameDownloadReceiver(HotGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored, so only a finished download causes a
        // redraw.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            activity.gameAdapter.notifyDataSetChanged();
        }
    }
}
