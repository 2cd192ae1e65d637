package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumListResult;
import com.ixsatro.common.utils.ToastUtil;

/**
 * The album list: fills the grid (the owner's grid gets its add tile from the adapter), else the
 * network error or the server's message.
 */
class AlbumsLoadCallback implements Callback<AlbumListResult> {
    private final AlbumActivity activity;

    AlbumsLoadCallback(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AlbumListResult result) {
        activity.gridView.finishRefresh();
        if (result.isSuccess()) {
            activity.adapter.setData(result.getAlbumInfo() == null ? null : result.getAlbumInfo().getResult());
        } else if (result.isNetworkErr()) {
            activity.gridView.showNetworkError();
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
