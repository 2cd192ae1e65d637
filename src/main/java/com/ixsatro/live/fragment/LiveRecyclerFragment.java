/*
 * Shows the recommend page of the live home as a pull-to-refresh list. Three headers (banner
 * carousel, hot games, a live strip) sit above titled sections of anchors. Each refresh clears the
 * rows and fires parallel requests for banners, the live strip, new anchors, per-game anchors,
 * other anchors and recommended games. Section answers land in fields, and publishGames adds them
 * in a fixed order whatever order they arrive in. A tapped section title reports its category id
 * through OnCategorySelectedListener, which LiveHomeFragment uses to switch tabs.
 */
package com.ixsatro.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.PageCallback;
import com.ixsatro.common.http.rs.AnchorBannerResultList;
import com.ixsatro.common.http.rs.CatLiveResult;
import com.ixsatro.common.http.rs.CatLiveResultList;
import com.ixsatro.common.http.rs.HotGameRecommendResult;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.CatGame;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.LiveBanner;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.view.YRecyclerSimpleView;
import com.ixsatro.common.view.infiniteindicator.BannerSlider;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.MyFousLiveUserActivity;
import com.ixsatro.dashen.view.HomeHotGameViewLayout;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.adapter.CatGameLiveAdapter;
import com.ixsatro.live.adapter.LiveInfoAdapter;
import com.ixsatro.live.view.LiveGameViewLayout;
import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveRecyclerFragment extends BaseFragment implements LiveInfoAdapter.OnLoginRequiredListener {
    private static final int REQUEST_LOGIN_FOR_LIVE = 5;
    private int pageSize = 12;

    private View rootView;
    private YRecyclerSimpleView recyclerView;
    private CatGameLiveAdapter adapter;
    /**
     * Gate flags for publishGames. anchorLoaded marks the new-anchor section as added and
     * liveLoaded the per-game sections; each is reset by its own load method on refresh.
     */
    private Boolean liveLoaded = false;
    private Boolean anchorLoaded = false;
    private int loadedCount;
    /**
     * Latest section results; each is null until its request succeeds and is reset at the start of
     * every refresh.
     */
    private CatGame newAnchorGame, otherLiveGame;
    private ArrayList<CatGame> liveGames;
    private InfiniteIndicatorLayout bannerLayout;
    private LiveGameViewLayout liveGameLayout;
    private HomeHotGameViewLayout hotGameLayout;
    private List<Game> recommendGames;
    private OnCategorySelectedListener selectListener;
    /**
     * Opens the followed-anchors list from the hot-games header, but only when checkLogin returns
     * true.
     */
    private HomeHotGameViewLayout.MyFousLiveCallBack hotGameCallback = new HomeHotGameViewLayout.MyFousLiveCallBack() {


        @Override
        public void onCallback() {
            if (checkLogin()) {
                MyFousLiveUserActivity.launch(context);
            }
        }
    };
    private BaseSlider.OnSliderClickListener bannerClickListener = new BaseSlider.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSlider slider) {
            LiveBanner banner = (LiveBanner) slider.getData();
            // Banner type 1 opens the attached live room, and type 2 opens the ad page with its
            // url and name. Any other type opens nothing, while the click is tracked for every
            // type.
            if (banner.getBanner_type() == 1) {
                LiveVideoActivity.launch(context, banner.getLiveInfo());
            } else if (banner.getBanner_type() == 2) {
                ForumActivity.startForum(context, banner.getAd_url(), banner.getAd_name(), "");
            }
            SdkUtil.trackEvent(context, "click_living_banner");
        }
    };
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initHttpClient();
        // When the pager recreates this page's view, the kept rootView is detached from its old
        // parent and returned as is, so the headers, adapter and loaded rows survive. A first
        // call, or a kept view with no parent, inflates and initialises again.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_home_live, null);
            initViews(inflater);
        }
        return rootView;
    }


    private void initViews(LayoutInflater inflater) {
        recyclerView = (YRecyclerSimpleView) rootView.findViewById(R.id.fragment_home_live_listview);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        bannerLayout = new InfiniteIndicatorLayout(context);
        recyclerView.setViewPager(bannerLayout.getViewPager());
        hotGameLayout = new HomeHotGameViewLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hotGameLayout.setLayoutParams(layoutParams);
        hotGameLayout.setmMyFousLiveCallBack(hotGameCallback);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        liveGameLayout = new LiveGameViewLayout(context);
        adapter = new CatGameLiveAdapter(context, this);
        // Header order here is the on-screen order: banner, hot games, live strip, then the
        // section rows added by addTitle and addLiveRow.
        adapter.addHeaderView(bannerLayout);
        adapter.addHeaderView(hotGameLayout);
        adapter.addHeaderView(liveGameLayout);
        // Taps on a section title arrive with the section's id and are forwarded to
        // selectListener, which LiveHomeFragment's pager adapter sets.
        adapter.setItemClickListener(new CatGameLiveAdapter.LiveClickListener() {
            @Override
            public void onItemClick(long id) {
                if (selectListener != null) {
                    selectListener.onCategorySelected(id);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        setupPullRefresh();
    }

    public void setSelectListener(OnCategorySelectedListener listener) {
        this.selectListener = listener;
    }

    private void setupPullRefresh() {
        // banner height is 0.44 of the screen width
        int height = (int) (screenWidth * 0.44F);
        // On a 1080-pixel-wide screen the banner is 1080 by 475, since 1080 × 0.44 = 475.2
        // truncates to 475.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, height);
        bannerLayout.setLayoutParams(layoutParams);
        // A single placeholder slider fills the carousel until loadBanners replaces all sliders.
        setupBannerSlider();
        recyclerView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                // Banners reload on every pull alongside the sections; their answer fills the
                // carousel directly rather than going through publishGames.
                loadBanners();
                refreshAll();
            }
        });
        recyclerView.refreshDelayed();
    }

    private void setupBannerSlider() {
        bannerLayout.removeAllSliders();
        BannerSlider bannerSlider = new BannerSlider(context, "");
        bannerSlider.setScaleType(BaseSlider.ImageScaleType.CenterCrop);
        bannerLayout.addSlider(bannerSlider);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the fragment is resumed; onPause and onDestroyView stop it.
        bannerLayout.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerLayout.stopAutoScroll();
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
        }
        super.onDestroyView();
        if (bannerLayout != null) {
            bannerLayout.stopAutoScroll();
        }
    }

    public void refresh() {
        if (recyclerView != null) {
            recyclerView.refreshDelayed();
        }
    }

    private void refreshAll() {
        // Rows from the last refresh are cleared before the five requests go out in parallel;
        // their answers may come back in any order.
        adapter.clear();
        loadLiveInfos();
        loadNewAnchorGame();
        loadLiveGames();
        loadOtherLive();
        loadRecommendGames();
    }

    private void loadBanners() {
        httpClient.getAnchorBanners(new PageCallback<AnchorBannerResultList>() {
            @Override
            public void onCallback(AnchorBannerResultList result) {
                handleBanners(result);
            }

            public void handleBanners(AnchorBannerResultList result) {
                if (result.isSuccess()) {
                    // A successful but empty answer keeps the current sliders, including the
                    // placeholder.
                    if (!result.isEmpty()) {
                        bannerLayout.removeAllSliders();
                        ArrayList<LiveBanner> banners = (ArrayList<LiveBanner>) result.getResult_data();
                        int size = banners.size();
                        // Looping is turned on only for two or more banners.
                        boolean infinite = size > 1;
                        bannerLayout.setInfinite(infinite);

                        for (int i = 0; i < size; i++) {
                            LiveBanner banner = banners.get(i);
                            BannerSlider bannerSlider = new BannerSlider(context, banner.getImage_url());
                            bannerSlider.setScaleType(BaseSlider.ImageScaleType.CenterCrop);
                            // Each slider carries its banner, so bannerClickListener can read the
                            // type, live room and ad fields on tap.
                            bannerSlider.setData(banner);
                            bannerSlider.setPosition(i);
                            bannerSlider.setOnSliderClickListener(bannerClickListener);
                            bannerLayout.addSlider(bannerSlider);
                        }
                        bannerLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                    }

                } else {
                    String errMsg = result.getMsg(context);
                    ToastUtil.showToast(context, errMsg, Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void loadLiveInfos() {
        // The live strip header is filled straight from this answer and takes no part in the
        // section ordering.
        httpClient.getLiveList(0, 3, 20, new PageCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                handleLiveInfos(result);
            }

            public void handleLiveInfos(LiveResultList result) {
                if (result.isSuccess()) {
                    final ArrayList<LiveInfo> infos = result.getList();
                    liveGameLayout.setData(infos);
                }
            }
        });
    }


    private void loadNewAnchorGame() {
        // Reset before the request so publishGames cannot reuse the previous refresh's section.
        newAnchorGame = null;
        anchorLoaded = false;
        httpClient.getNewAnchors(0, 4, new PageCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                handleNewAnchors(result);
            }

            public void handleNewAnchors(LiveResultList result) {
                if (result.isSuccess()) {
                    final ArrayList<LiveInfo> infos = result.getList();
                    newAnchorGame = new CatGame();
                    newAnchorGame.setAnchor_list(infos);
                    newAnchorGame.setCat_name(context.getResources().getString(R.string.new_anchor_live));
                    // ANCHOR_TAG replaces a real category id as this section's id.
                    newAnchorGame.setCid(CatGameLiveAdapter.ANCHOR_TAG);
                    publishGames();
                }
            }
        });
    }

    private void loadLiveGames() {
        liveGames = null;
        liveLoaded = false;
        httpClient.getCatLiveAnchors(new PageCallback<CatLiveResultList>() {
            @Override
            public void onCallback(CatLiveResultList result) {
                handleLiveGames(result);
            }

            public void handleLiveGames(CatLiveResultList result) {
                if (result.isSuccess()) {
                    liveGames = (ArrayList<CatGame>) result.getResult_data();
                    publishGames();
                }
                // Called whether or not the request succeeded, so the refresh indicator is
                // completed even on failure; loadOtherLive does the same.
                recyclerView.refreshComplete();
            }
        });
    }

    private void loadOtherLive() {
        otherLiveGame = null;
        httpClient.getOtherGameAnchors(0, pageSize, new PageCallback<CatLiveResult>() {
            @Override
            public void onCallback(CatLiveResult result) {
                handleOtherLive(result);
            }

            public void handleOtherLive(CatLiveResult result) {
                recyclerView.refreshComplete();
                if (result.isSuccess()) {
                    otherLiveGame = result.getResult_data();
                    // Tagged with OTHER_TAG and a fixed title before publishing.
                    otherLiveGame.setCid(CatGameLiveAdapter.OTHER_TAG);
                    otherLiveGame.setCat_name("其他直播");
                    publishGames();
                }
            }
        });
    }

    /**
     * Orders categories by anchor count, fewest first, and counts a null list as zero. For counts
     * 5, 2 and 0 the order becomes 0, 2, 5.
     */
    class AnchorCountComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            CatGame g1 = (CatGame) lhs;
            CatGame g2 = (CatGame) rhs;
            int ret;
            int n1 = g1.getAnchor_list() == null ? 0 : g1.getAnchor_list().size();
            int n2 = g2.getAnchor_list() == null ? 0 : g2.getAnchor_list().size();
            ret = n1 < n2 ? -1 : (n1 == n2 ? 0 : 1);
            return ret;
        }
    }

    private void addGames(ArrayList<CatGame> liveGames) {
        // Sorts the list passed in, which is the liveGames field, in place.
        Collections.sort(liveGames, new AnchorCountComparator());
        for (int i = 0; i < liveGames.size(); i++) {
            CatGame game = liveGames.get(i);
            ArrayList<LiveInfo> infos = game.getAnchor_list();
            int size = infos == null ? 0 : infos.size();
            // At most four anchors are shown, two per row. Four or more show 4 in two rows, two or
            // three show 2 in one row, and zero or one show nothing, not even a title. For five
            // anchors the rows hold indices 0-1 and 2-3, and index 4 is dropped.
            int max = 0;
            if (size >= 4) {
                max = 4;
            } else if (size == 2 || size == 3) {
                max = 2;
            }
            if (max > 0) {
                adapter.addTitle(game.getCat_name(), game.getCid());
                for (int j = 0; j < max; j = j + 2) {
                    // Indices j and j+1 always exist, because max is even and never exceeds the
                    // list size.
                    adapter.addLiveRow(infos.get(j), infos.get(j + 1), 1);
                }
            }
        }
    }

    /**
     * Keeps sections in the order new anchors, per-game, other, whatever order the answers arrive
     * in; an early result waits in its field until the section before it is added. If other
     * arrives first and per-game second, nothing is added, and the later new-anchor call adds all
     * three in order.
     */
    private void publishGames() {
        if (!anchorLoaded && newAnchorGame != null) {
            addGame(newAnchorGame);
            anchorLoaded = true;
            if (liveGames != null) {
                addGames(liveGames);
                liveLoaded = true;
            }
            if (liveLoaded && otherLiveGame != null) {
                addGame(otherLiveGame);
            }
            adapter.notifyDataSetChanged();
        } else if (anchorLoaded && !liveLoaded && liveGames != null) {
            addGames(liveGames);
            liveLoaded = true;
            if (liveLoaded && otherLiveGame != null) {
                addGame(otherLiveGame);
            }
            adapter.notifyDataSetChanged();
        } else if (liveLoaded && otherLiveGame != null) {
            addGame(otherLiveGame);
            adapter.notifyDataSetChanged();
        }
    }

    private void addGame(CatGame game) {
        ArrayList<LiveInfo> infos = game.getAnchor_list();
        // Same row limits as addGames, but for one section, without sorting, and passing 0 as the
        // last addLiveRow argument where addGames passes 1.
        int size = infos.size();
        int max = 0;
        if (size >= 4) {
            max = 4;
        } else if (size == 2 || size == 3) {
            max = 2;
        }
        if (max > 0) {
            adapter.addTitle(game.getCat_name(), game.getCid());
            for (int j = 0; j < max; j = j + 2) {
                adapter.addLiveRow(infos.get(j), infos.get(j + 1), 0);
            }
        }
    }

    private void stopRefresh() {
        recyclerView.stopRefreshing();
    }

    @Override
    public void onLoginRequired(LiveInfo liveInfo) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN_FOR_LIVE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载推荐游戏/热门推荐
     */

    public void loadRecommendGames() {
        // Requests only while no list is held, so after one non-empty answer later refreshes skip
        // this call. A failed or empty answer leaves the field null, and the next refresh tries
        // again.
        if (recommendGames == null) {
            httpClient.getRecommendGames(new PageCallback<HotGameRecommendResult>() {
                @Override
                public void onCallback(HotGameRecommendResult result) {
                    handleRecommendGames(result);
                }

                public void handleRecommendGames(HotGameRecommendResult result) {
                    if (result.isSuccess()) {
                        if (!result.isEmpty()) {
                            recommendGames = result.getResult_data();
                        } else if (result.isNetworkErr()) {
                        }
                    } else {
                        LogUtils.log("getRecmmondGame failed");
                    }
                }
            });
        }
    }

    /**
     * Implemented in LiveHomeFragment, which turns the id into a tab position.
     */
    public interface OnCategorySelectedListener {
        void onCategorySelected(long id);
    }
}
