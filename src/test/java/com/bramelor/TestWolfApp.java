package com.bramelor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.xmpp.extend.dss.DssXmppService;
import com.norrofen.NorroFenEngine;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * The application of the werewolf app's tests (com/bramelor/robolectric.properties): its GameShowApp, with
 * the binder of its XMPP service registered for the bind that XmppHandler makes (Robolectric starts no
 * services and answers a bind with a null binder unless one is registered). XmppHandler, the API client and the voice
 * engine are process-wide singletons that would outlive this test's application: those of an earlier test are dropped.
 */
public class TestWolfApp extends GameShowApp {
    public DssXmppService xmppService;

    @Override
    public void onCreate() {
        try {
            Field handler = XmppHandler.class.getDeclaredField("instance");
            handler.setAccessible(true);
            XmppHandler earlier = (XmppHandler) handler.get(null);
            if (earlier != null) {
                earlier.disConnect();
                handler.set(null, null);
            }
            Field engine = NorroFenEngine.class.getDeclaredField("instance");   // its receivers went with that test
            engine.setAccessible(true);
            engine.set(null, null);
            Field client = Request.class.getDeclaredField("instance");
            client.setAccessible(true);
            Request api = (Request) client.get(null);
            if (api != null) {
                Field queue = Request.class.getDeclaredField("mQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(api)).stop();
                client.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        Intent intent = new Intent(this, DssXmppService.class);
        xmppService = Robolectric.buildService(DssXmppService.class, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DssXmppService.class),
                xmppService.onBind(intent));
    }
}
