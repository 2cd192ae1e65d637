/*
 * Shows a paged grid of one game's videos, ten per page, under a header that displays the game
 * itself. onRefresh resets page to 0 and onLoadMore advances it, then loadVideos requests that
 * page. Responses go straight to listCallback, which fills the adapter or shows the empty or error
 * state. setGameId sets the game to list and starts a refresh. setGame binds the game into the
 * header if the header is already built; otherwise buildHeader binds it later. Tapping the header
 * opens GamesRecyclerActivity for that game.
 */
package com.ixsatro.video.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.GameItemView;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.VideoGridAdapter;

import java.util.ArrayList;

/**
 * 游戏视频 列表
 */
public class VideoInGameFragment extends RecyclerViewFragment {

    private int gameId;

    private Game game;
    private GameItemView gameItemView;

    private VideoGridAdapter adapter;

    /**
     * Zero-based index of the page most recently requested.
     */
    private int page;
    /**
     * Set from each successful response; hasMore reads it.
     */
    private int totalCount;

    private UserController userManager;

    /**
     * Shared response handler: page 0 replaces the grid and later pages append to it. On failure
     * page is stepped back, so page 2 failing leaves page at 1 and the next load-more asks for
     * page 2 again.
     */
    private Callback<VideoResultList> listCallback = new Callback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            // The refresh indicator is stopped on every outcome, success or failure.
            recyclerView.finishRefreshing();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                ArrayList<Video> videos = result.getList();
                if (result.isEmpty()) {
                    // An empty first page shows the empty view; an empty later page only turns off
                    // load-more.
                    if (page == 0) {
                        recyclerView.showEmptyView((String) null);

                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                } else {
                    if (page == 0) {
                        adapter.setVideos(videos);
                    } else {
                        adapter.appendVideos(videos);
                    }
                    // a full page of 10 means there may be more to load
                    recyclerView.setLoadingMoreEnabled(videos.size() == 10);
                }
            } else {
                if (page > 0) {
                    page--;
                }
                if (result.isNetworkErr()) {
                    recyclerView.showNetworkError();
                } else {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        }
    };

    /**
     * Does nothing until setGame has supplied a non-null game.
     */
    private View.OnClickListener gameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (game != null) {
                GamesRecyclerActivity.start(context, game);
            }
        }
    };

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 0;
        loadVideos();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        page++;
        loadVideos();
    }


    @Override
    protected void initViews(View view, YRecyclerView refreshList) {
        // buildHeader comes after super.initViews because it adds its header to the recyclerView
        // field.
        super.initViews(view, refreshList);
        adapter = new VideoGridAdapter(context, httpClient);
        adapter.setShowNickInfo(false);

        // loadVideos reads userManager, so no load may run before initViews.
        userManager = UserController.getInstance(getContext());
        buildHeader();
        refreshList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 10.0f)));
        refreshList.setAdapter(adapter);
    }


    /**
     * Unlike setGame, this accepts any id and calls startRefreshing immediately.
     */
    public void setGameId(int gameId) {
        this.gameId = gameId;
        startRefreshing();
    }

    /**
     * Builds the header as a vertical stack: a 10dp spacer, a 0.5dp line in color_e5e5e5, then the
     * game item. The game item's icon is resized to 40x40dp and its follow-count text is set to
     * gray (196, 196, 196).
     */
    private void buildHeader() {
        LinearLayout headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);

        View topMarginView = new View(context);
        headerView.addView(topMarginView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 10.0f)));

        View headerTopLine = new View(context);
        int color = context.getResources().getColor(R.color.color_e5e5e5);
        headerTopLine.setBackgroundColor(color);
        headerView.addView(headerTopLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 0.5f)));

        gameItemView = new GameItemView(context);
        gameItemView.setOnClickListener(gameClickListener);
        ImageView gameIcon = (ImageView) gameItemView.findViewById(R.id.img);
        ViewGroup.LayoutParams params = gameIcon.getLayoutParams();
        params.width = DensityUtils.dp2px(context, 40.0f);
        params.height = DensityUtils.dp2px(context, 40.0f);
        gameIcon.setLayoutParams(params);
        gameItemView.setRequest(httpClient);
        color = Color.rgb(196, 196, 196);
        gameItemView.setFousCountTvColor(color);


        headerView.addView(gameItemView);
        // Covers setGame having run before the views existed; otherwise setGame binds the game
        // itself.
        if (game != null) {
            gameItemView.bindGame(game);
        }

        recyclerView.addHeaderView(headerView);

    }


    /**
     * uid is 0 when nobody is signed in. The response goes to listCallback with no check that page
     * is unchanged since this request.
     */
    private void loadVideos() {
        User user = userManager.loadUser();
        int uid = user != null ? user.getUid() : 0;
        httpClient.getGameVideos(gameId, uid, page, listCallback);
    }

    public void release() {

    }

    /**
     * A null game is ignored and the previous one is kept.
     */
    public void setGame(Game game) {
        if (game != null) {
            this.game = game;
            if (gameItemView != null) {
                gameItemView.bindGame(game);
            }
        }
    }

    /**
     * True when the total exceeds the items covered up to the current page. With page 1 (20 items)
     * and totalCount 25, 25 > 20 gives true; with totalCount 20 it gives false.
     */
    private boolean hasMore() {
        return totalCount > (page + 1) * 10;
    }

}
