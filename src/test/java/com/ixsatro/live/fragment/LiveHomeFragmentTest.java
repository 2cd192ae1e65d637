package com.ixsatro.live.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.model.User;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.view.LiveVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live tab of the main screen lists the lives that anchors started on the stand-in server
 * (stubs/servers.sh start): its Recommend page shows the newest ones.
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

        LiveServer.waitFor(() -> shows(main.getWindow().getDecorView(), anchorId));
        dump(main.getWindow().getDecorView(), "");//DEBUG
        assertTrue("live " + anchorId + " not listed", shows(main.getWindow().getDecorView(), anchorId));
    }

    private static LiveHomeFragment liveHome(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveHomeFragment && f.isVisible()) {
                return (LiveHomeFragment) f;
            }
        }
        return null;
    }

    private static void dump(View v, String ind) {//DEBUG
        String extra = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        if (v instanceof android.support.v7.widget.RecyclerView) extra += " items=" + (((android.support.v7.widget.RecyclerView) v).getAdapter() == null ? -1 : ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount());
        if (v instanceof LiveVideoView) extra += " live=" + (((LiveVideoView) v).getmLiveInfo() == null ? null : ((LiveVideoView) v).getmLiveInfo().getAnchor_id());
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    private static boolean shows(View view, int anchorId) {
        if (view instanceof LiveVideoView && ((LiveVideoView) view).getmLiveInfo() != null
                && ((LiveVideoView) view).getmLiveInfo().getAnchor_id() == anchorId) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), anchorId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
