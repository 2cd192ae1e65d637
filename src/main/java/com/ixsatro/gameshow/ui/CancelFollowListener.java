package com.ixsatro.gameshow.ui;

import android.view.View;

/**
 * The confirm button of "cancel the follow?": cancels the follow of the anchor.
 */
class CancelFollowListener implements View.OnClickListener {
    private final AnchorPageActivity activity;

    CancelFollowListener(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.httpManager.unfocusUser(activity.currentUid, activity.userId, activity.followCallback);
    }
}
