package com.ixsatro.live.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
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
 * (stubs/servers.sh start): its Recommend page shows lives, each one the server lists as live.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeFragmentTest {

    @Test
    public void liveTabShowsAStartedLive() throws Exception {
        LiveServer.startLive(LiveServer.newUser());
        User anchor = LiveServer.newUser();
        final int anchorId = LiveServer.startLive(anchor);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount() && liveHome(main) == null; i++) {
            tabs.getChildAt(i).performClick();
            LiveServer.waitFor(() -> liveHome(main) != null);
        }
        assertNotNull("no live tab", liveHome(main));

        final Set<Integer> seen = new HashSet<>();
        LiveServer.waitFor(() -> {
            collect(main.getWindow().getDecorView(), seen);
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
        collect(main.getWindow().getDecorView(), shown);
        assertFalse("no live shown", shown.isEmpty());
        assertTrue(shown + " not all in " + live, live.containsAll(shown));
    }

    private static LiveHomeFragment liveHome(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveHomeFragment && f.isVisible()) {
                return (LiveHomeFragment) f;
            }
        }
        return null;
    }

    private static void collect(View view, Set<Integer> shown) {
        if (view instanceof LiveVideoView && ((LiveVideoView) view).getmLiveInfo() != null) {
            shown.add(((LiveVideoView) view).getmLiveInfo().getAnchor_id());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), shown);
            }
        }
    }
}
