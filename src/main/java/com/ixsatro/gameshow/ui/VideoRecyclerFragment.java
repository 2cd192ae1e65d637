/*
 * Builds and keeps the home screen list: a pull-to-refresh recycler whose headers are a banner
 * slideshow, an empty-state view, an original-comment block and a hot-commentary block, followed
 * by the adapter's rows. The recycler and its headers are created once and reused when the view is
 * recreated, so the lists, counters and header views live as long as the fragment. Each load
 * method hands the api client a callback object holding this fragment. The show methods fill
 * headers and add to sectionCount when they get data, and hasMorePages weighs that count with
 * totalCount against currentPage.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.BaseFragment;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.infiniteindicator.IndicatorSlide;
import com.ixsatro.gameshow.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.gameshow.infiniteindicator.listener.IndicatorListener;
import com.ixsatro.gameshow.model.Commentray;
import com.ixsatro.gameshow.model.OriginalComment;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.recycler.adapter.HomeVideoRecyclerAdapter;
import com.ixsatro.gameshow.refresh.YRecyclerView;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.HomeHotCommentaryViewLayout;
import com.ixsatro.gameshow.widget.wheel.HomeOriginalCommentViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler.Callback is implemented, but handleMessage declines every message by returning false.
 */
public class VideoRecyclerFragment extends BaseFragment implements Handler.Callback {
    private GameShowApp gameShowApp;

    public static final int REQUEST_NONE = 1;

    YRecyclerView recyclerView;
    HomeVideoRecyclerAdapter adapter;

    /**
     * Counts header sections that received data; each show method adds one only when its list is
     * non-empty, and the count only ever increases.
     */
    int sectionCount;
    List<Commentray> commentrays;
    List<Video> videos;
    List<OriginalComment> originalComments;
    final private String logTag = "VideoFragment";
    /**
     * Zero-based page index passed to getHomeVideoList; showNetworkError moves it back one after a
     * failed later page.
     */
    int currentPage = 0;
    private int totalCount = 0;

    private View emptyView;
    private IndicatorListener indicatorListener = new VideoIndicatorListener(this);

    private InfiniteIndicatorLayout indicatorLayout;

    private HomeOriginalCommentViewLayout originalCommentView;
    private HomeHotCommentaryViewLayout hotCommentaryView;
    /**
     * Items per page, used only by hasMorePages.
     */
    private int pageSize = 3;
    /**
     * 热门游戏模块开关
     */
    private boolean hotGameModuleSwitch;
    /**
     * 模块2开关
     */
    private boolean moduleSwitch2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, including when the cached recycler is reused, so the load methods
        // always have a client.
        initApiClient();
        // The recycler outlives onDestroyView, so on recreation it is detached from its old
        // parent; an Android view that still has a parent cannot be added to another container.
        if (recyclerView != null && recyclerView.getParent() != null) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        } else {
            // A stored value of 1, or no stored value, turns the module on; any other number turns
            // it off.
            hotGameModuleSwitch = PrefUtils.getInt(context, "hot_game_module_switch", 1) == 1;
            moduleSwitch2 = PrefUtils.getInt(context, "module_switch_2", 1) == 1;

            recyclerView = (YRecyclerView) inflater.inflate(R.layout.main_yrecycler_view, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            indicatorLayout = new InfiniteIndicatorLayout(context);
            Resources resources = getResources();
            int width = resources.getDisplayMetrics().widthPixels;
            // Banner height is a third of screen width, truncated: 1080 px wide gives 356 px.
            int heigth = (int) (width * 0.33f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigth);
            indicatorLayout.setLayoutParams(params);
            // Headers are added in this order: banner, empty view, original comments, hot
            // commentary.
            recyclerView.addHeaderView(indicatorLayout);

            emptyView = inflater.inflate(R.layout.refreshable_empty, null);
            recyclerView.addHeaderView(emptyView);
            //原创评论
            originalCommentView = new HomeOriginalCommentViewLayout(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            originalCommentView.setLayoutParams(layoutParams);
            recyclerView.addHeaderView(originalCommentView);
            // Both content headers start hidden and are shown only when their show method receives
            // a non-empty list.
            originalCommentView.setVisibility(View.GONE);
            //热门解说
            hotCommentaryView = new HomeHotCommentaryViewLayout(context);
            hotCommentaryView.setLayoutParams(layoutParams);
            recyclerView.addHeaderView(hotCommentaryView);
            hotCommentaryView.setVisibility(View.GONE);

            adapter = new HomeVideoRecyclerAdapter(context);
            recyclerView.setAdapter(adapter);
            recyclerView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
            recyclerView.setOnRefreshListener(new VideoRefreshListener2(this));
            // Starts the first load as soon as the view is built; later recreations skip this
            // branch and keep the loaded content.
            recyclerView.startRefresh();


        }
        return recyclerView;
    }

    /**
     * Sections count toward the total. Example: totalCount 5, sectionCount 2, pageSize 3 gives 7 >
     * 3 on page 0 (more pages), 7 > 6 on page 1 (more), 7 > 9 fails on page 2.
     */
    private boolean hasMorePages() {
        return totalCount + sectionCount > (currentPage + 1) * pageSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // Stops any refresh still running so the reused recycler is not left mid-refresh when
            // the view comes back.
            recyclerView.refreshComplete();
        }
        if (indicatorLayout != null) {
            indicatorLayout.release();
        }

        super.onDestroyView();
    }

    private void stopRefresh() {
        recyclerView.refreshComplete();
    }

    @SuppressWarnings("unused")
    private View findView(int id) {
        return recyclerView.findViewById(id);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics tracking is paired: onResume starts the page under logTag and onPause ends it
        // under the same tag.
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);
        recyclerView.resume();
        if (getHostActivity() == null) {
            return;
        }
    }

    final void showVideoIndicators() {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        // Clearing first means a second call replaces the slides instead of appending to them.
        indicatorLayout.removeAllSlides();
        sectionCount++;
        int i = 0;
        for (Video video : videos) {
            IndicatorSlide vs = new IndicatorSlide(context, video
                    .getImage_url());
            vs.setData(video);
            // Positions run from 0 in the order of the videos list.
            vs.setPosition(i);
            vs.setOnSlideClickListener(indicatorListener);
            indicatorLayout.addSlide(vs);
            i++;
        }
        indicatorLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    }

    final void showOriginalComments() {
        if (originalComments == null || originalComments.isEmpty()) {
            originalCommentView.setVisibility(View.GONE);
        } else {
            sectionCount++;
            originalCommentView.setData(originalComments);
            originalCommentView.setVisibility(View.VISIBLE);
        }
    }

    final void showHotCommentary() {
        if (commentrays == null || commentrays.isEmpty()) {
            hotCommentaryView.setVisibility(View.GONE);
        } else {
            // A copy is filled so the placeholder added below never lands in the commentrays
            // field; two commentaries give the view three entries, the last with anchor id -1.
            List<Commentray> commentrayDatas = new ArrayList<>();
            commentrayDatas.addAll(commentrays);
            sectionCount++;
            commentrayDatas.add(createPlaceholderCommentray());
            hotCommentaryView.setData(commentrayDatas);
            hotCommentaryView.setVisibility(View.VISIBLE);
        }
    }

    final void hideEmptyView() {
        // Acts only while the view is visible, so repeat calls do nothing; the height is also set
        // to 0, with params created if the view has none.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            LayoutParams layoutParams = emptyView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = 0;
            emptyView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Marker entry with anchor id "-1" and no other fields set, appended after the real
     * commentaries.
     */
    private Commentray createPlaceholderCommentray() {
        Commentray emptyCommentray = new Commentray();
        emptyCommentray.setAnchor_id("-1");
        return emptyCommentray;
    }

    final void loadPage() {
        // Requests only while attached to an activity; the callback receives this fragment.
        if (getHostActivity() != null) {
            apiClient.getHomeVideoList(currentPage, new CommentrayCallback(this));
        }
    }

    final void showNetworkError() {
        // Gives no feedback once the fragment has no context or is detached.
        if (context == null || isDetached()) {
            return;
        }
        // Three cases: a failed later page moves currentPage back one and shows a toast; a failed
        // first page with nothing shown shows the error view; a failed first page over existing
        // data only shows a toast.
        if (currentPage > 0) {
            currentPage--;
            ToastUtils.show(context.getApplicationContext(), context.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
        } else if (recyclerView.isDataEmpty()) {
            recyclerView.showErrorView();
        } else {
            ToastUtils.show(context.getApplicationContext(), context.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
        }
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void loadBanners() {
        apiClient.getBanners(new BannerCallback2(this));
    }

    public void loadRecommended() {
        apiClient.getRecommended(1, 2, new RecommendCallback2(this));
    }

    public void loadComments() {
        apiClient.getOriginalComments(new OriginalCommentCallback(this));
    }
}
