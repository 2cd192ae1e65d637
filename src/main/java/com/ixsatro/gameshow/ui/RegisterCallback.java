package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtils;

/**
 * The registration code accepted: logs in with the new number and password (the answer goes to
 * the screen's userCallback); else the server's message.
 */
class RegisterCallback implements Callback<IntegralResult> {
    private final RegisteSMSCodeActivity activity;

    RegisterCallback(RegisteSMSCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(IntegralResult result) {
        activity.hideWaitDialog();
        if (result.isSuccess()) {
            User user = new User();
            user.setUsername(activity.phone);
            user.setMobile(activity.phone);
            user.setUserpwd(activity.password);
            user.setType("");
            user.setOpenid("");
            activity.httpManager.login(user, activity.userCallback);
        } else {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_LONG);
        }
    }
}
