/*
 * Handles AlbumActivity's answer to replacing an album photo: the wait dialog is dismissed first,
 * then a successful answer that carries data goes to the activity's adapter, and anything else is
 * reported by a short toast.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumUploadResult;
import com.ixsatro.common.utils.ToastUtil;

/**
 * An album photo replaced: the tile of that album shows the new picture.
 */
class ReplaceImageCallback implements Callback<AlbumUploadResult> {
    private final AlbumActivity activity;

    ReplaceImageCallback(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AlbumUploadResult result) {
        activity.hideWaitDialog();
        // A success without result data falls to the toast branch, so changeAlbumUrl is only
        // reached with a non-null value.
        if (result.isSuccess() && result.getResult_data() != null) {
            activity.adapter.changeAlbumUrl(result.getResult_data());
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
