/*
 * A shared player for one sound resource at a time, plus a mute flag. play() swaps in a new
 * MediaPlayer for each resource and does nothing while muted. end() and muting stop the current
 * sound, but neither frees the player; the next play() call releases it.
 */
package com.norrofen.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundUtils {

    private final Context context;
    private static SoundUtils instance;
    // 音乐文件
    private MediaPlayer mediaPlayer;

    private boolean mMusicMute;

    private SoundUtils(Context context) {
        this.context = context;
    }

    /**
     * The Context passed on the first call is the one kept; contexts passed on later calls are
     * ignored.
     */
    public static SoundUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundUtils.class) {
                if (instance == null)
                    instance = new SoundUtils(context);
            }
        }

        return instance;
    }

    public void play(int resId, boolean looping) {
        //是否静音
        if (!mMusicMute) {
            if (mediaPlayer != null) {
                // Resets and releases the old player before replacing it, so a looping sound stops
                // when another plays.
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            // A new player is created for each call, even when resId matches the previous sound.
            mediaPlayer = MediaPlayer.create(context, resId);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Concatenating what + extra + "" adds the two codes before turning them into
                    // text, so what 1 with extra -1004 logs "-1003".
                    LogU.e("sound",what+extra+"");
                    // Returning false tells MediaPlayer the error was not handled, so any
                    // completion listener would then be called.
                    return false;
                }
            });

            if (looping) {
                mediaPlayer.setLooping(true);
            }
            mediaPlayer.start();

        }
    }

    public void end() {
        if (mediaPlayer != null) {
            // Resets but does not release the player, so it holds no source afterwards. play()
            // later releases it before creating a new one.
            mediaPlayer.reset();
        }
    }

    public boolean isMusicMute() {
        return mMusicMute;
    }

    public void setMusicMute(boolean musicMute) {
        this.mMusicMute = musicMute;
        // Muting stops the current sound at once. Unmuting does not restart it; only the next
        // play() call makes sound again.
        if(musicMute) {
            end();
        }
    }
}
