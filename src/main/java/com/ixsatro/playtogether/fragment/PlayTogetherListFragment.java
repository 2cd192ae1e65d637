/*
 * Shows a paged list of hall play orders for one game and game type in a pull-to-refresh recycler
 * view. newInstance stores the game and type in the arguments, and onCreate reads them back.
 * onCreateView builds the list and asks it for a delayed refresh. Refresh resets pageIndex to 0
 * and load-more advances it; loadOrders then requests 10 orders using the current filter. The
 * callback stops the refresh indicator and passes the rows to showOrders, which replaces or
 * appends them and decides whether load-more stays on.
 */
package com.ixsatro.playtogether.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.adapter.PlayTogetherApdater;
import com.ixsatro.playtogether.http.rs.HallPlayOrderListResult;
import com.ixsatro.playtogether.model.HallPlayOrder;
import com.ixsatro.playtogether.model.PlayGame;

import java.util.ArrayList;

public class PlayTogetherListFragment extends RecyclerViewFragment {
    private static final String GAME_TYPE_KEY = "playtogether_game_type";

    public static final String GAME_KEY = "playtogether_game";

    private long gameType;

    private PlayGame game;

    private PlayTogetherApdater adapter;

    private ListFilter filter;
    private int spareCounter;

    /**
     * Zero-based page sent with each request; page 0 replaces the adapter contents, and any later
     * page appends to them.
     */
    private int pageIndex = 0;

    /**
     * Use this factory: onCreate reads both argument keys, and calling getArguments() on a
     * fragment built without arguments returns null, which throws there.
     */
    public static PlayTogetherListFragment newInstance(PlayGame game, long gameType) {
        PlayTogetherListFragment fragment = new PlayTogetherListFragment();
        Bundle args = new Bundle();
        args.putSerializable(GAME_KEY, game);
        args.putLong(GAME_TYPE_KEY, gameType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // The page is reset before the request so that the response replaces the list instead of
        // being appended.
        super.onRefresh();
        resetPage();
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The page is advanced before the request; if the callback reports failure, it steps back
        // so the next load-more asks for the same page again.
        nextPage();
        loadOrders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameType = getArguments().getLong(GAME_TYPE_KEY);
        game = (PlayGame) getArguments().getSerializable(GAME_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recyler_view_fragment_layout, container, false);
        recyclerView = (YRecyclerView) v.findViewById(R.id.yv_list);
        // Load-more stays off until showOrders receives a full page.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(context, 0.5f), true));
        recyclerView.setOffsetListener(offsetListener);
        recyclerView.setOnRefreshListener(this);
        initViews(v, recyclerView);
        return v;
    }

    @Override
    protected void initViews(View v, YRecyclerView recyclerView) {
        super.initViews(v, recyclerView);
        adapter = new PlayTogetherApdater(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.refreshDelayed();

    }

    /**
     * Only later loads see the new filter; setting it does not reload the list.
     */
    public void setListFilter(ListFilter listFilter) {
        this.filter = listFilter;
    }

    private void loadOrders() {
        // Without a filter, all three values go to the request as null.
        String region = null;
        String gender = null;
        String level = null;
        if (filter != null) {
            region = filter.getRegion();
            gender = filter.getGender();
            level = filter.getLevel();
        }
        // The page size of 10 here must match the full-page check in showOrders.
        httpClient.loadHallPlayOrders(game.getId(), gameType + "", region, gender, level, 10, pageIndex, new Callback<HallPlayOrderListResult>() {
            @Override
            public void onCallback(HallPlayOrderListResult result) {
                stopRefreshing();
                if (result.isSuccess()) {
                    ArrayList<HallPlayOrder> orders = result.getResult_data();
                    showOrders(orders);
                } else if (pageIndex > 0) {
                    pageIndex--;
                }
            }
        });
    }

    private void stopRefreshing() {
        recyclerView.refreshComplete();
    }

    public void showOrders(ArrayList<HallPlayOrder> orders) {
        // An empty first page clears the list; an empty later page leaves the rows and only turns
        // load-more off.
        if (orders.isEmpty()) {
            if (pageIndex == 0) {
                adapter.setOrders(orders);
                recyclerView.setLoadingMoreEnabled(false);
                clearMessage();
            } else {
                recyclerView.setLoadingMoreEnabled(false);
            }
        } else {
            if (pageIndex == 0) {
                adapter.setOrders(orders);
            } else {
                adapter.appendOrders(orders);
            }
            // Only a full page keeps load-more on: 10 rows enable it, while 7 rows mean the last
            // page was reached.
            recyclerView.setLoadingMoreEnabled(orders.size() == 10);
        }
    }

    private void resetPage() {
        pageIndex = 0;
    }

    private void nextPage() {
        pageIndex++;
    }


    /**
     * Supplies the region, level and gender values; the fragment reads them on each load and
     * passes them to the request unchanged.
     */
    interface ListFilter {
        String getRegion();

        String getLevel();

        String getGender();
    }
}
