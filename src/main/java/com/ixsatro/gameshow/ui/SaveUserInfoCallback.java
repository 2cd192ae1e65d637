package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.services.GameShowService;

/**
 * The completed profile saved: the stored user is refreshed and the screen returns to where it
 * came from; else the server's message.
 */
class SaveUserInfoCallback implements Callback<UserResult> {
    private final PerfectInforActivity activity;

    SaveUserInfoCallback(PerfectInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(UserResult result) {
        activity.hideWaitDialog();
        if (result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
            GameShowService.startRefreshUser(activity);
            activity.finishWithResult();
        } else {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
