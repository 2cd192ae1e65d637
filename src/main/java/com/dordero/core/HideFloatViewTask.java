package com.dordero.core;

import android.content.Intent;

import com.ixsatro.common.utils.AppPreferences;

class HideFloatViewTask implements Runnable {

    final RecorderToolBar toolBar;

    HideFloatViewTask(RecorderToolBar recordertoolbar) {
        toolBar = recordertoolbar;
    }

    @Override
    public void run() {
        // Saves the side before hiding so RefreshFloatViewTask can restore it. CLEAR_NOTIFICATION
        // makes the service drop its foreground notification.
        if (RecorderToolBar.floatView != null) {
            boolean location = RecorderToolBar.floatView.getLocation();
            AppPreferences.setFloatViewLocation(toolBar.context, location);
            RecorderToolBar.floatView.setVisibility(8);
            RecorderToolBar.floatView.unregisterRecorderListener();
            toolBar.context.sendBroadcast(new Intent(RecorderService.RecorderAction.CLEAR_NOTIFICATION));
        }
    }
}
