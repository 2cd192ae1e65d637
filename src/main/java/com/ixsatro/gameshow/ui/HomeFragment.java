/*
 * Builds the home feed as one pull-to-refresh list that is created on the first onCreateView and
 * reused after that. The load methods read locally stored videos, a recommended activity, games
 * and commentaries, and pass them to a single adapter. Each section that has data adds one to
 * loadedCount, and hasMorePages uses that count when deciding whether to page further. onResume
 * registers the fragment as the application's load listener and onPause removes it, so load-more
 * and failure events only reach the fragment while it is resumed.
 */
package com.ixsatro.gameshow.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.special.ResideMenu.ResideMenu;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.PreferenceUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.view.infiniteindicator.BaseSlider.OnSliderClickListener;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.HomeVideoAdapter;

import java.util.List;

import net.lanvofen.pullrefresh.RefreshableListView;

public class HomeFragment extends BaseFragment implements Handler.Callback,
        GameShowService.LoadListener {
    /**
     * Page name reported to MobclickAgent when the page starts in onResume and ends in onPause.
     */
    private final String tag = "HomeFragment";

    private GameShowApp app;
    /**
     * Read from preferences only when the list is first built; a stored value of 1, or no stored
     * value at all, enables the hot-game section.
     */
    private boolean hotGameModuleEnabled;
    private boolean recommendEnabled;
    RefreshableListView listView;
    public static final int defaultType = 1;
    HomeVideoAdapter adapter;
    /**
     * Zero-based page index; handleLoadError steps it back after a failed load-more.
     */
    int page = 0;
    private int total = 0;
    private int pageSize = 3;
    /**
     * Counts the sections that received data. Only the load methods increment it and nothing here
     * resets it, so repeated loads keep raising it.
     */
    int loadedCount;
    OnSliderClickListener bannerListener = new HomeBannerClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initHttpClient();
        // A reused list may still be attached to the container of the previous view, and Android
        // rejects adding a view that already has a parent, so it is detached first.
        if (listView != null) {
            if (listView.getParent() != null) {
                ((ViewGroup) listView.getParent()).removeView(listView);
            }
        } else {
            // The switches are read only on this first-build path, so a preference that changes
            // later has no effect until the fragment is recreated.
            hotGameModuleEnabled = PreferenceUtils.getInt(context, "hot_game_module_switch", 1) == 1;
            recommendEnabled = PreferenceUtils.getInt(context, "module_switch_2", 1) == 1;
            initListView(inflater);
            initAdapter();
        }

        return listView;
    }

    @SuppressLint("NewApi")
    private void initListView(LayoutInflater inflater) {
        listView = new RefreshableListView(context);
        listView.setDividerDrawable(null);
        listView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
        listView.setOnRefreshListener(new HomeRefreshListener(this));
        // Starting the refresh here triggers the first load as soon as the list exists.
        listView.startRefresh();
    }

    private void initAdapter() {
        adapter = new HomeVideoAdapter(context);
        // Assumes the host is MainActivity; the adapter receives the menu only when the host has
        // one.
        ResideMenu menu = ((MainActivity) getHostActivity()).getResideMenu();
        if (menu != null) {
            adapter.setResideMenu(menu);
        }

        listView.setAdapter(adapter);

    }

    /**
     * Treats the loaded sections as extra rows on top of total. Example: with total 5, loadedCount
     * 2 and pageSize 3, page 0 gives 7 > 3 (more pages) and page 2 gives 7 > 9 (no more pages).
     */
    private boolean hasMorePages() {
        return total + loadedCount > (page + 1) * pageSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Ends any running refresh before the list loses its window, because the list object
        // itself outlives the view.
        if (listView != null) {
            listView.onRefreshComplete();
        }
        super.onDestroyView();
    }


    final void stopRefresh() {
        listView.onRefreshComplete();
    }

    private View findListItemView(int resId) {
        return listView.findViewById(resId);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        if (app != null) {
            // Cleared so the application stops calling back into a fragment that is paused.
            app.setLoadListener(null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        if (getHostActivity() != null) {
            app = (GameShowApp) getHostActivity().getApplication();
            app.setLoadListener(this);
        }
    }

    private void addToResideMenu(View view) {
        ResideMenu menu = ((MainActivity) getHostActivity()).getResideMenu();
        if (menu != null) {
            menu.addIgnoredView(view);
        }
    }

    final void loadVideos() {
        // All stored videos in ascending ORDERINDEX order; an empty or null result leaves the
        // adapter and loadedCount unchanged.
        List<Video> videos = Video.listAll(Video.class, "ORDERINDEX ASC ");
        if (videos != null && !videos.isEmpty()) {
            loadedCount++;
            adapter.setVideos(videos);
        }
    }

    final void loadRecommendAct() {
        // Takes the most recently stored RecommendAct and uses it only when the recommend switch
        // is on.
        RecommendAct recommendAct = RecommendAct.last(RecommendAct.class);
        if (recommendAct != null && recommendEnabled) {
            loadedCount++;
            adapter.setRecommendAct(recommendAct);
        }
    }

    final void loadGames() {
        List<Game> games = Game.listAll(Game.class, "ORDERINDEX ASC ");
        // Games are shown only when the hot-game switch is on.
        if (!games.isEmpty() && hotGameModuleEnabled) {
            loadedCount++;
            adapter.setGames(games);
        }
    }

    final void loadCommentrays() {
        List<Commentray> commentrays = Commentray.listAll(Commentray.class, "ORDERINDEX ASC ");
        if (!commentrays.isEmpty()) {
            loadedCount++;
            adapter.setCommentrays(commentrays);
        }
    }

    final void loadBanners() {
        if (getHostActivity() != null) {
            // Skipped while detached, because the banner callback is built around this fragment.
            httpClient.getAnchorBanners(new HomeBannerCallback(this));
        }
    }

    final void handleLoadError() {
        if (context != null && !isDetached()) {
            // A page above 0 means a load-more failed, so the page is rolled back so that the next
            // load-more asks for the same page again. For the first page, the failure view
            // replaces an empty list, and existing data stays visible with only a toast.
            if (page > 0) {
                --page;
                ToastUtils.show(context, context.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
            } else {
                if (listView.hasNoData()) {
                    listView.showLoadFailed();
                } else {
                    ToastUtils.show(context, context.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                }

            }

        }
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onLoadMore() {
        stopRefresh();
    }

    @Override
    public void onLoadFailed() {
        handleLoadError();

    }

    @Override
    public void onLoadFinished() {
    }

    public void requestRecommend() {
        httpClient.getRecommendAct(new RecommendActCallback(this));
    }

    public void requestHotGames() {
        httpClient.getHotGames(1, 2, new HotGamesCallback(this));
    }

    public void requestGames() {
        httpClient.getRecommendGames(new GameListCallback(this));
    }

    public void requestComments() {
        httpClient.getCommentaryUserRecommend(1, 2, new CommentrayListCallback(this));
    }
}
