/*
 * Hides the shared floating toolbar view, if one exists: it saves the view's location flag, hides
 * the view, detaches its recorder listener and broadcasts CLEAR_NOTIFICATION, which
 * RecorderService answers by leaving the foreground.
 */
package com.dordero.core;

import android.content.Intent;
import android.view.View;

import com.ixsatro.common.utils.AppPreferences;

class HideFloatViewTask implements Runnable {

    final RecorderToolBar toolBar;

    HideFloatViewTask(RecorderToolBar recordertoolbar) {
        toolBar = recordertoolbar;
    }

    @Override
    public void run() {
        if (RecorderToolBar.floatView != null) {
            boolean location = RecorderToolBar.floatView.getLocation();
            AppPreferences.setFloatViewLocation(toolBar.context, location);
            // GONE keeps the view added to the window, so it can be made visible again later.
            RecorderToolBar.floatView.setVisibility(View.GONE);
            RecorderToolBar.floatView.unregisterRecorderListener();
            toolBar.context.sendBroadcast(new Intent(RecorderService.RecorderAction.CLEAR_NOTIFICATION));
        }
    }
}
