/*
 * Handles the answer to SettingNewPwActivity's password reset. The wait dialog is always hidden
 * first. Success shows a long toast and opens LoginActivity; failure shows the server's message in
 * a short toast.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.ToastUtil;

/**
 * The answer to a new password: on success back to login (the screens above it close), else the
 * server's message.
 */
class PasswordResetCallback implements Callback<SimpleResult> {
    private final SettingNewPwActivity activity;

    PasswordResetCallback(SettingNewPwActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(SimpleResult result) {
        activity.hideWaitDialog();
        if (result.isSuccess()) {
            ToastUtil.showToast(activity.getApplicationContext(), "重置密码成功!", Toast.LENGTH_LONG);
            Intent intent = new Intent(activity, LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP: if LoginActivity is already in the task, the activities
            // above it are closed instead of a second login screen being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
