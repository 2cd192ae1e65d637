/*
 * Shows the floating toolbar again. An existing view is restored from the current recording state
 * and the saved location flag and made visible; otherwise initFloatView is called. If a view then
 * exists, its recorder listener is registered and RECORD_READY is broadcast so the service shows
 * its start prompt.
 */
package com.dordero.core;

import android.content.Intent;
import android.view.View;

import com.ZaldaTo.core.RecPlay;
import com.ixsatro.common.utils.AppPreferences;

class RefreshFloatViewTask implements Runnable {

    final RecorderToolBar toolBar;

    RefreshFloatViewTask(RecorderToolBar recordertoolbar) {
        toolBar = recordertoolbar;
    }

    @Override
    public void run() {
        if (RecorderToolBar.floatView != null) {
            boolean recording = RecPlay.Recorder.isRecording();
            boolean location = AppPreferences.isFloatViewLocation(toolBar.context);
            RecorderToolBar.floatView.restoreState(recording, location);
            RecorderToolBar.floatView.setVisibility(View.VISIBLE);
        } else {
            toolBar.initFloatView();
        }
        if (RecorderToolBar.floatView != null) {
            RecorderToolBar.floatView.registerRecorderListener();
            toolBar.context.sendBroadcast(new Intent(RecorderService.RecorderAction.RECORD_READY));
        }
    }
}
