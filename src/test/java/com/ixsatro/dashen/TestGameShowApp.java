package com.ixsatro.dashen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.ixsatro.common.DsXmppServiceImpl;

/**
 * The application of every test (robolectric.properties): GameShowApp, whose DsMessageApi binds the
 * app's own XMPP service in onCreate. A phone hands that bind the service's binder; Robolectric starts
 * no services and answers with a null binder unless one is registered first, so it is registered here.
 */
public class TestGameShowApp extends GameShowApp {
    @Override
    public void onCreate() {
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, DsXmppServiceImpl.class),
                new DsXmppServiceImpl().onBind(null));
        super.onCreate();
    }
}
