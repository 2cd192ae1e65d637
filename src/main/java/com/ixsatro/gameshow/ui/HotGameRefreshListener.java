/*
 * Drives HotGameActivity's paging from the pull list: each gesture writes the activity's shared
 * page index, then calls its loadGames.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * HotGameActivity's pull to refresh (page 0 again) and load more (the next page while there is one).
 */
class HotGameRefreshListener implements PullRefreshListener {
    private final HotGameActivity activity;

    HotGameRefreshListener(HotGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The index is written before loadGames is called, so the reload that follows sees page 0.
        activity.pageIndex = 0;
        activity.loadGames();
    }

    @Override
    public void onLoadMore() {
        if (activity.hasMore()) {
            activity.pageIndex++;
            activity.loadGames();
        } else {
            // With no next page no load starts, so the refresh is ended here, and only the toast
            // tells the user why.
            activity.finishRefresh();
            ToastUtils.show(activity.getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
        }
    }
}
