package com.ixsatro.gameshow.ui;


import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumListResult;
import com.ixsatro.common.model.Album;
import com.ixsatro.common.model.AlbumInfo;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayerPageActivity's album strip: one tile per photo (their addresses kept for the big-picture
 * view), the owner's add tile after them, the count in the title, the "no album" line when empty.
 */
class AlbumListCallback implements Callback<AlbumListResult> {
    private final PlayerPageActivity activity;

    AlbumListCallback(PlayerPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AlbumListResult result) {
        AlbumInfo info = result.getAlbumInfo();
        if (info == null) {
            return;
        }
        List<Album> albums = info.getResult() == null ? new ArrayList<Album>() : info.getResult();
        activity.albumList.removeAllViews();
        activity.imageUrls = new ArrayList<>();
        for (Album album : albums) {
            activity.imageUrls.add(album.getImage_url());
            activity.addAlbumView(false, album);
        }
        if (activity.isMyPage) {
            activity.addAlbumView(true, null);
        }
        activity.albumText.setText(activity.getString(activity.isMyPage ? R.string.my_num_of_arburms
                : R.string.num_of_arburms, albums.size()));
        // With no photo the title toggles the "no album" line, else the strip (see onClick).
        activity.showingNoAlbum = albums.isEmpty() && !activity.isMyPage;
    }
}
