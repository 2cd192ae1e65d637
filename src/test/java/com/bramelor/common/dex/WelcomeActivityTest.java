package com.bramelor.common.dex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.XmppHandler;
import com.bramelor.service.GameShowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The werewolf app's start, from its launcher: the splash asks its service for the splash image, the signed-in
 * user reaches the main screen with its three tabs and is signed in to the XMPP server (Prosody).
 */
@RunWith(WolfTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void startReachesMainScreen() throws Exception {
        Wolf.signUp();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent service;
        do {   // the splash asks its service for the splash image (command 114); XMPP's service is bound too
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(GameShowService.class.getName()));
        assertEquals(114, service.getIntArrayExtra("commands")[0]);

        welcome.findViewById(R.id.btn_start).performClick();   // first start: the guide pages' start button
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        Wolf.waitUntil(() -> XmppHandler.getInstance().isConnected());
        assertTrue(welcome.isFinishing());
    }
}
