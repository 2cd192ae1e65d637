/*
 * Applies an upload answer to the screen that built the callback; each constructor sets one screen
 * field plus the local path, and onCallback checks playerPage, then anchorPage, then falls through
 * to AlbumActivity. Every branch closes the wait dialog first and toasts the server's message on
 * failure. The picture shown is always the local file at path turned into a file URI.
 */
package com.ixsatro.gameshow.ui;

import android.net.Uri;
import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumUploadResult;
import com.ixsatro.common.model.Album;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.io.File;

/**
 * A new album photo uploaded (AlbumActivity): its tile goes in before the add tile, shown from the
 * local file. The anchor page's new head picture uploaded (AnchorPageActivity): the head shows it
 * from the local file; so does PlayerPageActivity's round head picture.
 */
class AvatarUploadCallback implements Callback<AlbumUploadResult> {
    private AlbumActivity activity;
    private AnchorPageActivity anchorPage;
    private PlayerPageActivity playerPage;
    private final String path;

    AvatarUploadCallback(AlbumActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    AvatarUploadCallback(AnchorPageActivity anchorPage, String path) {
        this.anchorPage = anchorPage;
        this.path = path;
    }

    AvatarUploadCallback(PlayerPageActivity playerPage, String path) {
        this.playerPage = playerPage;
        this.path = path;
    }

    @Override
    public void onCallback(AlbumUploadResult result) {
        if (playerPage != null) {
            playerPage.hideWaitDialog();
            if (result.isSuccess()) {
                // Same 30 dp rounding that AnchorInfoCallback uses for this head picture, so the
                // replacement looks the same.
                ImageLoaderHelper.obtainImageLoader(playerPage).displayImage(Uri.fromFile(new File(path)).toString(),
                        playerPage.userIcon, ImageLoaderHelper.roundedOptions(AndroidUtils.dip2px(playerPage, 30.0f)));
            } else {
                ToastUtil.showToast(playerPage.getApplicationContext(), result.getMsg(playerPage), Toast.LENGTH_SHORT);
            }
            return;
        }
        if (anchorPage != null) {
            anchorPage.hideWaitDialog();
            // Success alone is enough for the head picture; result_data is never read on this
            // path.
            if (result.isSuccess()) {
                ImageLoaderHelper.obtainImageLoader(anchorPage).displayImage(Uri.fromFile(new File(path)).toString(),
                        anchorPage.avatarView, ImageLoaderHelper.getHeadImageOptions());
            } else {
                ToastUtil.showToast(anchorPage.getApplicationContext(), result.getMsg(anchorPage), Toast.LENGTH_SHORT);
            }
            return;
        }
        activity.hideWaitDialog();
        // Only the album path needs result_data: the returned album record is kept, but its image
        // address is overwritten with the local file URI before it enters the adapter.
        if (result.isSuccess() && result.getResult_data() != null) {
            Album album = result.getResult_data();
            album.setImage_url(Uri.fromFile(new File(path)).toString());
            activity.adapter.addAlbum(album);
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
