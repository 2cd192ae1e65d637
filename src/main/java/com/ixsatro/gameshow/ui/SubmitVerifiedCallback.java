package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;

/**
 * The anchor application submitted: the screen closes with RESULT_OK (the notice screen closes
 * too); code 1187 means already verified; else the network error or the server's message.
 */
class SubmitVerifiedCallback implements Callback<SimpleResult> {
    private final ApplyAnchorActivity activity;

    SubmitVerifiedCallback(ApplyAnchorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(SimpleResult result) {
        activity.hideWaitDialog();
        if (result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), R.string.submit_successful, Toast.LENGTH_SHORT);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (result.isNetworkErr()) {
            ToastUtils.show(activity.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (result.getResult_code() == 1187) {
            ToastUtils.show(activity.getApplicationContext(), "已经认证", Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
