package com.ixsatro.gameshow.ui;

import android.view.View;

/**
 * The confirm button of "cancel the follow?" on PlayerPageActivity: cancels the follow of the page's user.
 */
class UnfollowConfirmListener implements View.OnClickListener {
    private final PlayerPageActivity activity;

    UnfollowConfirmListener(PlayerPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.httpManager.unfocusUser(activity.myUid, activity.visitorUid, activity.followCallback);
    }
}
