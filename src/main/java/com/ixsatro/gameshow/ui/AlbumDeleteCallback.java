/*
 * Closes the wait dialog, then acts on the server's answer to deleting the owner's album photo on
 * PlayerPageActivity; on failure only the server's message is toasted.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.utils.ToastUtil;

/**
 * The owner's album photo deleted on PlayerPageActivity: its tile and address leave the strip.
 */
class AlbumDeleteCallback implements Callback<IntegralResult> {
    private final PlayerPageActivity activity;

    AlbumDeleteCallback(PlayerPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(IntegralResult result) {
        activity.hideWaitDialog();
        if (result.isSuccess()) {
            if (activity.imageUrls != null) {
                // The address is read from currentAlbumView before that view is removed, so
                // currentAlbumView must still be the deleted tile when the answer arrives;
                // remove(Object) drops only the first equal address.
                activity.imageUrls.remove(activity.currentAlbumView.getmAlbum().getImage_url());
            }
            activity.albumList.removeView(activity.currentAlbumView);
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
