package com.ixsatro.video;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.http.HttpManager;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.fragment.HomeVideoFragment;
import com.ixsatro.video.fragment.VideoRecomFragment;
import com.ixsatro.video.fragment.VideoHomeFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The video detail's watch-history row, a game's page of the video tab, and its 推荐 page's game groups and top slides. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {

    /**
     * A video never watched shows no "continue" row; watched 30 s and opened again, it shows the row with that time,
     * below its title bar; its uploader's videos tab shows who uploaded each.
     */
    @Test
    @Config(qualifiers = "h640dp") // room below the player for a row of his videos
    public void historyRowOnlyWithHistory() throws Exception {
        User user = LiveServer.newUser();
        int vid = upload("watched clip", "1");
        ActivityController<VideoInforActivity> first = open(vid);
        // The stand-in decoder plays nothing; these stand for its play-time reports.
        first.get().onPlayTimeChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.get().findViewById(R.id.tx_continue).isShown());
        first.get().onPlayTimeChanged(30);
        // the page's requests answered while it is open (the page has no answer for a late one once closed)
        waitFor(() -> HttpManager.getClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        first.pause().stop().destroy();

        VideoInforActivity again = open(vid).get();
        again.onPlayTimeChanged(1);
        View screen = again.getWindow().getDecorView();
        waitFor(() -> onScreen(screen, "继续播放"));
        assertTrue(onScreen(screen, "继续播放"));
        assertTrue(onScreen(screen, "00:30"));
        assertTrue("the title bar", onScreen(screen, "watched clip"));
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(2, false); // his videos: the row shows who uploaded it
        waitFor(() -> onScreen(screen, user.getNick()));
        assertTrue(onScreen(screen, user.getNick()));
    }

    /** A game with fewer than four videos (so no top-of-week header) lists them on its page of the video tab. */
    @Test
    public void gamePageListsAFewVideos() throws Exception {
        User user = LiveServer.newUser();
        Game game = null;
        VideoResultList few = null;
        for (Game g : LiveServer.<GameResultList>await(cb -> LiveServer.api().getHotGames(user.getUid(), 0, cb)).getList()) {
            VideoResultList top = await(cb -> LiveServer.api().getTopVideos(g.getId(), "week", cb));
            if (few == null || top.getTotalCount() < few.getTotalCount()) {
                game = g;
                few = top;
            }
        }
        assumeTrue("every game has 4 or more videos on this server already", few.getTotalCount() < 4);
        long gameId = game.getId();
        int vid = few.getTotalCount() == 0 ? upload("few clip", String.valueOf(gameId)) : 0;
        String title = vid > 0 ? "few clip" : few.getList().get(0).getTitle();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
            ArrayList<View> tab = new ArrayList<>();
            String name = game.getCat_name();
            waitFor(() -> {
                View bar = main.findViewById(R.id.fragment_home_video_tablayout);
                if (bar != null) {
                    bar.findViewsWithText(tab, name, View.FIND_VIEWS_WITH_TEXT);
                }
                return !tab.isEmpty();
            });
            ((View) tab.get(0).getParent()).performClick();

            // Robolectric draws no frames; a frame's draw pass is what moves the pager to the tapped page.
            View pager = main.findViewById(R.id.fragment_home_video_viewpager);
            View[] page = new View[1];
            waitFor(() -> {
                pager.computeScroll();
                return (page[0] = gamePage(main, gameId)) != null && onScreen(page[0], title);
            });
            assertEquals(View.GONE, page[0].findViewById(R.id.ll_head).getVisibility());
            assertTrue(onScreen(page[0], title));
        } finally {
            if (vid > 0) {
                LiveServer.<SimpleResult>await(cb -> LiveServer.api().deleteVideo(user.getUid(), vid, cb));
            }
        }
    }

    /** Videos in two games: 推荐 shows a group under each game's name, whose 更多 opens that game's page with its video. */
    @Test
    public void recommendedGroupsOpenTheirGames() throws Exception {
        User user = LiveServer.newUser();
        String[][] games = {{"2", "游戏二", "second game clip"}, {"3", "游戏三", "third game clip"}};
        int[] vids = {upload(games[0][2], games[0][0]), upload(games[1][2], games[1][0])};
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
            for (String[] game : games) {
                View[] title = new View[1];
                waitFor(() -> {
                    RecyclerView list = recommended(main);
                    title[0] = list == null ? null : groupTitle(list, game[1]);
                    if (list != null && title[0] == null) {
                        list.scrollBy(0, 300);
                    }
                    return title[0] != null;
                });
                View more = ((View) title[0].getParent()).findViewById(R.id.tv_video_tip_text);
                assertTrue(onScreen(more, "更多"));
                more.performClick();
                Intent opened = shadowOf(main).getNextStartedActivity();
                assertEquals(GamesRecyclerActivity.class.getName(), opened.getComponent().getClassName());
                ActivityController<GamesRecyclerActivity> shown = Robolectric.buildActivity(GamesRecyclerActivity.class, opened).setup();
                Activity page = shown.get();
                waitFor(() -> onScreen(page.getWindow().getDecorView(), game[2]));    // newest first: the top row
                assertTrue(onScreen(page.getWindow().getDecorView(), game[2]));
                RecyclerView videos = LiveServer.firstList(page.findViewById(R.id.viewpager));    // its 视频 tab
                assertEquals("a video row spans the list", videos.getWidth(), videos.getChildAt(0).getWidth());
                shown.pause().stop().destroy();    // back to the video tab
            }
        } finally {
            for (int vid : vids) {
                LiveServer.<SimpleResult>await(cb -> LiveServer.api().deleteVideo(user.getUid(), vid, cb));
            }
        }
    }

    /** Two new videos are 推荐's top slides, newest first; a tap on the shown slide opens that video's page. */
    @Test
    public void topSlidesOpenTheirVideos() throws Exception {
        User user = LiveServer.newUser();
        int[] vids = {upload("older slide clip", "1"), upload("newer slide clip", "1")};
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
            ViewPager[] slides = new ViewPager[1];
            waitFor(() -> {
                RecyclerView list = recommended(main);
                View top = list == null ? null : list.getChildAt(0);
                slides[0] = top instanceof InfiniteIndicatorLayout ? ((InfiniteIndicatorLayout) top).getViewPager() : null;
                return slides[0] != null && slides[0].getAdapter().getCount() > 1;
            });
            for (int vid : new int[]{vids[1], vids[0]}) {
                View[] shown = new View[1];
                // the slide laid out where the pager is scrolled to, on screen, once the pager has no layout pending: the
                // list's load rebinding the top slides after their first layout leaves a setCurrentItem to the next layout
                waitFor(() -> {
                    shown[0] = null;
                    for (int i = 0; i < slides[0].getChildCount(); i++) {
                        View slide = slides[0].getChildAt(i);
                        if (slide.getLeft() == slides[0].getScrollX() && slide.getGlobalVisibleRect(new Rect())) {
                            shown[0] = slide;
                        }
                    }
                    return shown[0] != null && !slides[0].isLayoutRequested();
                });
                shown[0].performClick();
                Intent opened = shadowOf(main).getNextStartedActivity();
                assertEquals(VideoInforActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(vid, opened.getIntExtra("id", 0));
                slides[0].setCurrentItem(slides[0].getCurrentItem() + 1, false);    // where a swipe left settles
            }
        } finally {
            for (int vid : vids) {
                LiveServer.<SimpleResult>await(cb -> LiveServer.api().deleteVideo(user.getUid(), vid, cb));
            }
        }
    }

    private static RecyclerView recommended(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof VideoHomeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof VideoRecomFragment && page.getView() != null) {
                        return LiveServer.firstList(page.getView());
                    }
                }
            }
        }
        return null;
    }

    /** The group title row's title with this text, when it is on screen. */
    private static View groupTitle(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.tv_video_title_text);
            if (title != null && name.contentEquals(((TextView) title).getText()) && onScreen(title, name)) {
                return title;
            }
        }
        return null;
    }

    private static int upload(String title, String cid) throws Exception {
        LocalVideo video = new LocalVideo();
        video.setVideoTitle(title);
        video.setCid(cid);
        GetUploadDataResult upload = LiveServer.upload(video);
        LiveServer.assertOk(upload);
        return Integer.parseInt(upload.getResult_data().getVideo_id());
    }

    private static ActivityController<VideoInforActivity> open(int vid) throws Exception {
        ActivityController<VideoInforActivity> activity = Robolectric.buildActivity(VideoInforActivity.class,
                new Intent().putExtra("id", vid)).setup();
        waitFor(() -> activity.get().findViewById(R.id.comment) != null && activity.get().findViewById(R.id.comment).isShown());
        return activity;
    }

    private static View gamePage(MainActivity main, long gameId) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof VideoHomeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof HomeVideoFragment && page.getArguments().getLong("gameId") == gameId) {
                        return page.getView();
                    }
                }
            }
        }
        return null;
    }

    /** Whether a view with this text is drawn inside the screen's bounds, not only laid out. */
    public static boolean onScreen(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && v.getHeight() > 0 && v.getGlobalVisibleRect(new Rect())) {
                return true;
            }
        }
        return false;
    }
}
