/*
 * The top-level video screen: a ViewPager of game tabs under a tab strip, plus history and search
 * buttons. The root view is inflated once and reused. Only the first creation wires the buttons
 * and asks for the hot-game list. When that answer arrives, showGameTabs builds the tabs: a fixed
 * recommended entry first, then one entry per game. GamePagerAdapter turns position 0 into the
 * recommendation fragment and every other position into a HomeVideoFragment for that tab's game
 * id.
 */
package com.ixsatro.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.MyHistoryWatchActivity;
import com.ixsatro.dashen.activity.SearchActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.game.SelectedGame;
import com.ixsatro.video.view.GameChoseTaBView;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeFragment extends BaseFragment {
    private static final String TAG = VideoHomeFragment.class.getSimpleName();
    private View rootView;

    private ViewPager viewPager;
    private GameChoseTaBView tabView;

    private View historyButton;
    private View searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadGames runs only when the root view is first built, so a reused view keeps its
        // existing tabs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_video, null);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_home_video_viewpager);
        tabView = (GameChoseTaBView) rootView.findViewById(R.id.fragment_home_video_tablayout);

        initButtons();
        loadGames();
    }

    private void initButtons() {
        historyButton = rootView.findViewById(R.id.live_home_history_btn);
        historyButton.setOnClickListener(this);

        searchButton = rootView.findViewById(R.id.live_home_search);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == historyButton) {
            // Records a tracking event before opening the watch history.
            SdkUtil.trackEvent(context, "click_myInfo_viewingHistory");
            MyHistoryWatchActivity.start(context);
        } else if (v == searchButton) {
            // Opens search at its first tab.
            SearchActivity.launchAtTab(context, 0);
        }
    }

    /**
     * The latest hot-game list, or an empty list after a failed request.
     */
    private


    List<Game> games;
    private void loadGames() {
        UserController controller = UserController.getInstance(context);
        User user = controller.loadUser();
        // A signed-out user is sent as uid 0.
        int uid = user == null ? 0 : user.getUid();
        ApiClient.getInstance(context).getHotGames(uid, 0, new Callback<GameResultList>() {
            @Override
            public void onCallback(GameResultList result) {
                handleResult(result);
            }

            public void handleResult(GameResultList result) {
                LogUtils.log(TAG, "loadHotGame onCallback");
                if (result.isSuccess()) {
                    games = result.getList();
                    showGameTabs(games);
                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                    }

                    // On any failure the tabs are still built, from an empty list, so only the
                    // recommended tab appears.
                    games = new ArrayList<>();

                    showGameTabs(games);
                }
            }
        });
    }

    private void showGameTabs(List<Game> games) {
        ArrayList<SelectedGame> tabs = new ArrayList<>();

        // 第一个标签固定为推荐页
        SelectedGame tmp = new SelectedGame();
        tmp.setGameName("推荐");
        // The recommended tab has no game and takes -1 as its id. getItem picks it by position,
        // not by this id.
        tmp.setGameId(-1L);
        tabs.add(tmp);


        for (Game game : games) {
            tmp = new SelectedGame();
            // Each game's tab index is its list index plus one, because the recommended tab is at
            // 0.
            tmp.setGameName(game.getCat_name());
            tmp.setGameId(game.getId());
            tabs.add(tmp);
        }


        // The child fragment manager makes the pages children of this fragment.
        FragmentManager fm = getChildFragmentManager();
        GamePagerAdapter adapter = new GamePagerAdapter(fm, tabs);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        tabView.setViewPager(viewPager);
        tabView.setDataList(tabs);
    }

    private class GamePagerAdapter extends FragmentStatePagerAdapter {

        private List<SelectedGame> tabs;
        public GamePagerAdapter(FragmentManager fm, List<SelectedGame> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.log(TAG, "getItem position = " + position);
            // Position 0 is always the recommendation page, whatever the tab list holds.
            if (position == 0) {
                return new VideoRecomFragment();
            } else {
                // tabs includes the recommended entry, so the position indexes it directly. For
                // example, position 2 is the second game.
                SelectedGame game = tabs.get(position);
                return HomeVideoFragment.newInstance(game.getGameId());
            }
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getGameName();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // After the state adapter's own handling, a separate transaction also removes the page
            // fragment from the child manager.
            if (object != null && object instanceof Fragment) {
                FragmentManager fm = VideoHomeFragment.this.getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove((Fragment) object);
                ft.commit();
            }
        }
    }
}
