package com.ixsatro.gameshow.ui;

import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.utils.ToastUtils;

/**
 * A page of HotGameFragment's hot games: page 0 replaces the grid (an empty one shows the empty header), later pages
 * are appended, and loading more stays on while there are more; a network failure goes to onLoadError, a server
 * failure shows the server's message.
 */
class HotGameFragmentCallback implements Callback<GameResultList> {
    private final HotGameFragment fragment;

    HotGameFragmentCallback(HotGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(GameResultList result) {
        fragment.recyclerView.finishRefreshing();
        if (result.isSuccess()) {
            // hasMore reads totalCount, so it is stored first.
            fragment.totalCount = result.getTotalCount();
            fragment.games = result.getList();
            if (fragment.pageIndex == 0) {
                fragment.emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                fragment.gameAdapter.setGames(fragment.games);
            } else {
                fragment.gameAdapter.addGames(fragment.games);
            }
            fragment.recyclerView.setLoadingMoreEnabled(fragment.hasMore());
        } else if (result.isNetworkErr()) {
            fragment.onLoadError();
        } else {
            if (fragment.pageIndex > 0) {
                fragment.pageIndex--;
            }
            ToastUtils.show(fragment.context.getApplicationContext(), result.getMsg(fragment.context), Toast.LENGTH_LONG);
        }
    }
}
