package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * A follow added or cancelled on the anchor page (or on PlayerPageActivity, whose getShareType gives the
 * partner code): the follow state turns to its partner code.
 */
class FollowCallback extends ResultCallback<SimpleResult> {
    private final AnchorPageActivity activity;
    private final PlayerPageActivity playerPage;

    FollowCallback(AnchorPageActivity activity) {
        this.activity = activity;
        this.playerPage = null;
    }

    FollowCallback(PlayerPageActivity playerPage) {
        this.activity = null;
        this.playerPage = playerPage;
    }

    @Override
    public void onSuccess(SimpleResult result) {
        if (playerPage != null) {
            if (result.isSuccess()) {
                playerPage.updateFocusButton(playerPage.getShareType());
            } else {
                ToastUtil.showToast(playerPage.getApplicationContext(), result.getMsg(playerPage), Toast.LENGTH_SHORT);
            }
            return;
        }
        if (result.isSuccess()) {
            activity.setFollowStatus(activity.getFollowCode());
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
