package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * Answer to RepeatActivity's forward (split off from it): on success a toast confirms and the screen closes;
 * otherwise the server's message shows and the text stays for another try.
 */
class RepeatResultCallback extends ResultCallback<SimpleResult> {

    private final RepeatActivity activity;

    RepeatResultCallback(RepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SimpleResult result) {
        if (result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), R.string.repeat_success, Toast.LENGTH_SHORT);
            activity.finish();
        } else {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils.show(activity.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }
}
