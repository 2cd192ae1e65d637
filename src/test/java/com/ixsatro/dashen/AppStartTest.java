/*
 * Launches the activity the manifest names as launcher, drives the main looper to the next started
 * screen, and checks that this screen is MainActivity with a visible tab bar whose tabs all carry
 * labels. The first test goes through the guide pages and taps the start button on the last one.
 * The second does that once, then launches again; the welcome image shows and the main screen
 * follows with no tap. nextStarted polls the application for started intents, and assertMainScreen
 * builds MainActivity from the one it returns.
 */
package com.ixsatro.dashen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its launcher activity and reaches the main screen with its tab bar, with no
 * one logged in and whether or not the API server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsGuideThenMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fails early if Robolectric runs with an application that is not the app's own
        // GameShowApp or a subclass of it.
        assertTrue(app instanceof GameShowApp);

        Activity welcome = launch(app);
        // A first start shows the guide pages; their last page has the start button.
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.ViewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View start = welcome.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        // A limit of 0 ms still allows one 500 ms idle pass, so the start button's click must
        // start the next screen within that pass.
        assertMainScreen(nextStarted(0));
    }

    @Test
    public void laterStartShowsWelcomeThenMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity first = launch(app);
        ViewPager pager = (ViewPager) first.findViewById(R.id.ViewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        first.findViewById(R.id.btn_start).performClick();
        // This launch only marks the guide as seen; its started intent is taken here so it cannot
        // answer the next wait.
        nextStarted(0);

        // The guide was seen: the welcome image shows, then the main screen follows by itself.
        Activity welcome = launch(app);
        assertNotNull(welcome.findViewById(R.id.iv_default));
        // Up to 20 seconds, since the welcome screen moves on by itself on the looper's clock,
        // possibly after network answers.
        assertMainScreen(nextStarted(20000));
    }

    private static Activity launch(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        // The launcher class is found by name, so the test follows whatever the manifest declares;
        // asSubclass throws if that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (and its clock) until a screen is started, waiting for network answers. */
    private static Intent nextStarted(long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Time is checked after the poll, so even a maxMillis of 0 gets one idle pass before
            // the failure.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no screen was started");
            }
            Thread.sleep(50);
        }
    }

    private static void assertMainScreen(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity is built from the started intent, so it receives whatever extras its
        // starter put in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        assertTrue(tabBar.isShown());
        assertTrue("the tab bar has no tabs", tabBar.getChildCount() > 0);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView label = (TextView) tabBar.getChildAt(i).findViewById(R.id.main_tab_label);
            assertTrue(label.isShown() && label.getText().length() > 0);
        }
    }
}
