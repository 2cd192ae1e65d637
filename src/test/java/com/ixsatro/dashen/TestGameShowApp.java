package com.ixsatro.dashen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.http.HttpManager;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;

/**
 * The application of every test (robolectric.properties): GameShowApp, whose DsMessageApi binds the
 * app's own XMPP service in onCreate. A phone hands that bind the service's binder; Robolectric starts
 * no services and answers with a null binder unless one is registered first, so the service is
 * created and its binder registered here. Each test has new app folders, so the FileProvider's roots, which it keeps
 * for the process, are cleared.
 */
public class TestGameShowApp extends GameShowApp {
    /** The app's XMPP service, as bound by its DsMessageApi. */
    public DsXmppServiceImpl xmppService;

    @Override
    public void onCreate() {
        Intent intent = new Intent(this, DsXmppServiceImpl.class);
        xmppService = Robolectric.buildService(DsXmppServiceImpl.class, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DsXmppServiceImpl.class),
                xmppService.onBind(intent));
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * The test's end: past the app's own stop, its XMPP connection closes and the API answers under way come in. Else
     * one could reach the main looper while Robolectric sets up the next test, whose ActivityThread is not yet there.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        xmppService.requestStop();
        Dispatcher http = HttpManager.getClient().dispatcher();
        for (long end = System.currentTimeMillis() + 5000;
                (xmppService.isConnected() || http.runningCallsCount() > 0) && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
