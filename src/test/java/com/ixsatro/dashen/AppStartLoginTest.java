/*
 * Registers a fresh account on the API server and saves it in the test app, once with its real
 * password and once with a wrong one. It then runs WelcomeActivity and drives the main looper
 * until the next screen is started. Both cases reach MainActivity: the real password leaves the
 * account as current user and the app's XMPP service connected, while the wrong one leaves uid -1
 * and the refusal toast.
 */
package com.ixsatro.dashen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixsatro.common.http.ApiClientTest;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.dex.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start logs the saved account in through the API server (stubs/servers.sh start), hands the
 * XMPP service its login, then shows the main screen; a refused login forgets the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartLoginTest {

    private final TestGameShowApp app = (TestGameShowApp) RuntimeEnvironment.getApplication();

    @Test
    public void savedAccountIsLoggedInAtStart() throws Exception {
        String mobile = ApiClientTest.newMobile();
        ApiClientTest.register(mobile, "secret1");
        User user = ApiClientTest.login(mobile, "secret1").getUser();
        // The user returned by login gets its password set before saving, since the start logs in
        // again with what was saved.
        user.setUserpwd("secret1");
        app.saveUser(user);

        Intent next = startAndFollow();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.getUid(), app.getCurrentUser().getUid());
        // The XMPP connection can come up after the main screen is started, so the test polls
        // every 100 ms for up to 10 seconds before asserting.
        long end = System.currentTimeMillis() + 10000;
        while (!app.xmppService.isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("the XMPP service did not log in", app.xmppService.isConnected());
    }

    @Test
    public void refusedLoginForgetsTheAccount() throws Exception {
        String mobile = ApiClientTest.newMobile();
        ApiClientTest.register(mobile, "secret1");
        User user = ApiClientTest.login(mobile, "secret1").getUser();
        // A password other than the registered one makes the server refuse the saved account at
        // start.
        user.setUserpwd("changed-elsewhere");
        app.saveUser(user);

        Intent next = startAndFollow();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, app.getCurrentUser().getUid());
        assertEquals("账号或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the welcome screen (the guide already seen) and runs the main looper until it starts the next screen. */
    private Intent startAndFollow() throws InterruptedException {
        // Storing the current version code marks the guide as seen, so the welcome screen moves on
        // by itself instead of waiting for the guide's button.
        AppPreferences.putInt(app, "version_code", DensityUtils.getVersionCode(app));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the main looper's clock by 500 ms and runs what falls due, then
            // sleeps 50 ms of real time so network answers can arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen was started");
    }
}
