/*
 * Fills MyUserInfoActivity from a profile answer; onSuccess and onFailure both dismiss the wait
 * dialog before anything else, so the dialog does not outlive the request on either path.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * The profile shown by MyUserInfoActivity: a user fills the screen, else the server's message.
 */
class UserInfoCallback2 extends ResultCallback<DefaultUserResult> {
    private final MyUserInfoActivity activity;

    UserInfoCallback2(MyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(DefaultUserResult result) {
        activity.hideWaitDialog();
        // Only user_info is passed to bindUser, unlike UserInfoCallback's PerfectInforActivity
        // branch, which passes the whole default user; the same two null checks guard it.
        if (result.getDefaultUser() != null && result.getDefaultUser().getUser_info() != null) {
            activity.bindUser(result.getDefaultUser().getUser_info());
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFailure(String errMsg) {
        activity.hideWaitDialog();
        // The failure's errMsg is not shown; the fixed no-network text is used instead, through
        // showToastRes because it is a resource id.
        ToastUtil.showToastRes(activity.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }
}
