package com.ixsatro.gameshow.ui;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * A pull on the album grid (AlbumActivity, or the anchor page's album pane) loads the whole album
 * again (it has no further pages).
 */
class AlbumRefreshListener implements PullRefreshListener {
    private AlbumActivity activity;
    private AnchorPageActivity anchorPage;

    AlbumRefreshListener(AlbumActivity activity) {
        this.activity = activity;
    }

    AlbumRefreshListener(AnchorPageActivity anchorPage) {
        this.anchorPage = anchorPage;
    }

    @Override
    public void onRefresh() {
        if (activity != null) {
            activity.loadAlbums();
        } else {
            anchorPage.loadAlbumPage();
        }
    }
}
