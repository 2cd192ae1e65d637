package com.ixsatro.gameshow.ui;

import com.ZaldaTo.core.RecPlay;

/**
 * RecordVideoListActivity's upload listener: when a video's upload state changes, the list is
 * redrawn on the UI thread, so each row's share button shows the new state.
 */
class SharerListenerImpl implements RecPlay.Sharer.SharerListener {

    private final RecordVideoListActivity activity;

    SharerListenerImpl(RecordVideoListActivity activity) {
        this.activity = activity;
    }

    private void refresh() {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onUploadPreparing(String videoId) {
        refresh();
    }

    @Override
    public void onUploadPrepared(String videoId, String shareUrl) {
        refresh();
    }

    @Override
    public void onUploadStarted(String videoId) {
        refresh();
    }

    @Override
    public void onUploadProgress(String videoId, float progress) {
        // The rows show no progress.
    }

    @Override
    public void onUploadPaused(String videoId) {
        refresh();
    }

    @Override
    public void onUploadCompleted(String videoId) {
        refresh();
    }

    @Override
    public void onUploadFailed(String videoId, int errorCode, String msg) {
        refresh();
    }
}
