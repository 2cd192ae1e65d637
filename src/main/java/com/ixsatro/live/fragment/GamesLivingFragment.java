/*
 * Shows a two-column grid of live streams for one game, whose id travels in the arguments bundle
 * written by newInstance and read back in initViews. Refresh and load-more set the shared page
 * index and send the game's list request. The callback built in initViews ends the refresh
 * indicator, replaces or appends adapter items, and turns load-more off once a page comes back
 * short or empty. Because initViews reads the argument, the fragment has to be created through
 * newInstance or given a bundle with the same key.
 */
package com.ixsatro.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewSimpleFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerSimpleView;
import com.ixsatro.live.adapter.GamesLivingRecyclerAdapter;

import java.util.ArrayList;

public class GamesLivingFragment extends RecyclerViewSimpleFragment {
    /**
     * Zero-based page index shared by the request and the callback, which steps it back after a
     * non-network failure.
     */
    private int page;
    private long gameId;
    private int pageSize = 12;
    private GamesLivingRecyclerAdapter adapter;
    private Callback<LiveResultList> liveCallback;

    public static GamesLivingFragment newInstance(long id) {
        GamesLivingFragment fragment = new GamesLivingFragment();
        Bundle bundle = new Bundle();
        // Stored under "gameId", the key initViews reads back.
        bundle.putLong("gameId", id);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 0;
        loadLiveList();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        page ++;
        loadLiveList();
    }

    @Override
    protected void initViews(View view, YRecyclerSimpleView recyclerView) {
        super.initViews(view, recyclerView);
        // Needs the arguments bundle from newInstance; the id is read here, before the first
        // request is sent.
        gameId = getArguments().getLong("gameId");
        adapter = new GamesLivingRecyclerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        adapter.setLiveType(1);
        // Built before refreshDelayed so liveCallback is set when the first request goes out.
        initCallback();
        recyclerView.refreshDelayed();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    private void initCallback() {
        liveCallback = new Callback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                handleResult(result);
            }

            public void handleResult(LiveResultList result) {
                if (page == 0){
                    recyclerView.finishPullRefresh();
                } else {
                    recyclerView.completeRefresh();
                }
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> lives = result.getList();
                    // An empty first page shows the tip view; an empty later page only disables
                    // load-more and keeps the items already shown.
                    if (result.isEmpty()) {
                        if (page == 0) {
                            recyclerView.showTip(null);
                        } else {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    } else {
                        if (page == 0) {
                            adapter.setLives(lives);
                        } else {
                            adapter.appendLives(lives);
                        }
                        // Load-more stays on only for a full page: 12 items keep it on, 7 switch
                        // it off, since a shorter page is taken as the last one.
                        recyclerView.setLoadingMoreEnabled(lives.size() == pageSize);
                    }
                } else {
                    if (result.isNetworkErr()) {
                        onNetworkError();
                    } else {
                        // step back so the failed page is requested again
                        if (page > 0) {
                            page--;
                        }
                        // Both the message lookup and the toast use the activity's base context.
                        ToastUtil.showToast(getActivity().getBaseContext(), result.getMsg(getActivity().getBaseContext()), Toast.LENGTH_LONG);
                    }
                }
            }
        };
    }

    private void loadLiveList(){
        // Sends the current page, the game id and 12 items per page.
        httpClient.getGameLiveList(page, gameId, pageSize, liveCallback);
    }
}
