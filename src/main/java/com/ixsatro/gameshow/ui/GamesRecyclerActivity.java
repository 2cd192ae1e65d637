/*
 * Shows one game's content in a two-column pull-to-refresh grid, with a game header above a tab
 * strip that switches between live streams and videos. Refresh and load-more run through helper
 * listener and callback classes, which call back into the package-private methods here. resetPage
 * or incrementPage adjusts a counter, loadVideos sends the request, onVideoLoaded fills the
 * adapter, and finishRefresh ends the pull state. videoMode and sortType together choose which
 * page counter and which request apply, and the adapter is given the same mode and sort so the
 * shown list matches them. After enterVideoMode runs, the tabs stay locked to videos.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.GameResult;
import com.ixsatro.gameshow.http.rs.LiveResultList;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.HotGame;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.recycler.adapter.GamesVideoRecyclerAdapter1;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.view.GameHeaderView;

import java.util.ArrayList;
import java.util.List;

public class GamesRecyclerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set from the intent by start(Context, Game). It stays null when the activity is started with
     * only an id, and saveHistory then records nothing.
     */
    Game game;
    GamesVideoRecyclerAdapter1 adapter;

    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_GAME = "game";

    private TextView livingTab;
    private TextView videoTab;
    private TextView emptyView;
    private LinearLayout videoContainer;
    private RadioGroup navigationGroup;
    private ImageView tabLine;

    private UserManager accountManager;
    YRecyclerView recyclerView;

    // 3 = hot, 2 = newest, 1 = most clicked
    int sortType = 3;
    GameHeaderView headerView;
    View navigationView;

    /**
     * Page counter for the live list. hotPage, newestPage and clickPage are separate counters for
     * the three video sorts, so each sort keeps its own position when the user switches between
     * them.
     */
    int page;
    int hotPage;
    int newestPage;
    int clickPage;

    /**
     * Number of live items requested per page in loadVideos.
     */
    private int pageSize = 12;

    /**
     * Read from the intent extra in onCreate; it is -1 when the extra is missing.
     */
    private long gameId;

    /**
     * Read by onClick and animateHeader to decide where the video tab container moves and whether
     * the video tab may be selected; nothing in this class changes it.
     */
    boolean headerCentered = false;

    private int videoWidth;
    /**
     * Set by enterVideoMode. While it is true, onClick ignores both tabs.
     */
    private boolean tabsLocked = false;

    private ResultCallback<VideoResultList> videoCallback;
    private ResultCallback<GameResult> gameCallback;
    private ResultCallback<LiveResultList> liveCallback;

    int livePage;
    int totalCount;
    private int userId;


    /**
     * Passes both the id and the serialized game, so saveHistory can record the visit.
     */
    public static void start(Context context, Game game) {
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra(EXTRA_GAME_ID, game.getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_GAME, game);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Passes only the id, so the game extra is absent and the header data has to come from
     * loadGameInfo.
     */
    public static void start(Context context, long gameId) {
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = UserManager.getInstance(getApplicationContext());
        gameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        game = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
        initCallbacks();
        initViews();
    }

    /**
     * False for the live tab and true for videos. loadVideos, resetPage, incrementPage and
     * finishRefresh use it to choose between the live counter and a sort counter.
     */
    private boolean videoMode = false;

    private void initViews() {
        recyclerView = new YRecyclerView(getApplicationContext());
        setContentView(recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setOnRefreshListener(new GamesRefreshListener(this));

        recyclerView.autoRefresh();

        // The header and the tab strip both start hidden and are added in this order, so the game
        // header sits above the tabs.
        headerView = new GameHeaderView(context, apiClient);
        headerView.setVisibility(View.GONE);
        recyclerView.addHeaderView(headerView);

        navigationView = createNavigationView();
        navigationView.setVisibility(View.GONE);
        recyclerView.addHeaderView(navigationView);

        adapter = new GamesVideoRecyclerAdapter1(context);
        recyclerView.setAdapter(adapter);
    }

    private View createNavigationView(){
        View navigationView = LayoutInflater.from(context).inflate(R.layout.games_navigation_layout, null);
        navigationView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        livingTab = (TextView) navigationView.findViewById(R.id.tv_game_living);
        videoTab = (TextView) navigationView.findViewById(R.id.tv_game_video);
        videoContainer = (LinearLayout) navigationView.findViewById(R.id.ll_game_video);
        tabLine = (ImageView) navigationView.findViewById(R.id.tv_game_line);
        emptyView = (TextView) navigationView.findViewById(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);

        livingTab.setSelected(true);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Starts the video tab container shifted right by half the screen width, using integer
        // division, e.g. 540 pixels on a 1080-pixel display. enterVideoMode resets it to 0.
        videoContainer.setTranslationX(width / 2);
        navigationGroup = (RadioGroup) navigationView.findViewById(R.id.rg_navigation);
        navigationGroup.setOnCheckedChangeListener(this);
        // The sort radio buttons stay invisible until the video tab is chosen.
        navigationGroup.setVisibility(View.INVISIBLE);

        livingTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        return navigationView;
    }

    /**
     * Only the video and game-info callbacks are kept. loadVideos creates a new live callback for
     * each live request.
     */
    private void initCallbacks() {
        videoCallback = new GamesVideoCallback(this);
        gameCallback = new GameInfoCallback(this);
    }

    /**
     * Ends the pull state for the current sort. A counter of 0 means a refresh just finished, and
     * a higher counter means a load-more. In live mode the live counter is consulted instead.
     */
    final void finishRefresh() {
        if (!videoMode) {
            if (page == 0) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }
            return;
        }
        switch (sortType) {
            case 3:
                if (hotPage == 0) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                break;

            case 2:
                if (newestPage == 0) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                break;

            case 1:
                if (clickPage == 0) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                break;

        }
    }

    /**
     * On the first page of the current sort, an empty result shows the empty text and leaves the
     * adapter's current videos in place, while a non-empty result replaces them. Later pages are
     * appended. A sortType outside 1 to 3 leaves the adapter unchanged.
     */
    public void onVideoLoaded(VideoResultList result) {
        ArrayList<Video> videos = result.getList();
        switch (sortType) {
            case 3:
                if (hotPage == 0) {
                    if (result.isEmpty()) {
                        showEmpty();
                    } else {
                        adapter.setVideos(videos);
                    }
                } else {
                    adapter.addVideos(videos);
                }
                break;

            case 2:
                if (newestPage == 0) {
                    if (result.isEmpty()) {
                        showEmpty();
                    } else {
                        adapter.setVideos(videos);
                    }
                } else {
                    adapter.addVideos(videos);
                }
                break;

            case 1:
                if (clickPage == 0) {
                    if (result.isEmpty()) {
                        showEmpty();
                    } else {
                        adapter.setVideos(videos);
                    }
                } else {
                    adapter.addVideos(videos);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // While tabsLocked is true, clicks on either tab do nothing.
        if (!tabsLocked) {
            if (v == livingTab) {
                adapter.setLiveMode(true);
                videoMode = false;
                if (headerCentered) {
                    animateHeader();
                    navigationGroup.setVisibility(View.INVISIBLE);
                }
                livingTab.setSelected(true);
                videoTab.setSelected(false);
            } else if (v == videoTab) {
                // The video tab switches mode only when headerCentered is false; otherwise the
                // click falls through to the data check below.
                if (!headerCentered) {
                    adapter.setLiveMode(false);
                    adapter.setListType(sortType);
                    videoMode = true;
                    navigationGroup.setVisibility(View.VISIBLE);
                    animateHeader();

                    livingTab.setSelected(false);
                    videoTab.setSelected(true);
                }
            }
            // If the adapter holds nothing for the selected mode, a refresh starts to fetch it;
            // otherwise the existing rows are redrawn.
            if (adapter.getDataCount() == 0) {
                recyclerView.autoRefresh();
            } else {
                recyclerView.notifyDataChanged();
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Empty text from the previous sort is hidden before switching. An unknown checkedId keeps
        // the current sortType.
        hideEmpty();
        if (checkedId == R.id.rb_hot) {
            sortType = 3;
        } else if (checkedId == R.id.rb_newest) {
            sortType = 2;
        } else if (checkedId == R.id.rb_clickest) {
            sortType = 1;
        }
        recyclerView.notifyDataChanged();
        adapter.setListType(sortType);
        adapter.notifyListChanged();
        // getDataCount is read after setListType, so an empty count for the new sort starts a
        // fetch and a sort that already has rows is not reloaded.
        if (adapter.getDataCount() == 0) {
            recyclerView.autoRefresh();
        }
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    final void loadVideos() {
        User user = accountManager.getUser();
        // A signed-out user is sent as uid 0.
        userId = user == null ? 0 : user.getUid();
        if (videoMode) {
            // Each sort requests its own page counter. For example, with sortType 2 and newestPage
            // 3 the request asks for page 3 of sort 2.
            switch (sortType) {
                case 3:
                    apiClient.getGameVideoList(1,gameId, userId, hotPage, sortType, videoCallback);
                    break;
                case 2:
                    apiClient.getGameVideoList(1,gameId, userId, newestPage, sortType, videoCallback);
                    break;
                case 1:
                    apiClient.getGameVideoList(1, gameId, userId, clickPage, sortType, videoCallback);
                    break;
            }
        } else {
            adapter.setLiveMode(true);
            // Live mode uses page and the 12-item pageSize.
            apiClient.getGameLiveList(page, gameId, pageSize, new GamesLiveCallback(this));

        }
        // Game info is fetched along with the list until the header holds a game; after that,
        // loads skip it.
        if(headerView.getGame()==null){
            loadGameInfo();
        }
    }

    /**
     * Records the game in local history. If entries with the same category name exist, each gets a
     * new look time and is saved. Otherwise the oldest entries are trimmed
     * before the new one is saved: with 10 entries sorted newest first, indices 9, 8 and 7 are
     * deleted, 7 remain, and the new one makes 8.
     */
    final void saveHistory() {
        if (this.game != null) {// 记录游戏
            Game game = this.game;
            HotGame hotGame = new HotGame(game, 100, System.currentTimeMillis(), gameId);
            List<HotGame> allHotGames = HotGame.find(HotGame.class,
                    "CATNAME = ?", game.getCat_name());
            if (allHotGames.size() > 0) {
                for (int i = 0; i < allHotGames.size(); i++) {
                    // Each matching entry gets a new time and is saved. The HotGame built above is
                    // discarded in this branch.
                    hotGame = allHotGames.get(i);
                    hotGame.setLook_time(System.currentTimeMillis());
                    hotGame.save();
                }
            } else {// allHotGames.size() <= 0
                List<HotGame> hotGames = HotGame.listAll(HotGame.class,
                        "LOOKTIME DESC");
                int size = hotGames.size();
                // drop the oldest entries beyond the first seven
                if (size > 7) {
                    // With 8 entries, size becomes 7 and only index 7 is deleted. With exactly 7,
                    // nothing is deleted and the new entry makes 8.
                    size--;
                    for (; size > 6; size--) {
                        HotGame.delete(hotGames.get(size));
                    }
                }
                // The new entry is saved after trimming, so it cannot be among the deleted rows.
                hotGame.save();
            }
        }
    }
    
    private void loadGameInfo() {
        User user = accountManager.getUser();
        userId = user == null ? 0 : user.getUid();
        apiClient.getGameInfo(gameId, userId,gameCallback);
    }

    /**
     * Switches to videos for the rest of the activity's life. It hides the live tab and the
     * underline, shows the sort buttons, widens the container to the full row and loads the
     * current sort's list.
     */
    final void enterVideoMode() {
        // Must be set before buildContainerParams, which picks MATCH_PARENT only when tabsLocked
        // is true.
        tabsLocked = true;
        adapter.setLiveMode(false);

        livingTab.setVisibility(View.GONE);

        navigationGroup.setVisibility(View.VISIBLE);
        tabLine.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = buildContainerParams();
        videoContainer.setLayoutParams(layoutParams);

        adapter.setListType(sortType);
        videoMode = true;
        videoContainer.setTranslationX(0);
        videoTab.setSelected(true);

        loadVideos();
    }

    /**
     * Changes and returns the container's existing layout params object instead of creating a new
     * one.
     */
    private ViewGroup.LayoutParams buildContainerParams() {
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        if (tabsLocked) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return layoutParams;
    }

    /**
     * Only the counter for the current mode and sort is reset; the others keep their values.
     */
    final void resetPage() {
        if (videoMode) {
            switch (sortType) {
                case 3:
                    hotPage = 0;
                    break;
                case 2:
                    newestPage = 0;
                    break;
                case 1:
                    clickPage = 0;
                    break;
            }
        } else {
            page = 0;
        }
    }

    private void decrementPage() {
        if (!videoMode || hotPage <= 0) {
            if (page > 0) {
                page--;
            }
        } else {
            hotPage--;
        }
    }

    /**
     * Uses the same selection as resetPage. In video mode, a sortType outside 1 to 3 changes no
     * counter.
     */
    final void incrementPage() {
        if (videoMode) {
            switch (sortType) {
                case 3:
                    hotPage++;
                    break;
                case 2:
                    newestPage++;
                    break;
                case 1:
                    clickPage++;
                    break;
            }
        } else {
            page++;
        }
    }

    /**
     * Moves the video tab container along translationX. When headerCentered is true, the target is
     * half the header width. Otherwise the target is the header width minus the container width,
     * and that move is added only when the container is wider than half the header. For example,
     * with a 1080-wide header and a 600-wide container, 600 > 540 and the target is 480; with a
     * 300-wide container no move is added.
     */
    private void animateHeader() {

        com.b.a.d animatorSet = new com.b.a.d();

        float halfWidth = headerView.getWidth() * 0.5f;
        // Widths are read at call time, so both views must already be laid out or they report 0.
        videoWidth = videoContainer.getWidth();
        LogUtils.d("test", " xxxxx = " + ((videoWidth - halfWidth)) + ", "
                + "f = " + halfWidth + ". mGameLiving.getWidth() = " + livingTab.getWidth());

        if(headerCentered){
            animatorSet.a(new com.b.a.a_2[]{com.b.a.m.a(videoContainer, "translationX", new float[]{halfWidth})});
        } else {
            if (videoWidth > halfWidth) {
                animatorSet.a(new com.b.a.a_2[]{com.b.a.m.a(videoContainer, "translationX", new float[]{headerView.getWidth() - videoWidth})});
            }
        }

        animatorSet.a(new LinearInterpolator());
        com.b.a.d lastAnim = new com.b.a.d();
        lastAnim.a(AnimationUtils.loadInterpolator(GamesRecyclerActivity.this,
                android.R.anim.decelerate_interpolator));
        lastAnim.a(new com.b.a.a_2[]{animatorSet});

        lastAnim.c(250L);
        lastAnim.a();
        lastAnim.a(new NavigationAnimatorListener(this));
    }
}
