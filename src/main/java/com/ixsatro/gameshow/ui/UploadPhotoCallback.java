package com.ixsatro.gameshow.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;

/**
 * One ID photo uploaded: its URL replaces the local path (so it counts as uploaded), then the next
 * photo with a new local file goes up, and after the last the application is submitted.
 */
class UploadPhotoCallback implements Callback<SimpleResult> {
    private final ApplyAnchorActivity activity;
    private final int uploadType;

    UploadPhotoCallback(ApplyAnchorActivity activity, int uploadType) {
        this.activity = activity;
        this.uploadType = uploadType;
    }

    @Override
    public void onCallback(SimpleResult result) {
        if (!result.isSuccess()) {
            activity.hideWaitDialog();
            if (result.isNetworkErr()) {
                ToastUtils.show(activity.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
            }
            return;
        }
        String url = result.getResult_data();
        // 1 front, 2 back (con), 3 in hand: the UPLOAD_* types of ApplyAnchorActivity.
        if (uploadType == 1) {
            activity.frontPhotoUrl = url;
            activity.frontPhotoPath = url;
        } else if (uploadType == 2) {
            activity.conPhotoUrl = url;
            activity.conPhotoPath = url;
        } else if (uploadType == 3) {
            activity.handPhotoUrl = url;
            activity.handPhotoPath = url;
        }
        if (!TextUtils.isEmpty(activity.conPhotoPath) && !activity.conPhotoPath.equals(activity.conPhotoUrl)) {
            activity.uploadPhoto(activity.conPhotoPath, 2);
        } else if (!TextUtils.isEmpty(activity.handPhotoPath) && !activity.handPhotoPath.equals(activity.handPhotoUrl)) {
            activity.uploadPhoto(activity.handPhotoPath, 3);
        } else {
            activity.checkVerified.setCard_photo1(activity.frontPhotoUrl);
            activity.checkVerified.setCard_photo2(activity.conPhotoUrl);
            activity.checkVerified.setCard_photo3(activity.handPhotoUrl);
            activity.submitVerified(activity.checkVerified);
        }
    }
}
