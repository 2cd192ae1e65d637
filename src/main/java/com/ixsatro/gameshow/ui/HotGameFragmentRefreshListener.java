/*
 * Moves HotGameFragment's shared pageIndex: a pull resets it to 0 and a load more adds one, and
 * each is followed by loadGames.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * HotGameFragment's pull to refresh (page 0 again) and load more (the next page while there is one).
 */
class HotGameFragmentRefreshListener implements PullRefreshListener {
    private final HotGameFragment fragment;

    HotGameFragmentRefreshListener(HotGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 0;
        fragment.loadGames();
    }

    @Override
    public void onLoadMore() {
        // hasMore reads the totalCount stored from the last answer. Without another page no
        // request is sent, so the spinner is stopped here.
        if (fragment.hasMore()) {
            fragment.pageIndex++;
            fragment.loadGames();
        } else {
            fragment.recyclerView.finishRefreshing();
            ToastUtils.show(fragment.context.getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
        }
    }
}
