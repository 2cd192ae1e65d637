package com.ixsatro.gameshow.ui;

import android.text.TextUtils;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;

/**
 * The live notice of a sealed anchor: its text goes into the QQ-group line of the screen.
 */
class NoticeCallback implements Callback<SimpleResult> {
    private final LiveSealedActivity activity;

    NoticeCallback(LiveSealedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(SimpleResult result) {
        if (result.isSuccess() && !TextUtils.isEmpty(result.getResult_data())) {
            activity.qqGroupText.setText(result.getResult_data());
        }
    }
}
