package com.ixsatro.gameshow.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixsatro.gameshow.view.AlbumItemView;

/**
 * A visitor taps an album photo on the anchor page: it is shown large.
 * PlayerPageActivity's strip: a photo is shown large; the owner's add tile opens the sheet whose
 * picture becomes the head picture.
 */
class AlbumClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final AnchorPageActivity activity;
    private final PlayerPageActivity playerPage;

    AlbumClickListener(AnchorPageActivity activity) {
        this.activity = activity;
        this.playerPage = null;
    }

    AlbumClickListener(PlayerPageActivity playerPage) {
        this.activity = null;
        this.playerPage = playerPage;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showAlbumImage(activity.albumAdapter.getItem(position));
    }

    @Override
    public void onClick(View v) {
        AlbumItemView albumView = (AlbumItemView) v;
        if (albumView == playerPage.newAlbumView) {
            playerPage.selectAlbumView(albumView, false);
        } else {
            playerPage.showBigImage(albumView.getmAlbum());
        }
    }
}
