package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumListResult;

/**
 * The anchor's album for the album pane: the whole album comes at once, so there are no more
 * pages.
 */
class PopularityRankingCallback implements Callback<AlbumListResult> {
    private final AnchorPageActivity activity;

    PopularityRankingCallback(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AlbumListResult result) {
        activity.albumRefreshGrid.finishRefresh();
        if (result.isSuccess() && result.getResult_data() != null) {
            activity.albumAdapter.setData(result.getResult_data().getResult());
            activity.albumRefreshGrid.setHasMoreData(false);
        } else if (result.isNetworkErr()) {
            activity.albumRefreshGrid.showNetworkError();
        }
    }
}
