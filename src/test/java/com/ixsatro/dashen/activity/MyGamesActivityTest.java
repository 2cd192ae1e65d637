/*
 * Follows two routes to game screens. The first makes a new user through LiveServer, opens
 * MainActivity's Me tab, taps 我的游戏, checks that the started intent names MyGamesActivity, builds
 * that activity from the intent and polls until the empty notice is visible. The second calls
 * HotGameFragment.start and builds whichever activity the started intent names, then checks that
 * its title bar reads 热门游戏.
 */
package com.ixsatro.dashen.activity;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.ui.HotGameFragment;
import com.ixsatro.live.LiveServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Me tab → 我的游戏: a user who follows no game is told the list is empty (the list showed nothing); the hot games'
 * start opens their screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGamesActivityTest {

    @Test
    public void emptyListSaysSo() throws Exception {
        LiveServer.newUser();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        // The Me tab is taken to be the last child of the tab bar, so adding a tab after it would
        // make this click open a different tab.
        tabBar.getChildAt(tabBar.getChildCount() - 1).performClick();
        // Idling the main looper runs the work the tab click queued, so tv_my_games can be found
        // and clicked on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_my_games).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyGamesActivity.class.getName(), next.getComponent().getClassName());

        MyGamesActivity games = Robolectric.buildActivity(MyGamesActivity.class, next).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        waitFor(() -> {
            games.getWindow().getDecorView().findViewsWithText(shown, "呼~还是空空滴~", View.FIND_VIEWS_WITH_TEXT);
            // The notice text can sit in views that are not shown, so matches that are not visible
            // are dropped; only a visible copy makes the wait end.
            shown.removeIf(v -> !v.isShown());
            return !shown.isEmpty();
        });
        assertTrue("no empty notice", !shown.isEmpty());
    }

    /** The hot games' start helper opens the hot games screen (it named the grid fragment, which is no screen). */
    @Test
    public void hotGamesStartOpensTheirScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HotGameFragment.start(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The class is read from the intent rather than written here, so the test holds for
        // whatever screen start picks; asSubclass throws if that class is not an Activity.
        Activity hot = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        assertEquals("热门游戏", ((TextView) hot.findViewById(R.id.tv_header_mid_title)).getText().toString());
    }
}
