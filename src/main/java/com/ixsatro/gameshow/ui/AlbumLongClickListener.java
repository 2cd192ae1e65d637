package com.ixsatro.gameshow.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixsatro.common.model.Album;

/**
 * The owner holds a photo of the own album: the sheet to replace or delete it opens.
 */
class AlbumLongClickListener implements AdapterView.OnItemLongClickListener {
    private final AnchorPageActivity activity;

    AlbumLongClickListener(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Album album = activity.albumAdapter.getItem(position);
        if (album.getAlbum_id() == 0) {
            return false;
        }
        activity.openAlbumEditSheet(album, true);
        return true;
    }
}
