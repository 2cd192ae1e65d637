/*
 * Shows hot games in a three-column pull-to-refresh grid, topped by a horizontal strip of games
 * from local history. A refresh listener and a callback helper page through the server list via
 * loadGames, hasMore and onLoadError, which share pageIndex and totalCount. The history strip is
 * read from the local store when the views are created and again on every resume.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.HotGame;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.view.HorizontalListView;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.HotGameAdapter;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class HotGameFragment extends BaseFragment implements View.OnClickListener {

    private static final int PAGE_SIZE = 15;
    private View rootView;
    YRecyclerView recyclerView;

    View emptyView;
    HotGameAdapter gameAdapter;

    int pageIndex;
    protected int totalCount;

    private UserController userManager;
    private TextView recommendText;
    private HorizontalListView horizontalList;

    ArrayList<Game> games;

    /**
     * Launches HotGameActivity, not this fragment.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HotGameActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initHttpClient();

        // The inflated view is kept across onCreateView calls. If it is still attached to an old
        // parent, it is detached and returned as it is; otherwise a new one is inflated and set
        // up.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_hotgame, null);
            initViews(inflater,rootView);
        }
        return rootView;
    }

    private void initViews( LayoutInflater inflater,View rootView) {
        userManager = UserController.getInstance(context.getApplicationContext());
        recommendText = (TextView)rootView.findViewById(R.id.tx_recommend);
        recyclerView = (YRecyclerView) rootView.findViewById(R.id.listview);
        // The empty layout is added as a header row, so it scrolls with the grid.
        emptyView = inflater.inflate(R.layout.refreshable_empty,null);
        recyclerView.addHeaderView(emptyView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        horizontalList = (HorizontalListView)rootView.findViewById(R.id.horizontal_list_view);
        horizontalList.setItemResource(R.layout.hot_game_item);
        horizontalList.setText(R.string.common_game);
        gameAdapter = new HotGameAdapter();
        recyclerView.setOnRefreshListener(new HotGameFragmentRefreshListener(this));
        // The history strip is filled before the adapter is attached and the first refresh starts.
        loadHotGames();
        recyclerView.setAdapter(gameAdapter);
        recyclerView.autoRefresh();
    }

    final void loadGames() {
        int uid = userManager.getUser() == null ? 0 : userManager.getUser()
                .getUid();
        httpClient.getHotGames(uid, pageIndex, gameCallback);
    }


    private Callback<GameResultList> gameCallback = new HotGameFragmentCallback(this);

    /**
     * Reads history newest first. The strip is hidden when there are no entries.
     */
    private void loadHotGames() {
        List<HotGame> hotGames = HotGame.listAll(HotGame.class,
                "LOOKTIME DESC");
        if (hotGames.size() > 0) {
            horizontalList.setVisibility(View.VISIBLE);
            horizontalList.setList(hotGames);
        } else {
            horizontalList.setVisibility(View.GONE);
        }
    }

    /**
     * Pages hold PAGE_SIZE (15) games. With totalCount 40, pageIndex 1 gives 40 > 30, so there is
     * more; pageIndex 2 gives 40 > 45, so there is none.
     */
    boolean hasMore() {
        return totalCount > (pageIndex + 1) * PAGE_SIZE;
    }

    final void onLoadError() {
        // A load-more failure rolls back pageIndex so the page can be retried. A first-page
        // failure during a refresh shows the network error view, and any other failure shows a
        // toast.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtils.show(context.getApplicationContext(), R.string.not_active_network,
                    Toast.LENGTH_SHORT);
        } else if (recyclerView.isRefreshing()) {
            recyclerView.showNetworkError();
        } else {
            ToastUtils.show(context.getApplicationContext(), R.string.not_active_network,
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, so entries saved while the fragment was hidden show up.
        loadHotGames();
    }
}
