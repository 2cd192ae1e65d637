package com.ixsatro.gameshow.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A visitor taps an album photo on the anchor page: it is shown large.
 */
class AlbumClickListener implements AdapterView.OnItemClickListener {
    private final AnchorPageActivity activity;

    AlbumClickListener(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showAlbumImage(activity.albumAdapter.getItem(position));
    }
}
