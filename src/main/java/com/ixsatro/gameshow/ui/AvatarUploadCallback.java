package com.ixsatro.gameshow.ui;

import android.net.Uri;
import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumUploadResult;
import com.ixsatro.common.model.Album;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.io.File;

/**
 * A new album photo uploaded (AlbumActivity): its tile goes in before the add tile, shown from the
 * local file. The anchor page's new head picture uploaded (AnchorPageActivity): the head shows it
 * from the local file.
 */
class AvatarUploadCallback implements Callback<AlbumUploadResult> {
    private AlbumActivity activity;
    private AnchorPageActivity anchorPage;
    private final String path;

    AvatarUploadCallback(AlbumActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    AvatarUploadCallback(AnchorPageActivity anchorPage, String path) {
        this.anchorPage = anchorPage;
        this.path = path;
    }

    @Override
    public void onCallback(AlbumUploadResult result) {
        if (anchorPage != null) {
            anchorPage.hideWaitDialog();
            if (result.isSuccess()) {
                ImageLoaderHelper.obtainImageLoader(anchorPage).displayImage(Uri.fromFile(new File(path)).toString(),
                        anchorPage.avatarView, ImageLoaderHelper.getHeadImageOptions());
            } else {
                ToastUtil.showToast(anchorPage.getApplicationContext(), result.getMsg(anchorPage), Toast.LENGTH_SHORT);
            }
            return;
        }
        activity.hideWaitDialog();
        if (result.isSuccess() && result.getResult_data() != null) {
            Album album = result.getResult_data();
            album.setImage_url(Uri.fromFile(new File(path)).toString());
            activity.adapter.addAlbum(album);
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
