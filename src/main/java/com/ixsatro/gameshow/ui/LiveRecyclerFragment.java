/*
 * Builds the home live feed: a recycler whose header views (banner carousel, empty placeholder,
 * hot games row, activity banner, live game row) sit above a sectioned list of category titles and
 * anchor pairs. The recycler is built once and reused by later onCreateView calls, which first
 * detach it from its old parent. Each refresh clears the adapter and sends the banner, category,
 * live list, recommended and advertise requests together; their callbacks are small classes built
 * with this fragment. appendLoadedCats uses catGames, pendingCatGame and catsLoaded to put
 * category sections ahead of the "other live" section, whichever response arrives first.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.BaseFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.LiveGridAdapter;
import com.ixsatro.gameshow.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.gameshow.infiniteindicator.listener.IndicatorListener;
import com.ixsatro.gameshow.model.CatGame;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.RecommendAct;
import com.ixsatro.gameshow.recycler.adapter.CatGameLiveAdapter;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StatisticsUtils;
import com.ixsatro.gameshow.widget.HomeHotGameViewLayout;
import com.ixsatro.gameshow.widget.LiveGameViewLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveRecyclerFragment extends BaseFragment implements LiveGridAdapter.OnLiveItemClickListener {
    YRecyclerView recyclerView;
    InfiniteIndicatorLayout indicatorLayout;
    HomeHotGameViewLayout hotGameLayout;
    ImageView bannerView;
    LiveGameViewLayout liveGameLayout;

    CatGameLiveAdapter adapter;

    private View emptyView;
    private int pendingCount;
    private DisplayImageOptions bannerOptions;
    int page = 0;

    private int screenWidth;

    private final static int REQUEST_CODE = 5;
    private int pageSize = 12;
    List<Game> hotGames;
    RecommendAct recommendAct;
    ArrayList<CatGame> catGames;
    /**
     * Holds the "other live" section waiting to be appended; it is cleared at the start of a
     * first-page load.
     */
    CatGame pendingCatGame;
    private int loadCount = 0;
    /**
     * Set to true once category sections have been appended, and reset by loadCategories at each
     * refresh.
     */
    private Boolean catsLoaded = false;
    IndicatorListener indicatorListener = new fx(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initApiClient();
        // Reuse path: the existing recycler and its headers are kept, and only its old parent link
        // is removed.
        if (recyclerView != null) {
            if (recyclerView.getParent() != null) {
                ViewGroup parent = (ViewGroup) recyclerView.getParent();
                parent.removeView(recyclerView);
            }
        } else {
            recyclerView = (YRecyclerView) inflater.inflate(R.layout.main_yrecycler_view, null);
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);

            indicatorLayout = new InfiniteIndicatorLayout(context);
            recyclerView.addHeaderView(indicatorLayout);

            emptyView = inflater.inflate(R.layout.refreshable_empty, null);
            recyclerView.addHeaderView(emptyView);

            hotGameLayout = new HomeHotGameViewLayout(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hotGameLayout.setLayoutParams(layoutParams);
            recyclerView.addHeaderView(hotGameLayout);
            hotGameLayout.setVisibility(View.GONE);

            // 设置展示图片的大小
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            bannerOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.hot_activity_banner);

            bannerView = new ImageView(context);
            LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The activity banner height is 2/13 of the screen width; for example, 1080 px wide
            // gives 166 px.
            params0.height = screenWidth * 2 / 13;
            params0.topMargin = DensityUtils.dip2px(context, 5.0F);
            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerView.setLayoutParams(params0);
            recyclerView.addHeaderView(bannerView);
            bannerView.setOnClickListener(this);
            bannerView.setImageResource(R.drawable.hot_activity_banner);
            bannerView.setVisibility(View.GONE);

            liveGameLayout = new LiveGameViewLayout(context);
            recyclerView.addHeaderView(liveGameLayout);
            liveGameLayout.setVisibility(View.GONE);

            adapter = new CatGameLiveAdapter(context);
            recyclerView.setAdapter(adapter);

            setupViews(recyclerView);
        }
        return recyclerView;
    }

    private void setupViews(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth, (int) (screenWidth * 0.44f));
        indicatorLayout.setLayoutParams(params);
        indicatorLayout.setVisibility(View.GONE);
        // Called before any data exists: with hotGames null the hot game row is hidden, and with
        // recommendAct null the banner is left unchanged.
        updateHotGameView();
        updateRecommendAct();

        recyclerView.setOnRefreshListener(new fs(this));
        // Starts the refresh through the listener attached just above, which performs the first
        // load.
        recyclerView.startRefresh();
    }

    /**
     * The hot game row appears only while the carousel is visible; the banner becomes visible as
     * soon as hot games exist.
     */
    final void updateHotGameView() {
        if (hotGames == null || hotGames.isEmpty()) {
            hotGameLayout.setVisibility(View.GONE);
        } else {
            hotGameLayout.setData(hotGames);
            if (indicatorLayout.getVisibility() == View.VISIBLE) {
                hotGameLayout.setVisibility(View.VISIBLE);
            }
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    final void updateRecommendAct() {
        if (recommendAct != null) {
            ImageLoaderHelper.with(context).displayImage(recommendAct.getImage_url(), bannerView, bannerOptions);
            // The banner image loads whenever an activity exists, but the banner is shown only
            // alongside a visible hot games row.
            if (hotGameLayout.getVisibility() == View.VISIBLE) {
                bannerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Carousel auto-scroll follows the fragment's pause and resume.
        indicatorLayout.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        indicatorLayout.startAutoScroll();
    }

    @Override
    public void onClick(View view) {
        if (view == bannerView) {
            if (recommendAct == null) {
                LogUtils.e("onClick mRecommendAct == null");
                return;
            }
            StatisticsUtils.onEvent(context, "click_recommend_act");
            Intent intent = new Intent(context, ForumActivity.class);
            intent.putExtra("url", this.recommendAct.getUrl());
            intent.putExtra("title", "热门活动");
            intent.putExtra("image", "");
            startActivity(intent);
        }
        // super.onClick runs for every view, including after the banner has been handled.
        super.onClick(view);
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
        }
        super.onDestroyView();
        if (indicatorLayout != null) {
            indicatorLayout.stopAutoScroll();
        }
    }

    public void refreshList() {
        if (recyclerView != null) {
            recyclerView.startRefresh();
        }
    }

    final void reloadAll() {
        // The adapter is cleared first so the section callbacks append to an empty list.
        adapter.clearItems();
        loadBanners();
        loadCategories();
        loadLiveGames();
        loadRecommended();
        loadAdvertise();
    }

    final void loadHotGames() {
        apiClient.getHotGames(new ft(this));
    }

    private void loadBanners() {
        apiClient.getIndexPictures(0, 3, 4, new fu(this));
    }

    private void loadCategories() {
        // Clearing catGames and catsLoaded makes appendLoadedCats wait for the fresh category
        // response.
        catGames = null;
        catsLoaded = false;
        apiClient.getCategoryLives(new fv(this));
    }

    private void loadLiveGames() {
        // The pending section is dropped only on the first page, so later pages keep any section
        // still waiting.
        if (page == 0) {
            pendingCatGame = null;
        }
        apiClient.getLiveList(page, pageSize, new fw(this));
    }

    /**
     * Besides GONE, the placeholder's height is set to 0, creating layout params if it has none.
     */
    final void hideEmptyView() {
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = 0;
            emptyView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sorts the given list in place, fewest anchors first, and adds each category in pairs. 4 or
     * more anchors show 4 (two pairs), 2 or 3 show 2, and 0 or 1 add nothing, not even a title.
     * For example, 5 anchors add a title and pairs (0,1) and (2,3).
     */
    private void appendCatGames(ArrayList<CatGame> catGames) {
        Collections.sort(catGames, new CatGameComparator());
        for (int i = 0; i < catGames.size(); i++) {
            CatGame catGame = catGames.get(i);
            ArrayList<LiveInfo> anchor_list = catGame.getAnchor_list();
            int anchor_size = anchor_list.size();
            int size = anchor_size >= 4 ? 4 : ((anchor_size == 2 || anchor_size == 3) ? 2 : 0);
            if (size > 0) {
                adapter.addTitle(catGame.getCat_name(), catGame.getCid());
                for (int j = 0; j < size; j += 2) {
                    adapter.addLivePair(anchor_list.get(j), anchor_list.get(j + 1), 1);
                }
            }
        }
    }

    /**
     * There are three cases. Categories with no pending section are appended and marked loaded.
     * Categories plus a pending section not yet loaded are appended, followed by the pending
     * section. A pending section arriving after the categories are loaded is appended on its own.
     */
    final void appendLoadedCats() {
        if (catGames != null && pendingCatGame == null) {
            appendCatGames(catGames);
            adapter.notifyChanged();
            catsLoaded = true;
        } else if (catGames != null && pendingCatGame != null && !catsLoaded) {
            appendCatGames(catGames);
            appendCatGame(pendingCatGame, true);
            adapter.notifyChanged();
            catsLoaded = true;
        } else if (pendingCatGame != null && catsLoaded) {
            appendCatGame(pendingCatGame, true);
            adapter.notifyChanged();
        }
    }

    /**
     * Applies the same 4/2/0 pair rule as appendCatGames, under an "other live" title with id "0"
     * and item type 0 instead of 1.
     */
    final void appendCatGame(CatGame catGame, boolean showTitle) {
        ArrayList<LiveInfo> anchor_list = catGame.getAnchor_list();
        int anchor_size = anchor_list.size();
        int size = anchor_size >= 4 ? 4 : ((anchor_size == 2 || anchor_size == 3) ? 2 : 0);
        if (size > 0) {
            if (showTitle) {
                adapter.addTitle("其他直播", "0");
            }
            for (int j = 0; j < size; j += 2) {
                adapter.addLivePair(anchor_list.get(j), anchor_list.get(j + 1), 0);
            }
        }
    }


    private void stopRefresh() {
        recyclerView.refreshComplete();
    }


    /**
     * Orders by ascending anchor count, with a null list counting as 0; for example, sizes 6 and 2
     * put the size-2 category first.
     */
    class CatGameComparator implements Comparator<CatGame> {
        @Override
        public int compare(CatGame v1, CatGame v2) {
            int s1 = v1.getAnchor_list() == null ? 0 : v1.getAnchor_list().size();
            int s2 = v2.getAnchor_list() == null ? 0 : v2.getAnchor_list().size();
            return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1);
        }
    }

    public void resetPage() {
        page = 0;
    }

    /**
     * A full page has exactly pageSize items; a null list counts as 0.
     */
    private boolean isFullPage(List<?> list) {
        return (list == null ? 0 : list.size()) == pageSize;
    }

    @Override
    public void onLoginRequired(LiveInfo liveInfo) {
        // Opens login for a result with request code 5; onActivityResult only forwards to super.
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadRecommended() {
        apiClient.getRecommendAct(new fy(this));
    }

    public void loadAdvertise() {
        apiClient.getAdvertise(new fz(this));
    }
}
