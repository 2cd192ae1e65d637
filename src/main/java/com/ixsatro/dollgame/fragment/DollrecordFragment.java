/*
 * Shows a paged list of play records for one game type. onRefresh and onLoadMore move the page and
 * call loadRecords, which requests 10 records using gameType, userId and filterType. A successful
 * response goes to showRecords; a failed one shows the server message in a toast. For game type
 * "4" only, the list gets a header with three filter tabs and sends the current user's id. Tapping
 * a tab sets filterType, recolours the tabs, updates the adapter and asks the list to refresh.
 */
package com.ixsatro.dollgame.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.RecordListResult;
import com.ixsatro.common.model.Record;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dollgame.dapter.RecordAdapter;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class DollrecordFragment extends RecyclerViewFragment implements View.OnClickListener {
    private RecordAdapter adapter;
    public static final String GAME_KEY = "playtogether_game";
    private static final String GAME_TYPE_KEY = "playtogether_game_type";
    private String gameType;
    /**
     * Zero-based page index, sent with the request and read in showRecords to choose between
     * replacing and appending rows.
     */
    private int page = 0;
    /**
     * Holds the provider given to setRecordQuery. This field is shadowed by the local Callback of
     * the same name inside loadRecords.
     */
    private RecordQuery callback;
    private TextView catchTab, uncatchTab, raffleTab;
    /**
     * Both stay null unless gameType is "4", and they are passed to getRecordList as they are.
     */
    private String userId, filterType;
    /**
     * Resolved in onCreateView before initViews runs, because updateTabColors reads them.
     */
    private int selectedColor, normalColor;
    private LinearLayout myRecordLayout;

    /**
     * Contract for an owner to supply a user id, filter type and game type; setRecordQuery stores
     * it.
     */
    interface RecordQuery {
        String getUserId();

        String getFilterType();

        String getGameType();
    }

    public static DollrecordFragment newInstance(String gameType) {
        DollrecordFragment fragment = new DollrecordFragment();
        Bundle args = new Bundle();
        args.putString(GAME_TYPE_KEY, gameType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        resetPage();
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        nextPage();
        loadRecords();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires creation through newInstance; without arguments, getArguments returns null and
        // this line throws.
        gameType = bundle.getString(GAME_TYPE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        selectedColor = ContextCompat.getColor(context, R.color.color_dashen);
        normalColor = ContextCompat.getColor(context, R.color.color_333333);
        View view = inflater.inflate(R.layout.recyler_view_fragment_layout, container, false);
        recyclerView = (YRecyclerView) view.findViewById(R.id.yv_list);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(createLayoutManager());
        // Half a dp is converted to pixels for the space between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dipToPx(context, 0.5f), true));
        recyclerView.setOffsetListener(offsetListener);
        recyclerView.setOnRefreshListener(this);
        initViews(view, recyclerView);
        return view;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    @Override
    protected void initViews(View view, YRecyclerView recyclerView) {
        super.initViews(view, recyclerView);
        // Only game type "4" builds the tab header. For other types the tab fields stay null, so
        // the comparisons in onClick never match.
        if ("4".equals(gameType)) {
            recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            // Requires a loaded user; a null from loadUser throws here.
            userId = "" + UserController.getInstance(context).loadUser().getUid();
            // The list starts on filter "1", so the catch tab is highlighted first.
            filterType = "1";
            View headerView = LayoutInflater.from(context).inflate(R.layout.doll_record_fragment_layout, recyclerView, false);
            recyclerView.addHeaderView(headerView);
            myRecordLayout = (LinearLayout) headerView.findViewById(R.id.layout_my_record);
            catchTab = (TextView) headerView.findViewById(R.id.tv_catch);
            uncatchTab = (TextView) headerView.findViewById(R.id.tv_uncatch);
            raffleTab = (TextView) headerView.findViewById(R.id.tv_raffle);
            updateTabColors(filterType);
            catchTab.setOnClickListener(this);
            uncatchTab.setOnClickListener(this);
            raffleTab.setOnClickListener(this);
        }
        // The adapter receives the starting filter, which is null for every game type except "4".
        adapter = new RecordAdapter(getActivity(), gameType, filterType);
        recyclerView.setAdapter(adapter);
        recyclerView.refreshDelayed();
    }

    public void setRecordQuery(RecordQuery provider) {
        callback = provider;
    }

    private void loadRecords() {
        Callback<RecordListResult> callback = new Callback<RecordListResult>() {
            @Override
            public void onCallback(RecordListResult retval) {
                handleRecords(retval);
            }

            public void handleRecords(RecordListResult retval) {
                // Refreshing stops before the branch, so both outcomes end the indicator.
                stopRefreshing();
                if (retval.isSuccess()) {
                    ArrayList<Record> list = (ArrayList<Record>) retval.getResult_data();
                    showRecords(list);
                } else
                    ToastUtil.showToast(context, retval.getMsg(context), Toast.LENGTH_SHORT);
            }
        };
        // page and the page size of 10 are sent as strings; the 10 must match the check in
        // showRecords.
        httpClient.getRecordList("" + page, "10", gameType, userId, filterType, callback);
    }

    private void stopRefreshing() {
        recyclerView.refreshComplete();
    }

    public void showRecords(ArrayList<Record> list) {
        // An empty first page for game type "4" clears the adapter rows instead of calling
        // clearMessage, so the header tabs stay usable. An empty later page only turns load-more
        // off.
        if (list.isEmpty()) {
            if (page == 0) {
                if (!"4".equals(gameType)) {
                    clearMessage();
                } else
                    adapter.clearAndNotify();
            } else {
                recyclerView.setLoadingMoreEnabled(false);
            }
        } else {
            if (page == 0) {
                adapter.replaceRecords(list);
            } else {
                adapter.addRecords(list);
            }
            // A full page of 10 keeps load-more on; for example, 7 records means the last page was
            // reached.
            recyclerView.setLoadingMoreEnabled(list.size() == 10);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab codes are "1" for catch, "0" for uncatch and "2" for raffle. Each tap updates the
        // highlight and the adapter status, then requests a delayed refresh so the list reloads
        // under the new filter.
        if (v == catchTab) {
            filterType = "1";
            updateTabColors(filterType);
            adapter.setStatus(filterType);
            recyclerView.refreshDelayed();
        } else if (v == uncatchTab) {
            filterType = "0";
            updateTabColors(filterType);
            adapter.setStatus(filterType);
            recyclerView.refreshDelayed();
        } else if (v == raffleTab) {
            filterType = "2";
            updateTabColors(filterType);
            adapter.setStatus(filterType);
            recyclerView.refreshDelayed();
        }
    }

    /**
     * Any other value, including null, leaves all three colours unchanged.
     */
    public void updateTabColors(String option) {
        if ("1".equals(option)) {
            catchTab.setTextColor(selectedColor);
            raffleTab.setTextColor(normalColor);
            uncatchTab.setTextColor(normalColor);
        } else if ("2".equals(option)) {
            catchTab.setTextColor(normalColor);
            raffleTab.setTextColor(selectedColor);
            uncatchTab.setTextColor(normalColor);
        } else if ("0".equals(option)) {
            catchTab.setTextColor(normalColor);
            raffleTab.setTextColor(normalColor);
            uncatchTab.setTextColor(selectedColor);
        }
    }

    private void resetPage() {
        page = 0;
    }

    private void nextPage() {
        page += 1;
    }
}
