/*
 * Ends one album photo delete on the screen that built the callback. The wait dialog closes first;
 * then a success removes that screen's current photo from its adapter, and a failure shows the
 * server's message.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.utils.ToastUtil;

/**
 * The selected album photo deleted (AlbumActivity, or the anchor page's album pane): its tile
 * leaves the grid.
 */
class DeleteAlbumCallback implements Callback<IntegralResult> {
    /**
     * Each constructor sets one of these two fields and leaves the other null, and onCallback
     * picks its branch by that.
     */
    private AlbumActivity activity;
    private AnchorPageActivity anchorPage;

    DeleteAlbumCallback(AlbumActivity activity) {
        this.activity = activity;
    }

    DeleteAlbumCallback(AnchorPageActivity anchorPage) {
        this.anchorPage = anchorPage;
    }

    @Override
    public void onCallback(IntegralResult result) {
        // A callback built for AlbumActivity has no anchor page, so it falls through to the lines
        // below.
        if (anchorPage != null) {
            anchorPage.hideWaitDialog();
            if (result.isSuccess()) {
                anchorPage.albumAdapter.removeAlbum(anchorPage.currentAlbum);
            } else {
                ToastUtil.showToast(anchorPage.getApplicationContext(), result.getMsg(anchorPage), Toast.LENGTH_SHORT);
            }
            return;
        }
        activity.hideWaitDialog();
        if (result.isSuccess()) {
            activity.adapter.removeAlbum(activity.selectedAlbum);
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
