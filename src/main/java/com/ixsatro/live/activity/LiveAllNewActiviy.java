/*
 * Shows live rooms as tabbed pages: an All tab first, one tab per game category, and an Other tab
 * last. The category list comes from the intent or, when it is absent, from getCatLiveAnchors,
 * which keeps only categories with at least two anchors. initStatusBar then builds cidList and
 * adds the two fixed tabs to topGameLists, so both lists share the same index order. setupPager
 * binds the pager and the tab view and selects the tab for the requested cid.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CatLiveResultList;
import com.ixsatro.common.model.CatGame;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.fragment.GamesLiveAllFragment;
import com.ixsatro.live.fragment.GamesLivingFragment;
import com.ixsatro.live.fragment.GamesOtherFragment;
import com.ixsatro.video.game.SelectedGame;
import com.ixsatro.video.view.GameChoseTaBView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部直播间
 */
public class LiveAllNewActiviy extends BaseActivity {

    private static final String TAG = LiveAllNewActiviy.class.getSimpleName();

    /**
     * These negative ids mark the two fixed tabs, both in cidList and on their SelectedGame
     * entries. ALL_GAMES_CID is also the default cid when the intent carries none.
     */
    public static final long ALL_GAMES_CID = -1024L;
    public static final long OTHER_GAMES_CID = -2048L;

    private static final String EXTRA_GAME_CID = "game_cid";
    private static final String EXTRA_TOP_GAME_LIST = "top_game_list";

    private ViewPager viewPager;
    private GameChoseTaBView tabLayout;

    /**
     * Null until onCreate reads the intent. Afterwards it holds the tab entries in page order,
     * including the two fixed tabs once initStatusBar has run.
     */
    private ArrayList<SelectedGame> topGameLists = null;
    private long currentCid;
    /**
     * Holds one cid per tab, in the same order as topGameLists; it is used only to find the
     * starting page.
     */
    private ArrayList<Long> cidList;

    public static void startWithGamesAndCid(Context context, ArrayList<SelectedGame> gameLists, long gameCid) {
        Intent intent = new Intent(context, LiveAllNewActiviy.class);
        intent.putExtra(EXTRA_TOP_GAME_LIST, gameLists);
        intent.putExtra(EXTRA_GAME_CID, gameCid);
        context.startActivity(intent);
    }

    public static void startWithCid(Context context, long gameCid) {
        Intent intent = new Intent(context, LiveAllNewActiviy.class);
        intent.putExtra(EXTRA_GAME_CID, gameCid);
        context.startActivity(intent);
    }

    public static void startWithGames(Context context, ArrayList<SelectedGame> gameLists) {
        Intent intent = new Intent(context, LiveAllNewActiviy.class);
        intent.putExtra(EXTRA_TOP_GAME_LIST, gameLists);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.activity_live_all_new);
        topGameLists = (ArrayList<SelectedGame>) getIntent().getSerializableExtra(EXTRA_TOP_GAME_LIST);
        // Without a cid extra, the All tab (index 0 in cidList) is selected.
        currentCid = getIntent().getLongExtra(EXTRA_GAME_CID, ALL_GAMES_CID);
        LogUtils.debug(TAG, "onCreate mTopGameLists = " + topGameLists);
        initViews();
    }

    private void initViews() {
        tabLayout = (GameChoseTaBView) findViewById(R.id.activity_liveall_tablayout);
        viewPager = (ViewPager) findViewById(R.id.activity_liveall_viewpager);

        tabLayout.setOnCloseListener(new GameChoseTaBView.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        // With a list from the intent, the pager is built at once. Otherwise an empty list is
        // filled by loadCategories before the pager is built.
        if (topGameLists != null) {
            initStatusBar();
            setupPager();
        } else {
            topGameLists = new ArrayList<SelectedGame>();
            loadCategories();
        }
    }

    private void loadCategories() {
        httpManager.getCatLiveAnchors(new Callback() {
            @Override
            public void onCallback(Object obj) {
                handleResult((CatLiveResultList) obj);
            }
            public void handleResult(CatLiveResultList resultList) {
                if (resultList.isSuccess()) {// 获取成功
                    ArrayList<CatGame> list = (ArrayList<CatGame>) resultList
                            .getResult_data();
                    if (list != null && list.size() > 0) {
                        SelectedGame game;
                        for (CatGame catGame : list) {
                            ArrayList<LiveInfo> liveInfos = catGame.getAnchor_list();
                            // Categories with fewer than two anchors get no tab.
                            if (liveInfos != null && liveInfos.size() >= 2) {
                                game = new SelectedGame();
                                game.setGameId(Long.valueOf(catGame.getCid()));
                                game.setGameName(catGame.getCat_name());
                                topGameLists.add(game);
                            }
                        }
                        // The pager is built only when the request succeeds with a non-empty
                        // category list. If every category was filtered out, the pager still gets
                        // the All and Other tabs.
                        initStatusBar();
                        setupPager();
                    }
                }
            }
        });
    }

    /**
     * Each call inserts another All entry and another Other entry, so it runs once before
     * setupPager. Example: games 5 and 7 give cidList [-1024, 5, 7, -2048] and the tabs All, 5, 7,
     * Other.
     */
    private void initStatusBar() {
        cidList = new ArrayList<Long>();
        cidList.add(ALL_GAMES_CID);
        if (topGameLists != null) {
            for (SelectedGame game : topGameLists) {
                cidList.add(game.getGameId());
            }
        }
        cidList.add(OTHER_GAMES_CID);

        SelectedGame game = new SelectedGame();
        game.setGameId(ALL_GAMES_CID);
        game.setGameName(context.getResources().getString(R.string.live_all));
        topGameLists.add(0, game);

        game = new SelectedGame();
        game.setGameId(OTHER_GAMES_CID);
        game.setGameName(context.getResources().getString(R.string.other_live));
        topGameLists.add(game);
    }

    private void setupPager() {
        viewPager.setAdapter(new GamePagerAdapter(getSupportFragmentManager(), topGameLists));
        tabLayout.setViewPager(viewPager);
        tabLayout.setDataList(topGameLists);
        // currentCid is boxed to Long, so indexOf compares by value. A cid that matches no tab
        // yields -1.
        viewPager.setCurrentItem(cidList.indexOf(currentCid));
    }

    private class GamePagerAdapter extends FragmentPagerAdapter {
        private List<SelectedGame> categories;

        public GamePagerAdapter(FragmentManager fm, List<SelectedGame> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // This relies on initStatusBar having put All at index 0 and Other at the last index;
            // every page in between is a game category.
            if (position == 0) {
                fragment = new GamesLiveAllFragment();
            } else if (position == categories.size() - 1) {
                fragment = new GamesOtherFragment();
            } else {
                fragment = GamesLivingFragment.newInstance(Long.valueOf(categories.get(position).getGameId()));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getGameName();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // In FragmentPagerAdapter, super only detaches the fragment. Removing it as well means
            // getItem builds a fresh fragment when the page comes back.
            if (object != null && object instanceof Fragment) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove((Fragment) object);
                fragmentTransaction.commit();
            }
        }
    }
}
