/*
 * Holds music-stream audio focus for as long as the service exists: onCreate requests it and logs
 * whether it was granted, and onDestroy gives it up. Clients in the same process bind through
 * LocalBinder to reach the service object, and the focus listener only logs changes.
 */
package com.ixsatro.gameshow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import com.ZaldaTo.common.utils.LogUtils;

public class GameShowVideoService extends Service {

    private AudioManager audioManager;
    private AudioFocusListener focusListener;

    private LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public GameShowVideoService getService() {
            return GameShowVideoService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener();
        int ret = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtils.i("test", "requestAudioFocus successfully.");
        } else {
            LogUtils.e("test", "requestAudioFocus failed.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Abandoning needs the same listener instance that was passed to requestAudioFocus, which
        // is why it is kept in a field.
        audioManager.abandonAudioFocus(focusListener);
    }

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.i("test", "focusChange=" + focusChange);
        }
    }
}
