package com.ixsatro.gameshow.listener;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * The old version's short-sound player (missing from the tree; written from its callers WobbleActivity and the
 * shake handling): raw sounds are loaded into a SoundPool under a key of the caller's choosing and played by it.
 */
public class SoundPlayer {

    private SoundPool soundPool;
    private Context context;
    private final SparseIntArray sounds = new SparseIntArray();

    public void init(Context context) {
        this.context = context;
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    public void load(int key, int rawResId) {
        sounds.put(key, soundPool.load(context, rawResId, 1));
    }

    /** Plays the sound loaded under key once; a key never loaded plays nothing. */
    public void play(int key) {
        int soundId = sounds.get(key);
        if (soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        }
    }
}
