package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumUploadResult;
import com.ixsatro.common.utils.ToastUtil;

/**
 * A new picture for the chosen album photo: its tile shows the picture the server keeps.
 */
class AlbumUploadCallback implements Callback<AlbumUploadResult> {
    private final AnchorPageActivity activity;

    AlbumUploadCallback(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AlbumUploadResult result) {
        activity.hideWaitDialog();
        if (result.isSuccess() && result.getResult_data() != null) {
            activity.albumAdapter.changeAlbumUrl(result.getResult_data());
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
