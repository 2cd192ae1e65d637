/*
 * Completes EditAnchorInfoAcitivity's profile save: the wait dialog closes whatever the outcome,
 * then success finishes the screen and failure shows the server's text while the form stays open
 * for another try.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.services.GameShowService;

/**
 * The anchor profile saved: the stored user is refreshed and the screen closes with RESULT_OK;
 * else the server's message.
 */
class SaveProfileCallback implements Callback<IntegralResult> {
    private final EditAnchorInfoAcitivity activity;

    SaveProfileCallback(EditAnchorInfoAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(IntegralResult result) {
        // Dismissed before branching, so neither the finished screen nor the failed one is left
        // with the dialog up.
        activity.hideWaitDialog();
        if (result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
            GameShowService.startRefreshUser(activity);
            // The result is set before finish, because a result set after finishing would not
            // reach the calling screen.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
