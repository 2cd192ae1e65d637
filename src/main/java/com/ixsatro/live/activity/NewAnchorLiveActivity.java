/*
 * Lists newly started anchors' live streams in a two-column grid, loaded page by page. A pull-down
 * sets pageIndex to 0 and a load-more advances it, and both then call loadData(). Its callback
 * replaces the adapter's content for page 0 and appends for later pages. pageIndex is the state
 * shared between the listener and the callback, and load-more stays enabled only while full pages
 * come back.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.GamesLivingRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * 新开播的主播
 */
public class NewAnchorLiveActivity extends BaseActivity {

    private YRecyclerView recyclerView;

    private GamesLivingRecyclerAdapter adapter;

    /**
     * pageIndex starts at -1 until a refresh sets it to 0; pageSize is both the requested count
     * and the full-page test.
     */
    private int pageIndex = -1, pageSize = 12, loadedCount;

    private TextView titleTv;

    private TextView subtitleTv;

    public static void start(Context from) {
        Intent intent = new Intent(from, NewAnchorLiveActivity.class);
        from.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_anchor);

        bindBackButton();

        recyclerView = (YRecyclerView) findViewById(R.id.yv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        adapter = new GamesLivingRecyclerAdapter(this);

        initStatusBar();
    }

    private void initStatusBar() {
        titleTv = (TextView) findViewById(R.id.tv_header_mid_title);
        titleTv.setText(R.string.new_anchor_live);

        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Advances before the request; rolled back in loadData() when the request fails.
                pageIndex++;
                loadData();
            }
        });

        recyclerView.setAdapter(adapter);
        // The adapter and refresh listener are in place before refreshDelayed() asks for the first
        // refresh.
        recyclerView.refreshDelayed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadData() {
        httpManager.getNewAnchors(pageIndex, pageSize, new Callback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                // Ends the refresh indicator before branching, so it stops on both success and
                // failure.
                recyclerView.finishRefreshing();
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> lives = result.getList();
                    if (result.isEmpty()) {
                        // An empty first page shows the empty view; an empty later page turns
                        // load-more off.
                        if (pageIndex == 0) recyclerView.showEmptyView((String) null);
                        else recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        if (pageIndex == 0) adapter.setLives(lives);
                        else adapter.appendLives(lives);
                        // A short page ends paging: with pageSize 12, a page of 12 keeps load-more
                        // on and a page of 7 turns it off.
                        recyclerView.setLoadingMoreEnabled(lives.size() == pageSize);
                    }
                } else {
                    // Page 0 is never decremented, so a failed refresh stays at 0. A failed page 3
                    // goes back to 2, so the next load-more asks for page 3 again.
                    if (pageIndex > 0) pageIndex--;
                    if (result.isNetworkErr())
                        recyclerView.showNetworkError();
                    else
                        ToastUtil
                                .showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private boolean isPageFull(List<?> list) {
        // A null list counts as size 0; the result is true only for exactly pageSize items, e.g.
        // 12.
        int size = list == null ? 0 : list.size();
        return size == pageSize;
    }
}
