/*
 * Builds sample activities from several packages with Robolectric and checks one visible fact in
 * each. The second test calls the player screen's connect callback and then tears it down fully.
 * It then runs a second of main-looper time, so any work posted for it runs after destroy.
 */
package com.ixsatro.streamingplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The SDK samples' screens open: the player demo hands its URL to the player screen; the cast and recording demos show their settings. */
@RunWith(RobolectricTestRunner.class)
public class SampleScreensTest {

    @Test
    public void sampleScreensOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The live button starts the player screen, passing the stream address in the url extra.
        main.findViewById(R.id.btnLive).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("rtmp://live.hkstv.hk.lxdns.com/live/hks", play.getStringExtra("url"));
        MainPlayerActivity player = Robolectric.buildActivity(MainPlayerActivity.class, play).setup().get();
        // A player that has not played anything yet shows 00:00 as its total time.
        assertEquals("00:00", ((TextView) player.findViewById(R.id.txtAllTime)).getText().toString());

        com.dorvelio.linkplay.MainActivity cast = Robolectric.buildActivity(com.dorvelio.linkplay.MainActivity.class).setup().get();
        assertEquals("Search device", ((Button) cast.findViewById(com.dorvelio.linkplay.R.id.btn_search_device)).getText().toString());

        com.example.luyoutest.MainActivity rec = Robolectric.buildActivity(com.example.luyoutest.MainActivity.class).setup().get();
        // The record demo offers two recording methods and has already started another screen
        // during its own setup.
        assertEquals(2, ((Spinner) rec.findViewById(com.example.luyoutest.R.id.record_method)).getCount());
        assertTrue(shadowOf(rec).getNextStartedActivity() != null);

        ui.MainActivity sdk = Robolectric.buildActivity(ui.MainActivity.class).setup().get();
        // The SDK screen's definition spinner offers four entries.
        assertEquals(4, ((Spinner) sdk.findViewById(com.ds.luyoutools.Resources2.ViewIdRes.definition_spinner)).getCount());
    }

    /** The player screen closes as its stream connects: the update queued for it goes with the released player, and nothing throws. */
    @Test
    public void playerClosedAsItsStreamConnects() {
        ActivityController<MainPlayerActivity> player = Robolectric.buildActivity(MainPlayerActivity.class,
                new Intent().putExtra("url", "rtmp://127.0.0.1/live/1")).setup();
        // onConnected is called directly, as if the stream had just connected.
        player.get().onConnected();
        player.pause().stop().destroy();
        // The test passes as long as no posted update throws during the second run after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
