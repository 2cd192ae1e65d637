package com.bramelor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.bramelor.common.GameShowApp;
import com.bramelor.xmpp.extend.dss.DssXmppService;

import org.robolectric.Robolectric;

/**
 * The application of the werewolf app's tests (com/bramelor/robolectric.properties): its GameShowApp, with
 * the binder of its XMPP service registered for the bind that XmppHandler makes (Robolectric starts no
 * services and answers a bind with a null binder unless one is registered).
 */
public class TestWolfApp extends GameShowApp {
    public DssXmppService xmppService;

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, DssXmppService.class);
        xmppService = Robolectric.buildService(DssXmppService.class, intent).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DssXmppService.class),
                xmppService.onBind(intent));
    }
}
