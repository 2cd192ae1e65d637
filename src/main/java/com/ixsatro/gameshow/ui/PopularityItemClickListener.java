package com.ixsatro.gameshow.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixsatro.common.model.Album;

/**
 * The owner taps a tile of the own album: the add tile (album id 0) opens the picture sheet for a
 * new photo, a photo is shown large.
 */
class PopularityItemClickListener implements AdapterView.OnItemClickListener {
    private final AnchorPageActivity activity;

    PopularityItemClickListener(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album album = activity.albumAdapter.getItem(position);
        if (album.getAlbum_id() == 0) {
            activity.openAlbumSheet(album, true);
        } else {
            activity.showAlbumImage(album);
        }
    }
}
