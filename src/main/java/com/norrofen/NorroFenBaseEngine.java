package com.norrofen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrofen.engine.NorroFenEngineListener;
import com.norrofen.engine.NorroFenMediaType;
import com.norrofen.model.NorroFenConfig;
import com.norrofen.utils.LogU;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnMediaPluginEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnAVSession;

/**
 * Base of the NorroFen voice/video engine: the state the engine keeps (config, channel, mute flags,
 * reconnect counters), the SIP service, and the broadcasts it listens to once started (headset, network,
 * registration, invite and media events of the SIP stack), each handed to its hook.
 */
public abstract class NorroFenBaseEngine {

    protected NorroFenConfig mConfig;
    protected NorroFenEngineListener mListener;
    protected INgnSipService mSipService;
    protected String mChannelName;
    protected NorroFenMediaType mMediaType;
    protected boolean mJoined;
    protected int mReconnectTimes;
    protected int mMaxReconnectTimes;
    protected boolean mAudioMuted;
    protected boolean mVideoMuted;
    protected boolean mConsumerAudioMuted;

    /** Hands the remote video frames to the listener. */
    protected NgnAVSession.VideoConsumerCallback mVideoCallback = new NgnAVSession.VideoConsumerCallback() {
        @Override
        public void onFrame(byte[] data, int width, int height) {
            if (mListener != null) {
                mListener.norroFenEngineRemoteViewUpdateWithYUVFrame(data, width, height);
            }
        }
    };

    private Context mContext;
    private BroadcastReceiver mReceiver;
    private MediaPlayer mMusic;
    private boolean mMusicMuted;

    public abstract void setAudioMute(boolean mute);

    public abstract void setVideoMute(boolean mute);

    public abstract void setMute(boolean mute);

    public abstract void joinChannel(String channelName, NorroFenMediaType type);

    protected abstract void joinChannel(String channelName, NorroFenMediaType type, boolean initiative);

    public abstract void leaveChannel();

    protected abstract void onHeadsetEventAction(Intent intent);

    protected abstract void onNetworkEvent(Intent intent);

    protected abstract void onRegistrationEvent(Intent intent);

    protected abstract void onMediaEvent(Intent intent);

    protected abstract void onInviteEvent(Intent intent);

    /** Starts the SIP stack in context and listens to its events; false when already started. */
    public boolean start(Context context) {
        if (mReceiver != null) {
            return false;
        }
        mContext = context.getApplicationContext();
        NgnApplication.setContext(mContext);
        mSipService = NgnEngine.getInstance().getSipService();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    onHeadsetEventAction(intent);
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // The sticky state delivered on registration is no change.
                    if (!isInitialStickyBroadcast()) {
                        onNetworkEvent(intent);
                    }
                } else if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action)) {
                    onRegistrationEvent(intent);
                } else if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
                    onInviteEvent(intent);
                } else {
                    onMediaEvent(intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
        filter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
        filter.addAction(NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT);
        mContext.registerReceiver(mReceiver, filter);
        LogU.i("NorroFen engine started");
        return true;
    }

    /** The SIP account and server the channels are joined with. */
    public void setConfig(NorroFenConfig config) {
        mConfig = config;
    }

    /** Receives the channel events (joined, left, reconnecting); null stops them. */
    public void setNorroFenListener(NorroFenEngineListener listener) {
        mListener = listener;
    }

    public boolean isJoined() {
        return mJoined;
    }

    /** Plays the raw sound rawResId once (the one playing stops), unless music is muted. */
    public void startPlayMusicWithRes(int rawResId) {
        stopPlayMusic();
        if (mMusicMuted || mContext == null) {
            return;
        }
        mMusic = MediaPlayer.create(mContext, rawResId);
        if (mMusic != null) {
            mMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (mMusic == mp) {
                        mMusic = null;
                    }
                }
            });
            mMusic.start();
        }
    }

    public void stopPlayMusic() {
        if (mMusic != null) {
            mMusic.release();
            mMusic = null;
        }
    }

    /** Mutes the game sounds: the one playing stops. */
    public void setMusicMute(boolean mute) {
        mMusicMuted = mute;
        if (mute) {
            stopPlayMusic();
        }
    }

    public boolean isMusicMute() {
        return mMusicMuted;
    }

    /** Unregisters from the SIP server. */
    public void stop() {
        if (mSipService != null) {
            mSipService.stopStack();
        }
    }

    protected void unRegisterReceivers() {
        if (mReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }

    protected boolean isNetworkActive() {
        ConnectivityManager cm = mContext == null ? null
                : (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Hands the config's account and server (host, port, transport) to the SIP stack before it registers. */
    protected void setNetTtransport() {
        if (mConfig != null && mSipService != null) {
            mSipService.getSipStack().setIdentity(mConfig.getUid(), mConfig.getPassword(), mConfig.getRealm());
            mSipService.getSipStack().setProxy(mConfig.getHost(), mConfig.getPort(), mConfig.getTransport());
        }
    }
}
