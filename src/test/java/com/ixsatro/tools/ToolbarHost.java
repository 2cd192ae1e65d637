package com.ixsatro.tools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.dordero.core.RecordModeManager;
import com.ds.luyoutools.GetMediaProjectionActivity;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.User;
import com.ixsatro.live.LiveServer;
import com.ixsatro.tools.rec.SdCardVideoObserver;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import wei.mark.standout.StandOutWindow;

/**
 * Plays the device's part for the record/live jobs, which Robolectric does not: creates the app's
 * floating toolbar service for its bind, hands it the intents the app starts it with, creates the
 * screens the app starts, and answers the screen-capture request as a user who allows it (the
 * projection is the host's). Also the device's state (storage, Wi-Fi) and a logged-in anchor.
 */
public class ToolbarHost<S extends Service> {

    private final Application app = RuntimeEnvironment.getApplication();
    public final S service;
    private int startId;
    /** The screens the app started meanwhile, oldest first. */
    private final LinkedList<Intent> started = new LinkedList<>();
    /** The newest screen created by startNext. */
    private ActivityController<? extends Activity> screen;

    public ToolbarHost(Class<S> cls) throws Exception {
        // the record mode manager is a process singleton: each test starts from a new one
        Field instance = RecordModeManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // so is the floating windows' list: a new device shows none
        Field windows = StandOutWindow.class.getDeclaredField("sWindows");
        windows.setAccessible(true);
        ((Map<?, ?>) windows.get(null)).clear();
        // the device has its storage mounted, with 2 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // on Wi-Fi
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // a projection needs no callback in an app that targets SDK 26 (this change starts at 34);
        // Robolectric enables every change
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
        service = serve(cls);
    }

    /** Creates a service of the app and answers the app's binds to it with its binder. */
    public static <T extends Service> T serve(Class<T> cls) {
        T service = Robolectric.buildService(cls).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(null));
        return service;
    }

    /** The app's video folder observer, once its first look at the folder is done (as at the app's start). */
    public static SdCardVideoObserver videoObserver() throws InterruptedException {
        // a new device: the folder (kept for the whole run, as the class keeps its first path) has no videos
        File[] old = new File(SdCardVideoObserver.getVideoDefaultPath()).listFiles((dir, name) -> name.endsWith(".mp4"));
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        SdCardVideoObserver observer = SdCardVideoObserver.getInstance(RuntimeEnvironment.getApplication());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("sdCardObserver".equals(thread.getName())) {
                thread.join();
            }
        }
        return observer;
    }

    /** A new user, certified as an anchor and logged in again (the anchor id comes with the login). */
    public static User certifiedAnchor() throws Exception {
        User user = LiveServer.newUser();
        CheckVerified verified = new CheckVerified();
        verified.setFull_name("Anchor");
        verified.setId_card("110101199001011234");
        verified.setCard_photo1("/uploads/card");
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().submitAnchorVerify(user.getUid(), verified, cb)));
        User anchor = LiveServer.login(user.getMobile());
        // as the app's start does with a saved account: the chat service logs in too
        LiveServer.xmppLogin(anchor);
        return anchor;
    }

    /** Runs the main looper and hands the service what the app started it with, until the condition holds. */
    public void runUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getClass().getName())) {
                    service.onStartCommand(intent, 0, ++startId);
                }
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && GetMediaProjectionActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    allowScreenCapture(intent);
                } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    started.add(intent);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Creates the next screen the app started (oldest first), as the system would. */
    public Activity startNext() throws Exception {
        runUntil("a screen started", () -> !started.isEmpty());
        Intent intent = started.removeFirst();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(cls, intent).setup();
        return screen.get();
    }

    /** The system's part when the user leaves the newest screen (finished or moved to the back): pauses and stops it. */
    public void leaveScreen() {
        screen.pause().stop();
        if (screen.get().isFinishing()) {
            screen.destroy();
        }
    }

    private void allowScreenCapture(Intent intent) {
        ActivityController<GetMediaProjectionActivity> controller =
                Robolectric.buildActivity(GetMediaProjectionActivity.class, intent).setup();
        Intent ask = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // the system's answer carries the projection's binder
        Bundle projection = new Bundle();
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        Intent granted = new Intent().putExtras(projection);
        shadowOf(controller.get()).receiveResult(ask, Activity.RESULT_OK, granted);
    }
}
