/*
 * Shows a two-column grid of live streams taken from a category list request, paged by a page
 * index shared between the request and its callback. Refresh resets the index to 0 and load-more
 * raises it. The callback built in initViews pulls the stream list out of the result's CatGame
 * data, then replaces the grid on page 0 or appends to it later. A non-network failure steps the
 * page back so the next load-more asks for the same page again.
 */
package com.ixsatro.live.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CatLiveResult;
import com.ixsatro.common.model.CatGame;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.live.adapter.GamesLivingRecyclerAdapter;

import java.util.ArrayList;

/**
 * 其他直播
 */
public class GamesOtherFragment extends RecyclerViewFragment {
    /**
     * Zero-based page index; set by onRefresh and onLoadMore and read by the callback.
     */
    private int page;
    private int pageSize = 12;
    private GamesLivingRecyclerAdapter adapter;
    private Callback<CatLiveResult> liveCallback;

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 0;
        loadCatLive();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        page ++;
        loadCatLive();
    }

    @Override
    protected void initViews(View view, YRecyclerView recyclerView) {
        super.initViews(view, recyclerView);
        adapter = new GamesLivingRecyclerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        // The callback must exist before refreshDelayed triggers the first load that passes it.
        initCallback();
        recyclerView.refreshDelayed();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    private void initCallback() {
        liveCallback = new Callback<CatLiveResult>() {
            @Override
            public void onCallback(CatLiveResult result) {
                handleResult(result);
            }

            public void handleResult(CatLiveResult result) {
                if (page == 0){
                    recyclerView.finishPullRefresh();
                } else {
                    recyclerView.finishRefreshing();
                }
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> lives = null;
                    // The streams sit inside result_data as a CatGame's anchor list; when
                    // result_data is null, lives stays null and that null is what reaches the
                    // adapter.
                    if ((CatGame) result.getResult_data() != null) {
                        lives = ((CatGame) result.getResult_data()).getAnchor_list();
                    }
                    // Emptiness is judged by result.isEmpty, not by the extracted list, and later
                    // pages are appended without that check.
                    if (page == 0) {
                        if (result.isEmpty()) {
                            showMessage(null);
                        } else {
                            adapter.setLives(lives);
                        }
                    } else {
                        adapter.appendLives(lives);
                    }
                    recyclerView.finishRefresh();
                } else {
                    if (result.isNetworkErr()) {
                        onNetworkError();
                    } else {
                        // step back so the failed page is requested again
                        if (page > 0) {
                            page--;
                        }
                        ToastUtil.showToast(getActivity().getBaseContext(), result.getMsg(getActivity().getBaseContext()), Toast.LENGTH_LONG);
                    }
                }
            }
        };
    }

    private void loadCatLive(){
        // Sends the current page and 12 items per page.
        httpClient.getCatLiveList(page, pageSize, liveCallback);
    }
}
