/*
 * Logs in a new user through ApiClient, then stores a copy of that user whose nick is changed, so
 * that only a refresh from the server can put the real nick back. It then creates GameShowService
 * by hand and passes it two Intents in order: the start batch that WelcomeActivity sends, and the
 * refresh that startRefreshUser sends. Both results are then polled from preferences and from
 * UserController.
 */
package com.ixsatro.dashen.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.dex.WelcomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The commands the app sends its GameShowService (stand-in API server up): the start's batch stores the module
 * switches (221), and a user refresh (223) brings the server's copy of the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class GameShowServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startBatchAndUserRefreshAreHandled() throws Exception {
        // A one-element array lets the anonymous callback hand its result back out, since a local
        // variable it captures cannot be reassigned.
        UserResult[] answer = new UserResult[1];
        User login = new User();
        login.setType("qq");
        // nanoTime makes the openid and the nick differ on each run, so every login creates a new
        // server user.
        login.setOpenid("carol" + System.nanoTime());
        login.setNick("carol" + System.nanoTime() % 100000);
        ApiClient.getInstance(app).login(login, new Callback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                answer[0] = result;
            }
        });
        waitFor(() -> answer[0] != null);
        User carol = answer[0].getUser();
        String nick = carol.getNick();
        // The server still holds the true nick; the copy saved locally says "stale".
        carol.setNick("stale");
        ((GameShowApp) app).saveUser(carol);

        // The service is created directly and its started Intents are fed to onStartCommand by
        // hand, because Robolectric only records them.
        GameShowService service = Robolectric.buildService(GameShowService.class).create().get();
        Robolectric.buildActivity(WelcomeActivity.class).create();
        Intent batch;
        // Skips queued service Intents until it reaches the one that carries the command batch.
        while (!(batch = shadowOf(app).getNextStartedService()).hasExtra(GameShowService.COMMANDS_KEY)) {
        }
        // The start ids 1 and 2 only need to differ for each Intent given to the service.
        service.onStartCommand(batch, 0, 1);
        GameShowService.startRefreshUser(app);
        // startRefreshUser only queues an Intent, so it is taken from the queue and passed to the
        // service.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);

        waitFor(() -> PrefUtils.getInt(app, "module_switch_3") == 1); // what UserController.isModuleSwitchOn reads
        waitFor(() -> nick.equals(UserController.getInstance(app).loadUser().getNick()));
    }

    /**
     * Polls the condition every 50 ms for up to 15 seconds and fails with "timed out". It idles
     * the main looper on every pass so that callbacks posted there run between checks.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
