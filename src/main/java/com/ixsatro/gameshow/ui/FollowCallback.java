package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * A follow added or cancelled on the anchor page: the follow state turns to its partner code.
 */
class FollowCallback extends ResultCallback<SimpleResult> {
    private final AnchorPageActivity activity;

    FollowCallback(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SimpleResult result) {
        if (result.isSuccess()) {
            activity.setFollowStatus(activity.getFollowCode());
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
