/*
 * Builds a ListView feed of optional module rows followed by a flat run of video rows. Each setter
 * stores its data and calls notifyDataSetChanged. moduleRows() and allVideos() are rebuilt on
 * every call, so positions move as modules become set or empty and as video pages arrive.
 * getItemViewType picks a module type by position, and getView builds or refills the matching
 * view. Scrolling rows are passed to ResideMenu on each bind.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.LiveBanner;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.view.infiniteindicator.BannerSlider;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.common.view.wheel.HomeOriginalCommentViewLayout;
import com.ixsatro.dashen.view.HomeHotCommentaryViewLayout;
import com.ixsatro.gameshow.view.RecommendActView;
import com.ixsatro.video.view.HomeVideoView;
import com.special.ResideMenu.ResideMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The old home feed (missing old class, written from its callers, ui.HomeFragment, ui.VideoFragment
 * and their callbacks): the banners, the recommended activity, the original comments, the
 * commentaries and the games, each one row when it is set, then one row per recommended, hot and
 * paged video. Sideways scrollers are kept out of the side menu's swipe.
 */
public class HomeVideoAdapter extends BaseAdapter {
    /**
     * These values double as view type ids. getViewTypeCount returns 6, which covers 0..5, so
     * ListView keeps one recycle pool per type and the convertView casts in getView always get a
     * view of their own type.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_ACT = 1;
    private static final int TYPE_COMMENTRAY = 2;
    private static final int TYPE_GAMES = 3;
    private static final int TYPE_VIDEO = 4;
    private static final int TYPE_ORIGINAL = 5;

    private final Context context;
    private ResideMenu resideMenu;
    private List<LiveBanner> banners;
    private BaseSlider.OnSliderClickListener bannerListener;
    private RecommendAct recommendAct;
    private List<OriginalComment> originalComments;
    private List<Commentray> commentrays;
    private List<Game> games;
    private List<Video> videos;
    private List<Video> hotVideos;
    /**
     * Unlike the other lists, this one is final and never null, so allVideos adds it without a
     * check; the other lists stay null until their setter runs.
     */
    private final List<Video> pageVideos = new ArrayList<Video>();

    public HomeVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rows built while this is null are not registered, but ignoreSwipe runs on every getView, so
     * they are registered the next time they are bound.
     */
    public void setResideMenu(ResideMenu resideMenu) {
        this.resideMenu = resideMenu;
    }

    /**
     * The listener is not used here; it is attached to each slider when the banner row is built.
     */
    public void setBanners(List<LiveBanner> banners, BaseSlider.OnSliderClickListener listener) {
        this.banners = banners;
        this.bannerListener = listener;
        notifyDataSetChanged();
    }

    public void setRecommendAct(RecommendAct recommendAct) {
        this.recommendAct = recommendAct;
        notifyDataSetChanged();
    }

    public void setOriginalComments(List<OriginalComment> originalComments) {
        this.originalComments = originalComments;
        notifyDataSetChanged();
    }

    public void setCommentrays(List<Commentray> commentrays) {
        this.commentrays = commentrays;
        notifyDataSetChanged();
    }

    public void setGames(List<Game> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setHotVideos(List<Video> hotVideos) {
        this.hotVideos = hotVideos;
        notifyDataSetChanged();
    }

    /** A page of the feed's videos: page 0 replaces the paged videos, later pages are added. */
    public void addPageVideos(int page, List<Video> videos) {
        // For example, page 0 with 10 videos, then page 1 with 10, gives 20; page 0 again resets
        // the list to its 10 videos. A null list fails in addAll.
        if (page == 0) {
            pageVideos.clear();
        }
        pageVideos.addAll(videos);
        notifyDataSetChanged();
    }

    /** The recommended videos, the hot ones, then the paged ones. */
    private List<Video> allVideos() {
        // A new list is built on each call, so getCount, getItem and every video bind copy all
        // three lists.
        List<Video> all = new ArrayList<Video>();
        if (videos != null) {
            all.addAll(videos);
        }
        if (hotVideos != null) {
            all.addAll(hotVideos);
        }
        all.addAll(pageVideos);
        return all;
    }

    /** The module rows in their order; the video rows follow them. */
    private List<Integer> moduleRows() {
        // The row order is fixed: banner, act, original, commentray, games. TYPE_ORIGINAL (5)
        // comes before TYPE_COMMENTRAY (2) here, so the type value does not give the position. A
        // null or empty list adds no row.
        List<Integer> rows = new ArrayList<Integer>();
        if (banners != null && !banners.isEmpty()) {
            rows.add(TYPE_BANNER);
        }
        if (recommendAct != null) {
            rows.add(TYPE_ACT);
        }
        if (originalComments != null && !originalComments.isEmpty()) {
            rows.add(TYPE_ORIGINAL);
        }
        if (commentrays != null && !commentrays.isEmpty()) {
            rows.add(TYPE_COMMENTRAY);
        }
        if (games != null && !games.isEmpty()) {
            rows.add(TYPE_GAMES);
        }
        return rows;
    }

    @Override
    public int getCount() {
        // Example: 2 banners, an act, no other modules, 3 recommended, 2 hot and 5 paged videos
        // give rows [BANNER, ACT] and a count of 2 + 10 = 12.
        return moduleRows().size() + allVideos().size();
    }

    @Override
    public Object getItem(int position) {
        int modules = moduleRows().size();
        // Module positions have no item. Video positions are offset by the module count, so in the
        // example above position 4 is allVideos().get(2), the third recommended video.
        return position < modules ? null : allVideos().get(position - modules);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        List<Integer> rows = moduleRows();
        // Every position past the modules is a video row.
        return position < rows.size() ? rows.get(position) : TYPE_VIDEO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                InfiniteIndicatorLayout bannerLayout = convertView != null ? (InfiniteIndicatorLayout) convertView
                        : new InfiniteIndicatorLayout(context);
                bannerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 180)));
                // A reused layout still holds the old sliders; they are cleared before each banner
                // gets a fresh slider.
                bannerLayout.removeAllSliders();
                // Looping is turned on only when there is more than one banner to cycle through.
                bannerLayout.setInfinite(banners.size() > 1);
                for (LiveBanner banner : banners) {
                    BannerSlider slider = new BannerSlider(context, banner.getImage_url());
                    slider.setData(banner);
                    slider.setOnSliderClickListener(bannerListener);
                    bannerLayout.addSlider(slider);
                }
                ignoreSwipe(bannerLayout);
                return bannerLayout;
            case TYPE_ACT:
                RecommendActView actView = convertView != null ? (RecommendActView) convertView : new RecommendActView(context);
                actView.setRecommendAct(recommendAct);
                return actView;
            case TYPE_ORIGINAL:
                HomeOriginalCommentViewLayout originalView = convertView != null ? (HomeOriginalCommentViewLayout) convertView
                        : new HomeOriginalCommentViewLayout(context);
                originalView.setData(originalComments);
                ignoreSwipe(originalView);
                return originalView;
            case TYPE_COMMENTRAY:
                HomeHotCommentaryViewLayout commentaryView = convertView != null ? (HomeHotCommentaryViewLayout) convertView
                        : new HomeHotCommentaryViewLayout(context);
                commentaryView.setData(commentrays);
                // The commentary row registers its inner scroller, not itself.
                ignoreSwipe(commentaryView.getHorizontalScrollView());
                return commentaryView;
            case TYPE_GAMES:
                HorizontalScrollView gamesView = convertView != null ? (HorizontalScrollView) convertView
                        : new HorizontalScrollView(context);
                // The games row is rebuilt from scratch on every bind. removeAllViews is needed
                // because a HorizontalScrollView accepts only one child.
                LinearLayout row = new LinearLayout(context);
                int padding = DensityUtils.dip2px(context, 12);
                for (Game game : games) {
                    TextView name = new TextView(context);
                    name.setGravity(Gravity.CENTER);
                    name.setPadding(padding, padding, padding, padding);
                    name.setText(game.getCat_name());
                    row.addView(name);
                }
                gamesView.removeAllViews();
                gamesView.addView(row);
                ignoreSwipe(gamesView);
                return gamesView;
            // This branch is reached only for TYPE_VIDEO, so getItem returns a Video here and the
            // cast holds.
            default:
                HomeVideoView videoView = convertView != null ? (HomeVideoView) convertView : new HomeVideoView(context);
                videoView.setVideo((Video) getItem(position));
                return videoView;
        }
    }

    /**
     * Does nothing until setResideMenu has been called.
     */
    private void ignoreSwipe(View view) {
        if (resideMenu != null) {
            resideMenu.addIgnoredView(view);
        }
    }
}
