/*
 * Holds audio focus for the app while it exists. On create it requests permanent focus for the
 * music stream and only logs whether the request was granted; on destroy it gives focus back with
 * the same listener object. The listener only logs focus changes, and LocalBinder returns this
 * service instance to in-process clients.
 */
package com.ixsatro.common;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import com.ixsatro.common.utils.LogUtils;

/**
 * 此Service做了音频焦点的控制。
 */
public class GameShowVideoService extends Service{
    private LocalBinder binder = new LocalBinder();

    private AudioFocusListener focusListener;

    private AudioManager audioManager;


    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getApplicationContext().getSystemService(Service.AUDIO_SERVICE);
        focusListener = new AudioFocusListener();
        // A refused request is only logged; the service keeps running either way.
        if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtils.d("test","requestAudioFocus successfully.");
        }else {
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
        // Focus is released by listener identity, so it must be the same object that was passed to
        // requestAudioFocus.
        audioManager.abandonAudioFocus(focusListener);
    }

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener{

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus losses are only logged; playback is neither paused nor ducked here.
            LogUtils.d("test","focusChange="+focusChange);
        }
    };

    public class LocalBinder extends Binder {
        public GameShowVideoService getService() {
            return GameShowVideoService.this;
        }
    }
}
