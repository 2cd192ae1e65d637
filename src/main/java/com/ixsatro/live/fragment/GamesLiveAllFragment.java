/*
 * Shows a paged two-column grid of live streams. A pull refresh resets the page index to 0 and a
 * load-more raises it; both send the same list request. Its single callback, built in initViews,
 * ends the refresh indicator and then replaces the grid on page 0 or appends to it on later pages.
 * The page field is shared by the request and the callback, so the callback reads the page of the
 * request that was sent last.
 */
package com.ixsatro.live.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.live.adapter.GamesLivingRecyclerAdapter;

import java.util.ArrayList;

public class GamesLiveAllFragment extends RecyclerViewFragment {
    /**
     * Zero-based page index sent with each request: onRefresh resets it, onLoadMore raises it, and
     * the callback lowers it again after a non-network failure.
     */
    private int page;
    private int pageSize = 12;
    private int totalCount;
    private GamesLivingRecyclerAdapter adapter;
    private Callback<LiveResultList> liveCallback;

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
    protected void initViews(View view, YRecyclerView recyclerView) {
        super.initViews(view, recyclerView);
        adapter = new GamesLivingRecyclerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The callback has to exist before refreshDelayed starts the first load, because
        // loadLiveList hands liveCallback to the request.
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
                // The first page and later pages end the refresh indicator through different calls
                // on the view.
                if (page == 0){
                    recyclerView.finishPullRefresh();
                } else {
                    recyclerView.finishRefreshing();
                }
                if (result.isSuccess()) {
                    totalCount = result.getTotalCount();
                    ArrayList<LiveInfo> lives = result.getList();
                    // Page 0 replaces the adapter contents, or shows the empty message when the
                    // result reports empty; any later page is appended as it comes.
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
                        ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                    }
                }
            }
        };
    }

    private void loadLiveList(){
        // Sends the current page with the constant 3 as the second argument and 12 items per page.
        httpClient.getLiveList(page, 3, pageSize, liveCallback);
    }
}
