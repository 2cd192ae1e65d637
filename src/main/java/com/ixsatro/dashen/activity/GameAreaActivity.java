/*
 * Shows a paged, pull-to-refresh list of games from the server, under a header that holds a row of
 * hot games read from local storage. Refreshing resets page to 0 and loading more increments it,
 * and both call loadGames, whose answer arrives in gameCallback. The callback fills or extends the
 * adapter, or on failure steps page back so the same page is requested next time. The hot-games
 * row is rebuilt on create and again on every resume.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.HotGame;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.HorizontalListView;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.HotGameAdapter;
import com.ixsatro.gameshow.R;
import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GameAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A full page holds this many games, and a shorter page means there are no more pages to load.
     */
    private static final int PAGE_SIZE = 15;
    private YRecyclerView recyclerView;
    private HorizontalListView hotGameList;
    private HotGameAdapter adapter;
    private UserController session;
    private ImageButton closeButton;
    /**
     * Zero-based index of the last page requested. Failures step it back so that paging stays in
     * line with what the list shows.
     */
    private int page;
    private ArrayList<Game> games;
    private TextView commonGameLabel;
    protected int pendingCount;

    public static void start(Context context) {
        Intent starter = new Intent(context, GameAreaActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_area);
        initStatusBar();
    }

    /**
     * Sets up the close button, the list, its header and the refresh listener. The header views
     * must be found before loadHotGames uses them.
     */
    private void initStatusBar() {
        session = UserController.getInstance(context.getApplicationContext());
        closeButton = (ImageButton) findViewById(R.id.ib_area_close);
        closeButton.setOnClickListener(this);
        recyclerView = (YRecyclerView) findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        View headView = LayoutInflater.from(context).inflate(R.layout.game_area_head, null);
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.addHeaderView(headView);
        commonGameLabel = (TextView) headView.findViewById(R.id.tv_common_game);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 5.0F)));
        hotGameList = (HorizontalListView) headView.findViewById(R.id.horizontal_list_view);
        hotGameList.setItemResource(R.layout.hot_game_item);
        adapter = new HotGameAdapter();
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadGames();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadGames();
            }
        });
        loadHotGames();
        recyclerView.setAdapter(adapter);
        recyclerView.refreshDelayed();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        }
    }

    private void loadGames() {
        // A user who is not logged in asks with user id 0.
        int userId = session.loadUser() == null ? 0 : session.loadUser().getUid();
        httpManager.getGameList(userId, page, gameCallback);
    }

    private void loadHotGames() {
        // Sorted by LOOKTIME, highest first. An empty result hides both the row and its label.
        List<HotGame> hotGames = HotGame.listAll(HotGame.class, "LOOKTIME DESC");
        if (hotGames.size() > 0) {
            hotGameList.setVisibility(View.VISIBLE);
            hotGameList.setList(hotGames);
            commonGameLabel.setVisibility(View.VISIBLE);
        } else {
            hotGameList.setVisibility(View.GONE);
            commonGameLabel.setVisibility(View.GONE);
        }
    }

    private Callback<GameResultList> gameCallback = new Callback<GameResultList>() {
        @Override
        public void onCallback(GameResultList result) {
            handleResult(result);
        }

        // Stops the refresh indicator first, whatever the result. On page 0, 15 games replace the
        // list and enable load-more. On page 2, 9 games are appended and load-more is disabled. An
        // empty page 0 shows the empty view, while an empty later page only disables load-more.
        public void handleResult(GameResultList result) {
            recyclerView.finishRefreshing();
            if (result.isSuccess()) {
                games = result.getList();
                if (result.isEmpty()) {
                    if (page == 0) {
                        recyclerView.showEmptyView(null);
                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                } else {
                    if (page == 0) {
                        adapter.setGames(games);
                    } else {
                        adapter.addGames(games);
                    }
                    recyclerView.setLoadingMoreEnabled(games.size() == PAGE_SIZE);
                }
            } else {
                if (result.isNetworkErr()) {
                    handleLoadError();
                } else {
                    // For other failures, page is also stepped back so the next load-more asks for
                    // the same page again, and the server's message is shown.
                    if (page > 0) {
                        page--;
                    }
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        }
    };

    /**
     * A network failure on a later page steps page back and shows a toast. On the first page, an
     * empty list shows the network error view, while a list that already has content keeps it and
     * only shows a toast.
     */
    private void handleLoadError() {
        if (page > 0) {
            page--;
            ToastUtil.showToastRes(context.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (recyclerView.isEmpty()) {
                recyclerView.showNetworkError();
            } else {
                ToastUtil.showToastRes(context.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Reloads the hot-games row from local storage so that changes made while the screen was away
     * are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadHotGames();
    }
}
