package com.ixsatro.gameshow.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixsatro.common.model.Album;
import com.ixsatro.gameshow.view.AlbumItemView;

/**
 * The owner holds a photo of the own album: the sheet to replace or delete it opens.
 */
class AlbumLongClickListener implements AdapterView.OnItemLongClickListener, View.OnLongClickListener {
    private final AnchorPageActivity activity;
    private final PlayerPageActivity playerPage;

    AlbumLongClickListener(AnchorPageActivity activity) {
        this.activity = activity;
        this.playerPage = null;
    }

    /** PlayerPageActivity: the owner holds a photo of the strip, the sheet to replace or delete it opens. */
    AlbumLongClickListener(PlayerPageActivity playerPage) {
        this.activity = null;
        this.playerPage = playerPage;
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

    @Override
    public boolean onLongClick(View v) {
        playerPage.selectAlbumView((AlbumItemView) v, true);
        return true;
    }
}
