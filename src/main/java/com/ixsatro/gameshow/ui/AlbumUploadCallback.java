/*
 * Applies an uploaded replacement album photo to the page that built the callback. Each
 * constructor sets exactly one of the two page fields, and onCallback branches on playerPage being
 * non-null. Both branches close the wait dialog; a failure or an answer without result_data toasts
 * the server's message.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumUploadResult;
import com.ixsatro.common.utils.ToastUtil;

/**
 * A new picture for the chosen album photo: its tile shows the picture the server keeps (the anchor page's
 * grid, or PlayerPageActivity's strip, whose big-picture list gets the new address).
 */
class AlbumUploadCallback implements Callback<AlbumUploadResult> {
    private final AnchorPageActivity activity;
    private final PlayerPageActivity playerPage;

    AlbumUploadCallback(AnchorPageActivity activity) {
        this.activity = activity;
        this.playerPage = null;
    }

    AlbumUploadCallback(PlayerPageActivity playerPage) {
        this.activity = null;
        this.playerPage = playerPage;
    }

    @Override
    public void onCallback(AlbumUploadResult result) {
        if (playerPage != null) {
            playerPage.hideWaitDialog();
            if (result.isSuccess() && result.getResult_data() != null) {
                // The old address is looked up before setmAlbum swaps the tile's album, since
                // afterwards the tile reports the new one. Example: imageUrls [a, b, c] with the
                // tile showing b gives index 1, so b is replaced; -1 (no list, or address absent)
                // leaves the list unchanged.
                int index = playerPage.imageUrls == null ? -1
                        : playerPage.imageUrls.indexOf(playerPage.currentAlbumView.getmAlbum().getImage_url());
                playerPage.currentAlbumView.setmAlbum(result.getResult_data());
                if (index >= 0) {
                    playerPage.imageUrls.set(index, result.getResult_data().getImage_url());
                }
            } else {
                ToastUtil.showToast(playerPage.getApplicationContext(), result.getMsg(playerPage), Toast.LENGTH_SHORT);
            }
            return;
        }
        // Only the AnchorPageActivity constructor leaves playerPage null, so activity is set here.
        activity.hideWaitDialog();
        if (result.isSuccess() && result.getResult_data() != null) {
            activity.albumAdapter.changeAlbumUrl(result.getResult_data());
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
