/*
 * Reports the outcome of an SMS code request from RegisteSMSCodeActivity; ResendCodeCallback
 * inherits it unchanged, so a resend is handled exactly as the first send.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResponseCallback;

/**
 * The answer to sending a code: told on success; on failure the resend label is enabled again
 * at once.
 */
class SendCodeCallback extends ResponseCallback<SimpleResult> {
    private final RegisteSMSCodeActivity activity;

    SendCodeCallback(RegisteSMSCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(SimpleResult result) {
        if (result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), "短信发送成功", Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
            // onFinish is called directly rather than waiting out the countdown; this happens both
            // for a server refusal here and for a network failure in onFailure.
            activity.countDownTimer.onFinish();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // A transport failure has no server message to show, so the fixed no-network text is used.
        ToastUtils.show(activity.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        activity.countDownTimer.onFinish();
    }
}
