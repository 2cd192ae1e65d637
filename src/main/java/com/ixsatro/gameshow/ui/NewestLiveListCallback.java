package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.live.adapter.LiveInfoAdapter;

/**
 * A page of the newest lives for the live tab's grid. The first page (page -1 before it) replaces
 * the adapter's lives, later ones are added; a full page means there may be more.
 */
class NewestLiveListCallback implements Callback<LiveResultList> {
    final LiveFragment fragment;

    NewestLiveListCallback(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(LiveResultList result) {
        fragment.newestPage = showPage(fragment.liveAdapter, fragment.newestPage, result);
    }

    /** Shows the answer in the adapter and returns the page now loaded. */
    int showPage(LiveInfoAdapter adapter, int page, LiveResultList result) {
        fragment.stopGrid();
        if (result.isSuccess()) {
            if (page < 0) {
                adapter.setInfos(result.getList());
            } else {
                adapter.appendInfos(result.getList());
            }
            fragment.gridView.setHasMoreData(fragment.isFullPage(result.getList()));
            return page + 1;
        }
        if (result.isNetworkErr()) {
            fragment.gridView.showNetworkError();
        }
        return page;
    }
}
