/*
 * Shows one category's doll rooms in a two-column, paged, pull-to-refresh grid; the category id
 * comes from newInstance. onRefresh sets page to 0 and onLoadMore increments it; both then call
 * loadDolls, which requests 10 rooms for that page. handleHouses keeps only rooms in categories 2,
 * 3 and 9 and passes them to showDolls, which replaces the rows on page 0 and appends them
 * otherwise. Load-more is enabled only when the server returned exactly 10 rooms before filtering.
 */
package com.ixsatro.dollgame.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.DollHouseListResult;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dollgame.dapter.DollListApdater;
import com.ixsatro.dollgame.model.DollHouseInfo;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class DollListFragment extends RecyclerViewFragment {
    private DollListApdater adapter;

    public static final String GAME_KEY = "playtogether_game";
    /**
     * Arguments key written by newInstance and read back in onCreate.
     */
    private static final String GAME_TYPE_KEY = "playtogether_game_type";
    private String gameType;
    /**
     * Zero-based page index. It is sent with the request and read again in showDolls to choose
     * between replacing and appending rows.
     */
    private int page = 0;

    /**
     * Storing gameType in the arguments Bundle, rather than a field, lets it survive the system
     * recreating the fragment.
     */
    public static DollListFragment newInstance(String gameType) {
        DollListFragment fragment = new DollListFragment();
        Bundle args = new Bundle();
        args.putString(GAME_TYPE_KEY, gameType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 0;
        loadDolls();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The page is advanced before the request; handleHouses moves it back if the request
        // fails.
        page += 1;
        loadDolls();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created through newInstance; otherwise getArguments returns null
        // and this line throws.
        gameType = bundle.getString(GAME_TYPE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.doll_house_list_layout, container, false);
        recyclerView = (YRecyclerView) view.findViewById(R.id.yv_list);
        // Load-more stays off until a response reports a full page of 10.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setOffsetListener(offsetListener);
        recyclerView.setOnRefreshListener(this);
        initViews(view, recyclerView);
        return view;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(context, 2);
    }

    @Override
    protected void initViews(View view, YRecyclerView recyclerView) {
        super.initViews(view, recyclerView);
        adapter = new DollListApdater(getActivity());
        recyclerView.setAdapter(adapter);
        // Nothing else in this class calls loadDolls outside onRefresh and onLoadMore, so the
        // initial load depends on this delayed refresh.
        recyclerView.refreshDelayed();
    }

    private void loadDolls() {
        Callback<DollHouseListResult> callback = new Callback<DollHouseListResult>() {
            @Override
            public void onCallback(DollHouseListResult retval) {
                handleHouses(retval);
            }

            public void handleHouses(DollHouseListResult retval) {
                // refreshComplete runs before the success check, so the refresh indicator stops on
                // both outcomes.
                recyclerView.refreshComplete();
                if (!retval.isSuccess()) {
                    // The load-more increment is undone, so the next load-more asks for the same
                    // page again. Page 0 is never lowered.
                    if (page > 0) {
                        page -= 1;
                    }
                    return;
                }

                ArrayList<DollHouseInfo> list = (ArrayList<DollHouseInfo>) retval.getResult_data();
                // The size is taken before filtering. For example, the server returns 10 rooms and
                // only 4 match: 4 rows are shown, but size stays 10, so load-more remains enabled.
                int size = 0;
                if (list != null) {
                    size = list.size();
                    list = filterDolls(list);
                }
                showDolls(list, size);
            }
        };
        // The page size of 10 here must match the size == 10 checks in showDolls.
        httpClient.getDollHouseList(gameType, null, 10, page, callback);
    }

    // 只保留分类为 2、3、9 的房间
    private ArrayList<DollHouseInfo> filterDolls(ArrayList<DollHouseInfo> source) {
        // The source order is kept; only rooms whose catid is "2", "3" or "9" are copied.
        ArrayList<DollHouseInfo> dist = new ArrayList<>();
        for (DollHouseInfo houseInfo : source) {
            if (houseInfo.getCatid().equals("2") || houseInfo.getCatid().equals("3") || houseInfo.getCatid().equals("9")) {
                dist.add(houseInfo);
            }
        }
        return dist;
    }

    public void showDolls(ArrayList<DollHouseInfo> list, int size) {
        if (list == null || list.isEmpty()) {
            // An empty first page calls clearMessage. An empty later page keeps the rows already
            // shown. Load-more still follows the raw server page size.
            if (page == 0) {
                clearMessage();
            }
            recyclerView.setLoadingMoreEnabled(size == 10);
        } else {
            if (page == 0) {
                // On page 0 the rows are replaced, so a refresh drops every page loaded earlier.
                adapter.replaceHouses(list);
            } else {
                adapter.addHouses(list);
            }
            recyclerView.setLoadingMoreEnabled(size == 10);
        }
    }
}
