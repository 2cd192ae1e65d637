/*
 * Shows one game's page: a header filled with the game's data, a collapsing app bar, and two tabs
 * (video and live) for that game. onCreate reads the game id and an optional game object from the
 * intent, builds the layout and toolbar, prepares the response callback, and then requests the
 * game detail using the current user's id. A successful response replaces the game, sets the
 * category name, fills the header, builds the pager and tabs, and records the visit in the HotGame
 * history table. Both tab fragments read the app bar's current offset through a shared listener
 * that the app bar's offset callback keeps updated.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.BaseFragmentPagerAdapter;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.HotGame;
import com.ixsatro.common.model.User;
import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.GameHeaderView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.view.GameHomeMoreView;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.fragment.GamesLivingFragment;
import com.ixsatro.video.fragment.GamesVideoFragment;

import java.util.List;

public class GamesRecyclerActivity extends BaseActivity {

    /**
     * Intent extra keys: both start methods write the id extras, and only the Game overload adds
     * the serialized game.
     */
    private static final String EXTRA_GAME = "game";
    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_WANBA_GAME_ID = "wanbaGameId";

    /**
     * Id passed to the detail request and to both tab fragments; it is -1 when the intent lacks
     * it.
     */
    private long gameId;
    /**
     * Holds the intent's game when launched with one, or null until a successful detail response
     * replaces it; the more menu item does nothing while it is null.
     */
    private Game game;
    /**
     * Stays null until the detail response arrives; the toolbar title view shows it only while the
     * app bar is fully collapsed.
     */
    private CharSequence categoryName;

    private GameHeaderView headerView;
    private LinearLayout headLayout;
    private ViewPager viewPager;
    private GameHomeMoreView moreView;

    private Callback<GameResult> gameCallback;
    private UserController userManager;
    private int userId;
    /**
     * Last vertical offset reported by the app bar: 0 when fully expanded, falling to minus the
     * total scroll range when fully collapsed.
     */
    private int scrollOffset;

    /**
     * One instance is shared by both tab fragments so each can read the current app bar offset on
     * demand.
     */
    private OffsetListener offsetProvider = new OffsetListener() {
        @Override
        public int getOffset() {
            return scrollOffset;
        }
    };

    /**
     * Returns without launching when the game is null or its id is not positive, so the activity
     * never gets a non-positive id from here.
     */
    public static void start(Context context, Game game) {
        if (game == null || game.getId() <= 0) return;
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra(EXTRA_GAME_ID, game.getId());
        intent.putExtra(EXTRA_WANBA_GAME_ID, game.getWb_game_id());
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_GAME, game);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * No game object is passed, so the game field stays null until the detail response arrives.
     */
    public static void start(Context context, long gameId, int wanbaGameId) {
        if (gameId <= 0) return;
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        intent.putExtra(EXTRA_WANBA_GAME_ID, wanbaGameId);
        context.startActivity(intent);
    }

    @Override
    protected boolean shouldTintStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserController.getInstance(getApplicationContext());
        // Defaults to -1 when the extra is missing; both start methods refuse to launch with a
        // non-positive id.
        gameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        game = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
        // The views must exist before the request is sent, because the callback writes into the
        // header view and the pager.
        initStatusBar();
        initGameCallback();
        loadGameDetail();
    }

    private void initStatusBar() {
        setContentView(R.layout.activity_games_recyler);
        headLayout = (LinearLayout) findViewById(R.id.rl_head);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        headerView = new GameHeaderView(this, httpManager);
        headLayout.addView(headerView);
        moreView = (GameHomeMoreView) findViewById(R.id.game_home_more_view);
        initToolbar();
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.ds_game_home_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // categoryName is not loaded yet at this point, so the visible title instead comes from
        // the text view updated in the offset listener below.
        collapsingToolbar.setTitle(categoryName);
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                scrollOffset = verticalOffset;
                // Shows the name only when fully collapsed: with a scroll range of 300, an offset
                // of -300 sets the name and -150 clears it; categoryName is read on each call, so
                // it picks up the name set later by the callback.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    titleView.setText(categoryName);
                } else {
                    titleView.setText("");
                }
            }
        });
    }

    /**
     * Called from the success callback, after gameId is known; both fragments get the same offset
     * provider, and each call installs a new adapter.
     */
    private void setupViewPager(ViewPager viewPager) {
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(GamesVideoFragment.newInstance(gameId).setOffsetListener(offsetProvider), "视频");
        adapter.addFragment(GamesLivingFragment.newInstance(gameId).setOffsetListener(offsetProvider), "直播");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ds_menu_games_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the game's description in ForumActivity; nothing happens while the game has not
        // been loaded.
        if (id == R.id.action_more && game != null) {
            ForumActivity.startForum(this, game.getDescription(), "介绍", ForumActivity.typeNoTitle);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initGameCallback() {
        gameCallback = new Callback<GameResult>() {
            @Override
            public void onCallback(GameResult result) {
                // On success the fields are set before the header, pager and history use them; on
                // failure only a long toast with the result's message is shown.
                if (result.isSuccess()) {
                    game = result.getGame();
                    categoryName = game.getCat_name();
                    headerView.setData(game);
                    setupViewPager(viewPager);
                    TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
                    tabLayout.setupWithViewPager(viewPager);
                    // Runs after game is replaced, so the history entry uses the freshly loaded
                    // game.
                    saveHotGameHistory();
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(getApplication()), Toast.LENGTH_LONG);
                }
            }
        };
    }


    /**
     * Keeps a short visit history keyed by category name: an existing category has its look time
     * refreshed, and a new one is inserted after old records are trimmed; nothing is stored when
     * the game or its category name is missing.
     */
    private void saveHotGameHistory() {
        if (game != null && !TextUtils.isEmpty(game.getCat_name())) {
            HotGame hotGame = new HotGame(game, 100, System.currentTimeMillis(), gameId);
            // Matching is by category name, not by game id, so two games sharing a category share
            // one history slot.
            List<HotGame> games = HotGame.find(HotGame.class, "CATNAME = ?", game.getCat_name());
            if (games.size() > 0) {// 已有该游戏的访问记录
                // Every matching record gets a new look time and is saved.
                for (int i = 0; i < games.size(); i++) {
                    hotGame = games.get(i);
                    hotGame.setLook_time(System.currentTimeMillis());// 更新访问时间
                    hotGame.save();
                }
            } else {
                // Only reached for a category with no record yet; the new hotGame built above is
                // the one saved at the end.
                List<HotGame> allGames = HotGame.listAll(HotGame.class, "LOOKTIME DESC");// 根据访问时间进行排序。倒序查询
                int totalGames = allGames.size();
                // The list is sorted newest first, so deleting from index 2 upward keeps the two
                // most recent. With 5 records, indices 4, 3 and 2 go. The new record is saved
                // afterwards.
                if (totalGames >= 3) {// 最多保留3条游戏访问记录
                    for (int i = totalGames - 1; i > 1; i--) {// 删除多余的记录
                        HotGame.delete(allGames.get(i));
                    }
                }
                hotGame.save();
            }
        }

    }

    private void loadGameDetail() {
        User user = userManager.loadUser();
        // A missing user is sent as id 0, so the detail request is made whether or not anyone is
        // logged in.
        userId = (user == null ? 0 : user.getUid());
        httpManager.getGameInfo(gameId, userId, gameCallback);
    }
}
