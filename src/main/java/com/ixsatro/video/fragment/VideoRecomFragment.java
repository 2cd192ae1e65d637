/*
 * Shows a recommendation feed: a pull-to-refresh list of index videos topped by four header views,
 * a banner carousel, hot commentaries, a recommended-activity image and original comments, added
 * to the adapter in that order in initViews. A refresh resets the page to 0, bumps refreshSerial
 * and requests the feed and every header source; loading more only advances the page and requests
 * the feed. Each feed response keeps the page and serial captured when it was sent, so a response
 * that returns after a newer refresh is dropped. Hot commentaries and original comments, once
 * stored, are redrawn from their fields on later refreshes instead of being requested again, and
 * the recommended activity is requested only while its field is null.
 */
package com.ixsatro.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixsatro.common.fragment.RecyclerViewSimpleFragment;
import com.ixsatro.common.glide.GlideRoundTransform;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.http.rs.IndexRecommendVideoResult;
import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.http.rs.RecommendActResult;
import com.ixsatro.common.http.rs.RecommendVideoResult;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.IndexRecommendVideo;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.view.YRecyclerSimpleView;
import com.ixsatro.common.view.infiniteindicator.BannerSlider;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.common.view.wheel.HomeOriginalCommentViewLayout;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.view.HomeHotCommentaryViewLayout;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.adapter.HomeVideoRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐fragment
 */
public class VideoRecomFragment extends RecyclerViewSimpleFragment {

    private static final String TAG = VideoRecomFragment.class
            .getSimpleName();

    private InfiniteIndicatorLayout bannerLayout;

    /**
     * Banner videos from the last successful non-empty response; each such response replaces the
     * whole list rather than merging into it.
     */
    private List<Video> recommendVideos;

    /**
     * Cached after the first successful response even when that list is empty, so later refreshes
     * redraw it, or keep the view hidden, without a new request.
     */
    private List<OriginalComment> originalComments;

    /**
     * Null until a successful response returns data; while it is non-null loadRecommendAct sends
     * no request, and the header image's click handler checks it before opening the forum.
     */
    private RecommendAct recommendAct;

    private HomeOriginalCommentViewLayout originalCommentView;

    private ImageView recommendActImage;

    private HomeVideoRecyclerAdapter adapter;

    private HomeHotCommentaryViewLayout hotCommentaryView;

    /**
     * Set only from a successful non-empty response, so while it stays null every refresh requests
     * the list again.
     */
    private List<Commentray> hotCommentaries;

    /**
     * Zero-based page index. Each response uses the value captured when its request was sent, so
     * 0 means the first page.
     */
    private int page = 0;

    /**
     * Bumped on every refresh so that responses to requests sent before it are dropped.
     */
    private int refreshSerial = 0;

    /**
     * The refresh is started as soon as the view is created, before any pull by the user.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        startRefreshing();
        return view;
    }

    /**
     * Only a slide whose data is a Video, in a fragment that still has its activity, goes on. The
     * click is recorded on the slide and tracked before the type is checked, so a type other than
     * 2 or 3 is still counted but opens nothing; type 2 opens the video screen by id and type 3
     * opens the forum with the video's activity URL, title and image.
     */
    private BaseSlider.OnSliderClickListener bannerClickListener = new BaseSlider.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSlider slider) {
            Object object = slider.getData();
            if (object != null && object instanceof Video) {
                Activity activity = getActivity();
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
                    VideoInforActivity.startById(getActivity(), vid);
                else if (type == 3) {
                    ForumActivity.startForum(getActivity(), video.getActivity_url(),
                            video.getTitle(), video.getImage_url());
                }
            }

        }
    };

    /**
     * Builds the header views and registers them with the adapter; the order of the addHeaderView
     * calls below is the order the headers appear above the feed.
     */
    @Override
    protected void initViews(View view, YRecyclerSimpleView recyclerView) {
        super.initViews(view, recyclerView);
        LogUtils.debug(TAG, "initView");

        bannerLayout = new InfiniteIndicatorLayout(context);
        // Banner height is a third of the screen width, truncated: a 1080-pixel-wide screen gives
        // 1080 × 0.33 = 356.4, so 356 pixels.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
                screenWidth, (int) (screenWidth * 0.33f));
        bannerLayout.setLayoutParams(bannerParams);
        this.recyclerView.setViewPager(bannerLayout.getViewPager());

        // One params object, full width by content height, shared by both comment header views.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        hotCommentaryView = new HomeHotCommentaryViewLayout(context);
        hotCommentaryView.setLayoutParams(layoutParams);
        hotCommentaryView.setBackgroundColor(context.getResources().getColor(R.color.white));

        recommendActImage = (ImageView) View.inflate(context,
                R.layout.banner_image_view, null);
        // Taps before the activity data has arrived are only logged; afterwards the forum opens on
        // the activity URL with an empty title and image.
        recommendActImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recommendAct == null) {
                    LogUtils.log("onClick mRecommendAct == null");
                } else {
                    SdkUtil.trackEvent(context, "click_recommend_act");
                    ForumActivity.startForum(getActivity(), recommendAct.getUrl(), "",
                            "");
                }
            }
        });

        originalCommentView = new HomeOriginalCommentViewLayout(context);
        originalCommentView.setLayoutParams(layoutParams);


        adapter = new HomeVideoRecyclerAdapter(context);
        adapter.addHeaderView(bannerLayout);
        adapter.addHeaderView(hotCommentaryView);
        adapter.addHeaderView(recommendActImage);
        adapter.addHeaderView(originalCommentView);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Resetting page to 0 makes the next feed response replace the list, and bumping refreshSerial
     * makes every feed request still in flight, load-more ones included, be ignored when it
     * answers.
     */
    @Override
    public void onRefresh() {
        page = 0;
        refreshSerial++;
        loadIndexRecommendVideos();
        loadAllData();
    }

    @Override
    public void onLoadMore() {
        // Advances page before sending so the request asks for the next page; if it fails, the
        // callback moves page back to one below the requested page.
        page++;
        loadIndexRecommendVideos();
    }

    /**
     * Each header loader is independent; their responses can arrive in any order and each draws
     * only its own view.
     */
    private void loadAllData() {
        loadRecommendVideos();
        loadOriginalComments();
        loadHotCommentaries();
        loadRecommendAct();
    }

    /**
     * Requests the banner videos on every refresh. A successful but empty response leaves the
     * previous banner in place, and a failure is only logged.
     */
    public void loadRecommendVideos() {
        LogUtils.debug(TAG, "getRecommendVideo");
        httpClient.getRecommendVideos(new Callback<RecommendVideoResult>() {

            @Override
            public void onCallback(RecommendVideoResult result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        recommendVideos = result.getResult_data();
                        showBannerImages();
                    }
                } else {
                    LogUtils.log("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }

    /**
     * Rebuilds the carousel from scratch: all slides are removed, then one slide per video is
     * added with indices 0, 1, 2 and so on in list order, so three videos give slides 0 to 2. With
     * a null or empty list nothing changes.
     */
    private void showBannerImages() {
        if (recommendVideos != null && !recommendVideos.isEmpty()) {


            int index = 0;
            bannerLayout.removeAllSliders();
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
     * Mirrors the activity URL into preferences: the URL on success with data, an empty string on
     * success without data or on failure. A failure leaves recommendAct null, so the next refresh
     * tries again.
     */
    public void loadRecommendAct() {
        if (recommendAct == null) {
            httpClient.getRecommendAct(new Callback<RecommendActResult>() {

                @Override
                public void onCallback(RecommendActResult result) {
                    if (result.isSuccess()) {
                        recommendAct = result.getResult_data();
                        if (recommendAct != null) {
                            AppPreferences.setLiveRoomActivityUrl(context,
                                    recommendAct.getUrl());
                        } else {
                            AppPreferences.setLiveRoomActivityUrl(context, "");
                        }
                        showRecommendAct();
                    } else {
                        LogUtils.log("get Recommend Act failed");
                        AppPreferences.setLiveRoomActivityUrl(context, "");

                    }
                }
            });
        }
    }

    /**
     * Loads the activity image, centre-cropped with a rounded-corner transform, into the header
     * image view; nothing is loaded when the image URL is empty or the fragment has no activity.
     */
    private void showRecommendAct() {
        if (recommendAct != null) {
            FragmentActivity activity = getActivity();
            if (!TextUtils.isEmpty(recommendAct.getImage_url())
                    && activity != null) {

                Glide.with(activity)
                        .load(recommendAct.getImage_url())
                        .centerCrop()
                        .transform(new BitmapTransformation[]{new GlideRoundTransform(activity, 5)})
                        .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
                                          GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {

                                recommendActImage.setImageDrawable(drawable);
                            }
                        });
            }

        }
    }

    /**
     * Redraws the stored list without a request when one exists; otherwise asks the server with
     * the fixed arguments 1 and 2 and draws the result only when it is non-empty.
     */
    public void loadHotCommentaries() {
        LogUtils.debug(TAG, "getRecommendCommentray mHotCommentrays = "
                + hotCommentaries);
        if (hotCommentaries != null) {
            showHotCommentaries();
        } else {
            httpClient.getRecommendCommentaries(
                    1, 2,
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

        }

    }

    /**
     * Hands the view a fresh copy of the stored list, so the view's list and hotCommentaries are
     * separate lists; the view is hidden when there is nothing to show.
     */
    private void showHotCommentaries() {
        if (hotCommentaries != null && !hotCommentaries.isEmpty()) {
            List<Commentray> list = new ArrayList<>();
            list.addAll(hotCommentaries);
            hotCommentaryView.setData(list);
            hotCommentaryView.setVisibility(View.VISIBLE);
        } else {
            hotCommentaryView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the feed page held in page; nothing is sent while the fragment has no activity.
     */
    private void loadIndexRecommendVideos() {
        LogUtils.debug(TAG, "loadIndexRecommendVideo");
        if (getActivity() != null) {
            // Page and serial are captured now because both fields can change before the response
            // arrives.
            final int requestPage = page;
            final int requestSerial = refreshSerial;
            httpClient.getIndexRecommendVideos(requestPage,
                    new Callback<IndexRecommendVideoResult>() {

                        @Override
                        public void onCallback(IndexRecommendVideoResult result) {
                            // A response from before the latest refresh is ignored entirely,
                            // including the refresh-complete call, since the newer request will
                            // finish the refresh.
                            if (requestSerial != refreshSerial) {
                                return;
                            }
                            recyclerView.completeRefresh();
                            // A failed load-more rolls page back so the next load-more asks for
                            // the same page again: a failure on page 3 sets page to 2, and the
                            // next onLoadMore requests 3.
                            if (!result.isSuccess() && requestPage > 0) {
                                page = requestPage - 1;
                            }
                            if (result.isSuccess()) {
                                ArrayList<IndexRecommendVideo> list = result
                                        .getList();
                                // An empty first page shows the empty tip; an empty later page
                                // means the end of the feed, so loading more is switched off.
                                if (list == null || list.isEmpty()) {
                                    if (requestPage == 0) {
                                        recyclerView.showEmptyTip();
                                    } else {
                                        recyclerView.setLoadingMoreEnabled(false);
                                    }
                                } else {
                                    // The first page replaces the list and later pages append; any
                                    // non-empty page re-enables loading more, undoing an earlier
                                    // end-of-feed.
                                    if (requestPage == 0) {
                                        adapter.clear();
                                        adapter.addData(list);
                                    } else {
                                        adapter.addData(list);
                                    }
                                    recyclerView.setLoadingMoreEnabled(true);
                                }
                            } else if (result.isNetworkErr()) {
                                // Only network errors go to the shared handler; other failures are
                                // just logged.
                                onNetworkError();
                            } else {
                                LogUtils.log("get Recommend Video failed");
                            }
                        }
                    });

        }
    }

    /**
     * Redraws cached original comments, or fetches them when none are stored. Any success is
     * stored, even an empty list, so no further request follows it; a network error goes to
     * onNetworkError and other failures are logged, leaving the field null for the next refresh.
     */
    public void loadOriginalComments() {
        if (originalComments != null) {
            showOriginalComments();
        } else {
            httpClient.getOriginalComments(new Callback<OriginalCommentListResult>() {

                @Override
                public void onCallback(OriginalCommentListResult result) {
                    if (result.isSuccess()) {
                        originalComments = result.getResult_data();
                        showOriginalComments();
                    } else if (result.isNetworkErr()) {
                        onNetworkError();
                    } else {
                        LogUtils.log("get getOriginalComment failed");
                    }
                }
            });

        }

    }

    /**
     * Shows the view only for a non-empty list and hides it otherwise, including when the server
     * returned an empty list.
     */
    private void showOriginalComments() {
        if (originalComments != null && !originalComments.isEmpty()) {
            originalCommentView.setData(originalComments);
            originalCommentView.setVisibility(View.VISIBLE);
        } else {
            originalCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * The null check covers a view destroyed before initViews created the banner.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(bannerLayout != null) {
            bannerLayout.stop();
        }
    }

}
