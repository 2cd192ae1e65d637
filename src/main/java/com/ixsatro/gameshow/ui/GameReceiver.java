/*
 * Redraws GamesActivity's grid each time the broadcast arrives; the intent's content is not read.
 */
package com.ixsatro.gameshow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * GamesActivity's download-complete receiver (registered through DownloadUtils): redraws the shown list.
 */
class GameReceiver extends BroadcastReceiver {
    private final GamesActivity activity;

    GameReceiver(GamesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the redraw while the grid is missing or its adapter is not a BaseAdapter, the type
        // that offers notifyDataSetChanged.
        if (activity.gridView != null && activity.gridView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) activity.gridView.getAdapter()).notifyDataSetChanged();
        }
    }
}
