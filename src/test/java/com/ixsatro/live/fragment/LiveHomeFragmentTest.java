/*
 * Opens MainActivity's live tab under Robolectric against the server that LiveServer reaches, and
 * checks which lives its cards show. openLiveTab clicks the tab bar's children in turn until
 * liveHome finds a visible LiveHomeFragment. The tests then poll with LiveServer.waitFor while
 * collect walks the window's view tree, adding the anchor id of every LiveVideoView card that has
 * live info. Sets passed to collect only grow, so ids gathered on earlier polls stay counted.
 */
package com.ixsatro.live.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.fragment.MyFousLiveUserFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.view.LiveVideoView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live tab of the main screen lists the lives that anchors started on the stand-in server
 * (stubs/servers.sh start): its Recommend page shows lives, each one the server lists as live, and
 * its 关注 page the lives the user follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeFragmentTest {

    @Test
    public void liveTabShowsAStartedLive() throws Exception {
        // A second live is started so that two distinct anchors can be listed, which the wait
        // below needs (seen.size() >= 2).
        LiveServer.startLive(LiveServer.newUser());
        User anchor = LiveServer.newUser();
        final int anchorId = LiveServer.startLive(anchor);

        final MainActivity main = openLiveTab();
        // collect only adds to seen, so an anchor seen on any poll counts toward the two.
        final Set<Integer> seen = new HashSet<>();
        LiveServer.waitFor(() -> {
            collect(main.getWindow().getDecorView(), seen, false);
            return seen.size() >= 2;
        });
        // Every live the page shows is one the server lists as live.
        LiveResultList listed = LiveServer.await(cb -> LiveServer.api().getLiveList(0, 3, 1000, cb));
        Set<Integer> live = new HashSet<>();
        for (LiveInfo info : listed.getList()) {
            live.add(info.getAnchor_id());
        }
        assertTrue(live.contains(anchorId));
        Set<Integer> shown = new HashSet<>();
        // A fresh set is used here so that only the cards present after the fetch are compared.
        // With onScreen false, cards outside the visible area count too.
        collect(main.getWindow().getDecorView(), shown, false);
        assertFalse("no live shown", shown.isEmpty());
        // This checks a subset: shown {5, 7} against live {5, 7, 9} passes, while a card for any
        // anchor missing from live fails.
        assertTrue(shown + " not all in " + live, live.containsAll(shown));
    }

    @Test
    public void followPageListsTheFollowedLive() throws Exception {
        User anchor = LiveServer.newUser();
        final int anchorId = LiveServer.startLive(anchor);
        User viewer = LiveServer.newUser();
        // The follow is made before the activity opens, so the follow page's first load already
        // includes it.
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().focusUser(viewer.getUid(), anchor.getUid(), cb)));

        final MainActivity main = openLiveTab();
        // The pager needs its adapter before setCurrentItem(1) can move to the second page, the
        // follow page.
        LiveServer.waitFor(() -> main.findViewById(R.id.frgamen_live_home_viewpager) != null
                && ((ViewPager) main.findViewById(R.id.frgamen_live_home_viewpager)).getAdapter() != null);
        ((ViewPager) main.findViewById(R.id.frgamen_live_home_viewpager)).setCurrentItem(1, false);
        final Set<Integer> shown = new HashSet<>();
        LiveServer.waitFor(() -> {
            // With onScreen true, only cards with a visible area count, so the followed anchor
            // must be on the page actually displayed.
            collect(main.getWindow().getDecorView(), shown, true);
            return shown.contains(anchorId);
        });
        assertTrue(shown + "", shown.contains(anchorId));
        // get() throws if the live home has no MyFousLiveUserFragment child.
        View page = liveHome(main).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFousLiveUserFragment).findFirst().get().getView();
        // getGlobalVisibleRect returns false when the view has no visible area, so neither
        // placeholder layout is showing.
        assertFalse(page.findViewById(R.id.no_foucs_layout).getGlobalVisibleRect(new Rect()));
        assertFalse(page.findViewById(R.id.no_login_layout).getGlobalVisibleRect(new Rect()));
    }

    private static MainActivity openLiveTab() throws InterruptedException {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        // Tabs are tried in order, and each click is followed by a wait for a visible live home.
        // The loop stops at the first tab that shows it.
        for (int i = 0; i < tabs.getChildCount() && liveHome(main) == null; i++) {
            tabs.getChildAt(i).performClick();
            LiveServer.waitFor(() -> liveHome(main) != null);
        }
        assertNotNull("no live tab", liveHome(main));
        return main;
    }

    private static LiveHomeFragment liveHome(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A LiveHomeFragment that is added but not visible does not count.
            if (f instanceof LiveHomeFragment && f.isVisible()) {
                return (LiveHomeFragment) f;
            }
        }
        return null;
    }

    /** The lives of the cards under view, with onScreen only those the screen shows. */
    private static void collect(View view, Set<Integer> shown, boolean onScreen) {
        // Cards whose live info is still null are skipped.
        if (view instanceof LiveVideoView && (!onScreen || view.getGlobalVisibleRect(new Rect())) && ((LiveVideoView) view).getmLiveInfo() != null) {
            shown.add(((LiveVideoView) view).getmLiveInfo().getAnchor_id());
        }
        // Depth-first walk over every child of each group.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), shown, onScreen);
            }
        }
    }
}
