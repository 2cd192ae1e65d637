/*
 * Checks that NorroFenBaseEngine, once started on the Robolectric application, passes a broadcast
 * of the media plugin event action to onMediaEvent. The anonymous subclass leaves every other hook
 * empty and counts onMediaEvent calls in a one-element array, which the inner class can change
 * even though the local is final.
 */
package com.norrofen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norrofen.engine.NorroFenMediaType;

import org.fenvavia.ngn.events.NgnMediaPluginEventArgs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NorroFenBaseEngineTest {

    /** A media event the SIP stack broadcasts while the engine is started reaches onMediaEvent. */
    @Test
    public void mediaEventReachesOnMediaEvent() {
        final int[] mediaEvents = new int[1];
        NorroFenBaseEngine engine = new NorroFenBaseEngine() {
            public void setAudioMute(boolean mute) {}
            public void setVideoMute(boolean mute) {}
            public void setMute(boolean mute) {}
            public void joinChannel(String channelName, NorroFenMediaType type) {}
            protected void joinChannel(String channelName, NorroFenMediaType type, boolean initiative) {}
            public void leaveChannel() {}
            protected void onHeadsetEventAction(Intent intent) {}
            protected void onNetworkEvent(Intent intent) {}
            protected void onRegistrationEvent(Intent intent) {}
            protected void onMediaEvent(Intent intent) {
                mediaEvents[0]++;
            }
            protected void onInviteEvent(Intent intent) {}
        };
        // The broadcast below is sent only after start, the point from which the test expects the
        // engine to receive it.
        engine.start(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT));
        // Broadcasts are delivered through the main looper, so idling it runs the receiver before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one: a missing delivery fails here, and so does a doubled one.
        assertEquals(1, mediaEvents[0]);
    }
}
