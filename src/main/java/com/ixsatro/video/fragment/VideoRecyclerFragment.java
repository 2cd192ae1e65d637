/*
 * Builds and keeps a home feed list whose headers are a banner carousel, an empty-state view,
 * original comments and hot commentaries, followed by paged index videos. The list and its headers
 * are created in onCreateView and, when the list still has a parent on a later call, detached and
 * returned again, so the fragment keeps its loaded content across view recreation. A pull refresh
 * resets pageIndex to 0 and loads the feed and all three header sources; load-more advances
 * pageIndex and loads only the feed. itemCount counts header modules drawn since the last
 * successful first-page load and feeds the page arithmetic in hasMorePages.
 */
package com.ixsatro.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.http.rs.IndexRecommendVideoResult;
import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.http.rs.RecommendVideoResult;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.IndexRecommendVideo;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.view.infiniteindicator.BannerSlider;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.common.view.wheel.HomeOriginalCommentViewLayout;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.view.HomeHotCommentaryViewLayout;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.adapter.HomeVideoRecyclerAdapter;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class VideoRecyclerFragment extends BaseFragment implements Handler.Callback {

    private final String TAG = "VideoFragment";

    /**
     * Pages are numbered from 1 here, so the zero-based pageIndex of the first page is FIRST_PAGE
     * - 1 = 0.
     */
    public static final int FIRST_PAGE = 1;


    private GameShowApp gameShowApp;

    private InfiniteIndicatorLayout bannerLayout;

    private YRecyclerView recyclerView;

    private List<Video> recommendVideos;

    private HomeVideoRecyclerAdapter adapter;

    private View emptyView;
    private List<OriginalComment> originalComments;

    private HomeOriginalCommentViewLayout originalCommentView;

    /**
     * Each non-empty banner, original-comment or hot-commentary draw adds one; a successful
     * first-page feed load resets it to 0.
     */
    private int itemCount;
    private boolean hotGameModuleEnabled;
    private boolean moduleSwitch2Enabled;
    private List<Commentray> hotCommentaries;
    private HomeHotCommentaryViewLayout hotCommentaryView;

    /**
     * Zero-based feed page; the feed callback reads this field when the response arrives, not the
     * value it had when the request was sent.
     */
    private int pageIndex = 0;

    private int totalCount = 0;

    /**
     * Items per page assumed by hasMorePages.
     */
    private int pageSize = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A list that already exists and has a parent is detached and returned unchanged, with no new
     * requests. Otherwise, including when the list exists but has no parent, every view is built
     * anew and a delayed refresh is started.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The HTTP client is set up on every call, before any loader can use it.
        initHttpClient();

        // 已创建的列表只从旧的父布局中移除后复用
        if (recyclerView != null && recyclerView.getParent() != null) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        } else {
            // Both switches default to 1, so with nothing stored they count as enabled.
            hotGameModuleEnabled = AppPreferences.getInt(
                    context,
                    "hot_game_module_switch",
                    1) == 1;
            moduleSwitch2Enabled = AppPreferences.getInt(
                    context,
                    "module_switch_2",
                    1) == 1;
            recyclerView = new YRecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            bannerLayout = new InfiniteIndicatorLayout(context);
            // Banner height is a third of the screen width, truncated: 720 pixels wide gives 720 ×
            // 0.33 = 237.6, so 237.
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
                    screenWidth, (int) (screenWidth * 0.33f));
            bannerLayout.setLayoutParams(bannerParams);
            recyclerView.addHeaderView(bannerLayout);

            // The empty-state view sits right below the banner; loadBannerVideos collapses it once
            // banner data arrives.
            emptyView = inflater.inflate(R.layout.refreshable_empty, null);
            recyclerView.addHeaderView(emptyView);

            originalCommentView = new HomeOriginalCommentViewLayout(context);

            // Shared by both comment headers, which start hidden until their data is drawn.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            originalCommentView.setLayoutParams(lp);
            recyclerView.addHeaderView(originalCommentView);
            originalCommentView.setVisibility(View.GONE);

            hotCommentaryView = new HomeHotCommentaryViewLayout(context);
            hotCommentaryView.setLayoutParams(lp);

            recyclerView.addHeaderView(hotCommentaryView);

            hotCommentaryView.setVisibility(View.GONE);

            adapter = new HomeVideoRecyclerAdapter(context);
            recyclerView.setAdapter(adapter);

            recyclerView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));

            // Refresh reloads everything from page 0; load-more only fetches the next feed page.
            recyclerView.setOnRefreshListener(new PullRefreshListener() {
                @Override
                public void onRefresh() {
                    pageIndex = 0;
                    loadIndexRecommendVideos();
                    loadOriginalComments();
                    loadHotCommentaries();
                    loadBannerVideos();
                }

                @Override
                public void onLoadMore() {
                    pageIndex++;
                    loadIndexRecommendVideos();
                }
            });
            recyclerView.refreshDelayed();
        }
        return recyclerView;
    }


    /**
     * True when totalCount plus the header modules exceed the items covered through the current
     * page: with totalCount 5, itemCount 2, pageIndex 1 and pageSize 3, 7 > 6 is true; at
     * pageIndex 2 it is 7 > 9, false.
     */
    private boolean hasMorePages() {
        return totalCount + itemCount > (pageIndex + 1) * pageSize;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Ends any running refresh and stops the banner before the base class tears down the view; the
     * list fields are kept, so onCreateView can return the same list later.
     */
    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
        if (null != bannerLayout) {
            bannerLayout.stop();
        }
        super.onDestroyView();
    }

    private void completeRefresh() {

        recyclerView.refreshComplete();
    }

    private View findChildView(int id) {
        return recyclerView.findViewById(id);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);

        if (getHostActivity() == null) {

        }
    }


    /**
     * One slide per video with indices from 0, and one is added to itemCount on each draw; an
     * empty or null list changes nothing.
     */
    private void showBannerImages() {
        if (recommendVideos != null && !recommendVideos.isEmpty()) {

            int index = 0;
            bannerLayout.removeAllSliders();
            itemCount++;

            for (Video video : recommendVideos) {

                BannerSlider bannerSlider = new BannerSlider(context, video.getImage_url());
                bannerSlider.setData(video);
                bannerSlider.setIndex(index);
                bannerSlider.setOnSliderClickListener(bannerClickListener);
                bannerLayout.addSlider(bannerSlider);

                index++;
            }

            bannerLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);

        }
    }


    /**
     * Same handling as the banner click elsewhere: the click is recorded and tracked before the
     * type check, type 2 opens the video screen by id, type 3 opens the forum, and any other type
     * opens nothing.
     */
    private BaseSlider.OnSliderClickListener bannerClickListener = new BaseSlider.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSlider slider) {
            Object object = slider.getData();
            if (object != null && object instanceof Video) {
                Activity activity = getHostActivity();
                if (activity == null) {
                    // 返回
                    return;
                }
                slider.notifyClicked();
                SdkUtil.trackEvent(context, "click_video_banner");
                Video video = (Video) object;
                int vid = video.getVid();
                int type = video.getType();
                if (type == 2)
                    VideoInforActivity.startById(getHostActivity(), vid);
                else if (type == 3) {
                    ForumActivity.startForum(getHostActivity(), video.getActivity_url(),
                            video.getTitle(), video.getImage_url());
                }
            }

        }
    };

    /**
     * Hides the view for a null or empty list; otherwise counts one module, hands the stored list
     * to the view and shows it.
     */
    private void showOriginalComments() {

        if (originalComments == null || originalComments.isEmpty()) {
            originalCommentView.setVisibility(View.GONE);
        } else {
            itemCount++;
            originalCommentView.setData(originalComments);
            originalCommentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws a copy of the stored list with one entry from buildPlaceholderCommentray appended, so
     * two commentaries reach the view as three; the stored list itself is not changed.
     */
    private void showHotCommentaries() {
        if (hotCommentaries != null && !hotCommentaries.isEmpty()) {
            List<Commentray> list = new ArrayList<Commentray>();
            list.addAll(hotCommentaries);
            itemCount++;
            list.add(buildPlaceholderCommentray());
            hotCommentaryView.setData(list);
            hotCommentaryView.setVisibility(View.VISIBLE);
        } else {
            hotCommentaryView.setVisibility(View.GONE);
        }
    }


    /**
     * Besides hiding the empty view, sets its height to 0 so the header takes no space in the
     * list; runs only while the view is visible, so repeated calls do nothing.
     */
    private void hideEmptyView() {
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.height = 0;
            emptyView.setLayoutParams(lp);
        }
    }

    /**
     * Builds the entry appended after the real hot commentaries; its only field set is an anchor
     * id of "-1".
     */
    private Commentray buildPlaceholderCommentray() {
        Commentray commentray = new Commentray();
        commentray.setAnchor_id("-1");
        return commentray;
    }

    /**
     * Sends nothing while the fragment has no activity. The callback reads pageIndex again when
     * the response arrives, so a refresh or load-more in between changes which branch handles it.
     */
    private void loadIndexRecommendVideos() {
        if (getHostActivity() != null) {
            httpClient.getIndexRecommendVideos(pageIndex,
                    new Callback<IndexRecommendVideoResult>() {

                        @Override
                        public void onCallback(IndexRecommendVideoResult result) {
                            // The first page ends the pull refresh with stopRefresh; later pages
                            // end with finishRefreshing.
                            if (pageIndex == FIRST_PAGE - 1) {
                                recyclerView.stopRefresh();
                            } else {
                                recyclerView.finishRefreshing();
                            }
                            if (result.isSuccess()) {
                                ArrayList<IndexRecommendVideo> list = result.getList();
                                // An empty page shows the empty message, and the list is still
                                // passed on to the adapter below.
                                if (list == null || list.isEmpty()) {
                                    recyclerView.showEmptyView("暂无数据！！！");
                                }
                                // A successful first page resets itemCount and replaces the
                                // adapter contents; any later page appends.
                                if (pageIndex == FIRST_PAGE - 1) {
                                    itemCount = 0;
                                    adapter.clear();
                                    adapter.addData(list);
                                } else {

                                    adapter.addData(list);
                                }
                            } else if (result.isNetworkErr()) {
                                handleNetworkError();
                            } else {
                                LogUtils.log("get Recommend Video failed");
                            }
                        }
                    });

        }
    }



    /**
     * Does nothing once the fragment has no context or is detached. A failed later page moves
     * pageIndex back so the next load-more retries it, with a toast; on the first page the network
     * error view is shown if the list is empty, or a toast if content is already showing.
     */
    private void handleNetworkError() {
        if(context == null || isDetached()) {
            return;
        }
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(context.getApplicationContext(),
                    context.getString(R.string.not_active_network),
                    Toast.LENGTH_SHORT);
        } else {
            if (recyclerView.isEmpty()) {
                recyclerView.showNetworkError();
            } else {
                ToastUtil.showToast(context.getApplicationContext(),
                        context.getString(R.string.not_active_network),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Every activity lookup in this class goes through here.
     */
    public Activity getHostActivity() {

        return getActivity();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message to the Handler's own handling.
        return false;
    }


    /**
     * Requests banner videos on every refresh; only a successful non-empty response redraws the
     * banner and collapses the empty view, and failures are only logged.
     */
    public void loadBannerVideos() {

        httpClient.getRecommendVideos(new Callback<RecommendVideoResult>() {

            @Override
            public void onCallback(RecommendVideoResult result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        recommendVideos = result.getResult_data();
                        showBannerImages();
                        hideEmptyView();
                    }
                } else {
                    LogUtils.log("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }

    public void loadHotCommentaries() {
        // Once a non-empty result is stored, later refreshes redraw it without requesting it again.
        if (hotCommentaries == null) {
            // Only a successful non-empty result is stored and drawn, so an empty or failed
            // response leaves the field null and the next refresh asks again.
            httpClient.getRecommendCommentaries(1, 2,
                    new Callback<CommentaryListResult>() {
                        @Override
                        public void onCallback(CommentaryListResult result) {
                            if (result.isSuccess()) {
                                if (!result.isEmpty()) {
                                    hotCommentaries = result.getResult_data();
                                    showHotCommentaries();
                                }
                            } else {
                                LogUtils.log("get Recommend Commentray failed");
                            }
                        }
                    });

        } else {
            showHotCommentaries();
        }

    }

    /**
     * Fetches original comments only while none are stored; any success is stored, even an empty
     * list, and drawn. A network error goes to handleNetworkError, the same handler the feed uses,
     * and other failures are logged.
     */
    public void loadOriginalComments() {
        if (originalComments == null) {
            httpClient.getOriginalComments(new Callback<OriginalCommentListResult>() {

                @Override
                public void onCallback(OriginalCommentListResult result) {
                    if (result.isSuccess()) {
                        originalComments = result.getResult_data();
                        showOriginalComments();
                    } else if (result.isNetworkErr()) {
                        handleNetworkError();
                    } else {
                        LogUtils.log("get getOriginalComment failed");
                    }
                }
            });

        } else {
            showOriginalComments();
        }

    }


}
