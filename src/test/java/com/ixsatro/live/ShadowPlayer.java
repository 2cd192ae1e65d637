package com.ixsatro.live;

import com.ixsatro.streamingplayer.Player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the player's native codec (libplayer, not on this machine): the library is not
 * loaded, and the native calls only remember the last stream asked for.
 */
@Implements(Player.class)
public class ShadowPlayer {
    public static String lastUrl;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void nativeInit() {
    }

    @Implementation
    protected void nativeDeinit() {
    }

    @Implementation
    protected int nativePlay(String url, int live, String logPath) {
        lastUrl = url;
        return 0;
    }

    @Implementation
    protected void nativeStop() {
    }

    @Implementation
    protected void nativePause() {
    }

    @Implementation
    protected void nativeResume() {
    }

    @Implementation
    protected void nativeMute(boolean enableMute) {
    }

    @Implementation
    protected void nativeRotate(int anglez) {
    }

    @Implementation
    protected void nativeSeek(float time) {
    }
}
