/*
 * Shows an anchor's guardian-star rankings in two tabs, weekly and total, filling one adapter
 * through setGuardianStars for the weekly list and setSecondGuardianStars for the total list. The
 * anchor id comes from the newInstance arguments or, later, from setAnchorId. A pull-to-refresh
 * fetches the list for the checked tab, while switching tabs fetches only when that tab's list is
 * empty, so each list is normally fetched once per anchor. Load-more does nothing.
 */
package com.ixsatro.dashen.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GuardianStarResult;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.PlayerVideoRecyclerAdapter;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

/**
 * 主播详情里礼物界面
 */
public class PlayerPageGiftFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private YRecyclerView recyclerView;
    private RadioGroup tabGroup;
    private PlayerVideoRecyclerAdapter adapter;
    private int anchorId;

    /**
     * The id travels in the arguments bundle under "anchorId", so it survives the framework
     * re-creating the fragment.
     */
    public static PlayerPageGiftFragment newInstance(int anchorId) {
        PlayerPageGiftFragment fragment = new PlayerPageGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("anchorId", anchorId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.player_page_gift_view, null);
        Bundle bundle = getArguments();
        // A missing argument gives 0, meaning no anchor yet.
        anchorId = bundle.getInt("anchorId", 0);
        recyclerView = (YRecyclerView) rootView.findViewById(R.id.yrv_player);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                reloadGifts();
            }

            @Override
            public void onLoadMore() {

            }
        });
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_gift_tab);
        tabGroup.setOnCheckedChangeListener(this);
        adapter = new PlayerVideoRecyclerAdapter(context);
        recyclerView.setAdapter(adapter);
        // Tab index 1 is the weekly list, matching rb_gift_week in onCheckedChanged.
        adapter.setTabIndex(1);
        // Only a positive id starts a load; with 0 the list stays empty until setAnchorId supplies
        // an id.
        if (anchorId > 0) {
            recyclerView.refreshDelayed();
        }
        return rootView;
    }

    private void reloadGifts() {
        // The weekly tab loads the weekly list; the total tab loads the total list.
        if (tabGroup.getCheckedRadioButtonId() == R.id.rb_gift_week) {
            loadWeekGifts();
        } else {
            loadTotalGifts();
        }
    }

    private void loadWeekGifts() {
        httpClient.getWeekGuardianStars(anchorId, new Callback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                handleResult(result);
            }

            public void handleResult(GuardianStarResult result) {
                // The refresh indicator is stopped before the result is checked, so it stops on
                // every reply.
                recyclerView.refreshComplete();
                if (result.isSuccess()) {
                    // A successful but empty reply leaves the adapter's current weekly list in
                    // place.
                    if (!result.isEmpty()) {
                        adapter.setGuardianStars((ArrayList) result.getResult_data());
                    }
                } else {
                    if (result.isNetworkErr()) {
                        recyclerView.showNetworkError();
                    } else {
                        // Any failure other than a network error is shown as the empty view rather
                        // than as a message.
                        recyclerView.showEmptyView(null);
                    }
                }
            }
        });
    }

    private void loadTotalGifts() {
        httpClient.getTotalGuardianStars(anchorId, new Callback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                handleResult(result);
            }

            public void handleResult(GuardianStarResult result) {
                recyclerView.refreshComplete();
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        // The total list goes into the adapter's second list, tab index 2.
                        adapter.setSecondGuardianStars((ArrayList) result.getResult_data());
                    }
                } else {
                    if (result.isNetworkErr()) {
                        recyclerView.showNetworkError();
                    } else {
                        recyclerView.showEmptyView(null);
                    }
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_gift_week) {
            adapter.setTabIndex(1);
            // The weekly list is fetched only when it is empty at the moment its tab is selected;
            // returning to a filled tab reuses the entries already there.
            if (adapter.getCountForType(1) == 0) {
                recyclerView.refreshDelayed();
            }
        } else if (checkedId == R.id.rb_gift_total) {
            adapter.setTabIndex(2);
            if (adapter.getCountForType(2) == 0) {
                recyclerView.refreshDelayed();
            }
        }
    }


    public void setAnchorId(int anchorId) {
        // 0 and the current id are ignored; any other id replaces the current one, clears both
        // lists and reloads the list for the current mode.
        if (anchorId != 0 && anchorId != this.anchorId) {
            this.anchorId = anchorId;
            // Clearing both lists means neither tab keeps the previous anchor's entries.
            adapter.setGuardianStars(new ArrayList());
            adapter.setSecondGuardianStars(new ArrayList());
            reloadGifts();
        }
    }


}
