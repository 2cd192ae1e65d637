package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorInfoResult;

/**
 * PlayerPageActivity's follow button: the viewer's follow state of the anchor, read from the
 * anchor information asked for with the viewer's uid.
 */
class FollowStateCallback implements Callback<AnchorInfoResult> {
    private final PlayerPageActivity activity;

    FollowStateCallback(PlayerPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AnchorInfoResult result) {
        if (result.isSuccess() && result.getResult_data() != null) {
            activity.updateFocusButton(result.getResult_data().getFocus_user_state());
        }
    }
}
