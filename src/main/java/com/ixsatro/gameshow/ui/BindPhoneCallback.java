package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.UserController;

/**
 * The code of a phone binding checked: the stored user gets the new number and the screen
 * closes; else the server's message.
 */
class BindPhoneCallback implements Callback<SimpleResult> {
    private final RegisteSMSCodeActivity activity;

    BindPhoneCallback(RegisteSMSCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(SimpleResult result) {
        activity.hideWaitDialog();
        if (result.isSuccess()) {
            User user = UserController.getInstance(activity).loadUser();
            if (user != null) {
                user.setMobile(activity.phone);
                user.update();
            }
            ToastUtils.show(activity.getApplicationContext(), "绑定成功", Toast.LENGTH_LONG);
            activity.finish();
        } else {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_LONG);
        }
    }
}
