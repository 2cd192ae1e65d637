/*
 * Runs one SIP audio or audio/video call that stands for a named channel, handling joining,
 * leaving, retrying and placing video views, on top of a SIP stack. Public join and leave requests
 * are posted to a private worker thread, whose handleMessage runs the internal join or leave.
 * Registration and invite events from the base engine then move the call forward, and failures
 * schedule delayed RECONNETING messages on the same worker handler. Results are wrapped in
 * NorroFenError objects and posted to a main-looper handler, so listener callbacks arrive on the
 * main thread. mAvSession, mChannelName and mMediaType are shared by all these paths, and mute and
 * display settings are kept in fields so they can be reapplied once a call connects.
 */
package com.norrofen;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zaldato.ZaldaToAudioRecorder;
import com.norrofen.engine.NorroFenErrorCode;
import com.norrofen.engine.NorroFenMediaType;
import com.norrofen.model.NorroFenError;
import com.norrofen.utils.LogU;

import java.util.Queue;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventTypes;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnInviteSession;
import org.fenvavia.ngn.sip.NgnSipStack;
import org.fenvavia.ngn.utils.NgnObservableHashMap;
import org.fenvavia.ngn.utils.NgnTimer;
import org.fenvavia.ngn.utils.NgnUriUtils;

public class NorroFenEngine extends NorroFenBaseEngine implements Handler.Callback, ZaldaToAudioRecorder.Listener {

    private static final String TAG = "NorroFen";

    private Queue mQueue;
    private Queue mDelegateQueue;
    private NgnAVSession mAvSession;
    private ViewGroup mLocalView;
    private ViewGroup mRemoteView;
    private View mLocalPreview;
    /**
     * Visibility given to the local preview each time it is attached. showLocalView and
     * hideLocalView set it, and a deliberate leave resets it to VISIBLE.
     */
    private int mLocalVisible;
    /**
     * True when the current join came from the caller's CONNETING request. False when it came from
     * a reconnect or a network change.
     */
    private boolean misInitiative;

    /**
     * The single engine shared by callers. release clears it, so the next getInstance builds a
     * fresh engine with a new worker thread.
     */
    private static NorroFenEngine instance;

    private NgnTimer reconectTimer;

    // Message Type
    private static final int VideoMuteOn = 0x05;
    /**
     * VideoMuteOn and VideoMuteOff are not handler message codes. They are the values sent through
     * sendDTMF whenever video mute changes.
     */
    private static final int VideoMuteOff = 0x06;
    /**
     * CONNETING, RECONNETING, LEAVE_CHANNEL and LEAVE_CHANNEL_ON_RECONNECT are handled on the
     * worker thread by this class's handleMessage. The ON_ codes are handled by the main-thread
     * mHandler.
     */
    private static final int CONNETING = 0x0a;
    private static final int RECONNETING = 0x14;
    private static final int LEAVE_CHANNEL = 0x1e;
    private static final int ON_JOINED_CHANNEL = 0x28;
    private static final int ON_LEFT_CHANNEL = 0x32;
    private static final int ON_DISCONNECTED_CHANNEL = 0x3c;
    private static final int LEAVE_CHANNEL_ON_RECONNECT = 0x46;

    /**
     * Handler bound to mNgnThread's looper with this engine as its callback. Every join, reconnect
     * and leave request goes through it, so those steps run one at a time on that thread.
     */
    protected Handler mAsyncHandler;
    
    private final HandlerThread mNgnThread;

    /**
     * The worker thread is started before the handler is built because getLooper needs a running
     * thread. The retry counter starts at zero with a limit of ten.
     */
    private NorroFenEngine() {
        final String versionName = "1.0.3";
        Log.i(TAG, "NorroFen VERSION_CODE = " + versionName + " ,revision = 1388 Acme Media Co.");
        mNgnThread = new HandlerThread("ngn_thread");
        mNgnThread.start();
        mAsyncHandler = new Handler(mNgnThread.getLooper(), this);
        mJoined = false;
        mReconnectTimes = 0;
        mMaxReconnectTimes = 10;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * engine.
     */
    public static NorroFenEngine getInstance() {
        if (instance == null) {
            synchronized (NorroFenEngine.class) {
                if (instance == null) {
                    instance = new NorroFenEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Tears down in order: cancels pending retries, ends every session the SIP layer still tracks
     * (not only mAvSession), stops the base engine, quits the worker thread and unregisters
     * receivers. Each tracked session is hung up, loses its context and drops one reference,
     * matching the incRef in internalMakeCall.
     */
    public void release() {
        stopReconnectTimer();
        LogU.e(TAG,"size of NgnAVSession = "+NgnAVSession.getSize());
        NgnObservableHashMap<Long,NgnAVSession> map = NgnAVSession.getSessions();
        for(int i = 0;i<map.size();i++){
            NgnAVSession avSession = map.getAt(i);
            if(avSession != null){
                LogU.e("aa","endcall");
                avSession.hangUpCall();
                avSession.setContext(null);
                avSession.decRef();
            }
        }
        stop();
        removeHandler();
        unRegisterReceivers();
        // After this, getInstance returns a new engine. The old engine's handler thread has quit
        // and will not run its delayed messages.
        instance = null;
    }

    private void removeHandler() {
        if(mAsyncHandler != null) {
            // quitSafely lets messages that are already due finish, then discards delayed ones
            // such as a pending RECONNETING.
            mNgnThread.quitSafely();
        }
    }

    /**
     * Mute local audio.
     */
    @Override
    public void setAudioMute(boolean mute) {
        // The flag is stored even without a session, so onJoinedChannel can reapply it after the
        // call connects.
        mAudioMuted = mute;
        if (mAvSession != null) {
            mAvSession.setOnMute(mAudioMuted);
        }
    }

    public boolean isAudioMute() {
        return mAudioMuted;
    }

    /**
     * set  audio consumer Mute .
     */
    public void setConsumerAudioMute(boolean mute){
        // Stored for the same reason as the audio mute flag: onJoinedChannel reapplies it once a
        // session is connected.
        mConsumerAudioMuted = mute;
        if (mAvSession != null) {
            mAvSession.setConsumerAudioMute(mute);
        }
    }

    public boolean isConsumerAudioMute(){
        return mConsumerAudioMuted;
    }

    /**
     * Mute video of the client.
     */
    @Override
    public void setVideoMute(boolean mute) {
        // Besides muting the video, the new state is signalled in-band by sending VideoMuteOn or
        // VideoMuteOff as a DTMF value.
        mVideoMuted = mute;
        if (mAvSession != null) {
            mAvSession.setOnVideoMute(mVideoMuted);
            mAvSession.sendDTMF(mVideoMuted ? VideoMuteOn : VideoMuteOff);
        }
    }

    public boolean isVideoMute() {
        return mVideoMuted;
    }

    /**
     * Mute local audio and video of the client.
     */
    @Override
    public void setMute(boolean mute) {
        // Both flags take the same value, so mAudioMuted alone decides the audio mute, the video
        // mute and the DTMF value sent.
        mAudioMuted = mute;
        mVideoMuted = mute;
        if (mAvSession != null) {
            mAvSession.setOnMute(mAudioMuted);
            mAvSession.setOnVideoMute(mAudioMuted);
            mAvSession.sendDTMF(mAudioMuted ? VideoMuteOn : VideoMuteOff);
        }
    }

    /**
     *
     * @param channelName 房间名
     * @param type 通道类型
     */
    @Override
    public void joinChannel(String channelName, NorroFenMediaType type) {
        // Validation runs on the calling thread, so a missing config or a bad argument is reported
        // at once through the main-thread handler. Only a non-empty channel name with an Audio or
        // AudioVideo type is stored and posted to the worker.
        if (mConfig == null) {
            LogU.e(TAG, "Not set config now.");
            onJoinedChannel(channelName, type, NorroFenErrorCode.NorroFenErrorNotConfig);
        } else if (!TextUtils.isEmpty(channelName)
                && (type == NorroFenMediaType.NorroFenMediaTypeAudio || type == NorroFenMediaType.NorroFenMediaTypeAudioVideo)) {
            mChannelName = channelName;
            mMediaType = type;
            // Removing a pending CONNETING first collapses repeated calls into one join, for the
            // latest channel and type.
            mAsyncHandler.removeMessages(CONNETING);
            mAsyncHandler.sendEmptyMessage(CONNETING);
        } else {
            LogU.e(TAG, "Invalid params, channel=" + channelName + "type=" + type);
            onJoinedChannel(channelName, type, NorroFenErrorCode.NorroFenErrorInvalidArgument);
        }
    }

    /**
     * Worker-side join used by CONNETING, RECONNETING and network changes. It cancels pending
     * retries, tears down the previous session without clearing the channel, and starts a fresh
     * join. Here a missing config is only logged, with no listener callback.
     */
    @Override
    protected void joinChannel(String channelName, NorroFenMediaType type, boolean initiative) {
        if (mConfig == null) {
            LogU.e(TAG, "Not set config now.");
        } else if (!TextUtils.isEmpty(channelName)
                && (type == NorroFenMediaType.NorroFenMediaTypeAudio || type == NorroFenMediaType.NorroFenMediaTypeAudioVideo)) {
            // The already-active case only logs a warning. The session is still hung up and
            // rebuilt below.
            if (!initiative && channelName.equals(mChannelName) && mMediaType == type
                    && mAvSession != null && mAvSession.isActive()) {
                LogU.w(TAG, "channel=" + channelName + " type=" + type + "is already active now, rejoin again..");
            }
            // A caller-requested join restarts the retry budget. Reconnect-driven joins keep
            // counting, so the timeout in timeoutOrStartReconnectTimer can be reached.
            if (initiative) {
                mReconnectTimes = 0;
            }
            misInitiative = initiative;
            stopReconnectTimer();
            // Passing false keeps mChannelName and the stored views, which the new join and the
            // later CONNECTED event need.
            internalLeaveChannelWithInitiative(false); // stop previous one.
            internalJoinChannel(channelName, type);
        } else {
            LogU.e(TAG, "Invalid params, channel=," + channelName + "type=%d" + type);
            onJoinedChannel(channelName, type, NorroFenErrorCode.NorroFenErrorInvalidArgument);
        }
    }

    @Override
    public boolean  start(Context context){
        return super.start(context);
    }

    /**
     * When not registered, the stack is restarted and registration started. The call is not made
     * here but after REGISTRATION_OK in onRegistrationEvent, which queues a rejoin on the worker
     * thread that keeps the retry counter.
     */
    private void internalJoinChannel(String channelName, NorroFenMediaType type) {
        mChannelName = channelName;
        mMediaType = type;

        setNetTtransport();
        // With no SIP service nothing happens and the listener is not told.
        if (mSipService != null) {
            if (!mSipService.isRegistered()) {
                mSipService.stopStack();
                mSipService.register(NgnApplication.getContext());
            } else {
                internalMakeCall(); // already registered, make the call directly
            }
        }
    }

    private void internalMakeCall() {
        // A channel name that cannot be turned into a SIP URI ends the attempt with only a log
        // line: no listener callback and no retry.
        final String validUri = NgnUriUtils.makeValidSipUri(mChannelName);
        if (validUri == null) {
            LogU.e(TAG, "failed to normalize sip uri '" + mChannelName + "'");
            return ;
        }
        final NgnSipStack stack = mSipService.getSipStack();
        if (mMediaType == NorroFenMediaType.NorroFenMediaTypeAudio) {
            mAvSession = NgnAVSession.createOutgoingSession(stack, NgnMediaType.Audio);
        } else {
            mAvSession = NgnAVSession.createOutgoingSession(stack, NgnMediaType.AudioVideo);
        }
        // A creation failure is reported straight to the listener on the current thread, not
        // through mHandler, and no retry is scheduled.
        if (mAvSession  == null) {
            if (mListener != null)
                mListener.norroFenEngineJoinedChannel(mChannelName, NorroFenErrorCode.NorroFenErrorFailed);
            return ;
        }
        mAvSession.setRemotePartyUri(validUri);
        // This reference is dropped by decRef in internalLeaveChannelWithInitiative or in release.
        mAvSession.incRef();
        mAvSession.setContext(NgnApplication.getInstance());
        // Any other active call is put on hold, so only the new session is live.
        NgnAVSession lastSession = NgnAVSession.getFirstActiveCallAndNot(mAvSession.getId());
        if (lastSession != null) {
            lastSession.holdCall();
        }
        mAvSession.makeCall(validUri);
    }

    public void toggleCamera() {
        if (mAvSession != null) {
            mAvSession.toggleCamera();
        }
    }

    @Override
    public void leaveChannel() {
        // Leaving runs on the worker thread, so it is ordered after any join already queued there.
        mAsyncHandler.sendEmptyMessage(LEAVE_CHANNEL);
    }

    @Override
    protected void onHeadsetEventAction(Intent intent) {
        // ACTION_HEADSET_PLUG carries state 1 when a wired headset is plugged in and 0 when it is
        // removed. The loudspeaker is turned off for a headset and back on without one. Other
        // actions are ignored.
        switch (intent.getAction()) {
            case Intent.ACTION_HEADSET_PLUG: {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    if (mAvSession != null) {
                        mAvSession.setSpeakerphoneOn(false);
                    }
                } else if (state == 0) {
                    if (mAvSession != null) {
                        mAvSession.setSpeakerphoneOn(true);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onNetworkEvent(Intent intent) {
        // A network change restarts the retry budget. If a call was up, the listener is told it is
        // disconnected, with reconnectTimes 0.
        stopReconnectTimer();
        mReconnectTimes = 0;
        if (!TextUtils.isEmpty(mChannelName) && mJoined) {
            onDisconnectedChannel(mChannelName, mReconnectTimes);
        }
        boolean connect = isNetworkActive();
        LogU.i(TAG, "onNetworkEvent,connect::" + connect);
        if (connect) {
            // A live call is only hung up here. This branch starts no rejoin.
            if (mAvSession != null && mAvSession.isActive()) {
                Log.i(TAG, "network changed, but dialog is avtive.");
                mAvSession.hangUpCall();
            } else {
                // With no live call, the stack is stopped and a non-initiative join runs directly
                // on the thread that delivered the event, not through mAsyncHandler.
                if (mSipService != null) {
                    mSipService.stopStack();
                }
                if (!TextUtils.isEmpty(mChannelName)) {
                    joinChannel(mChannelName, mMediaType, false);
                }
            }
        }
    }

    @Override
    protected void onRegistrationEvent(Intent intent) {
        final NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnRegistrationEventArgs.EXTRA_EMBEDDED);
        if (args == null) {
            LogU.e(TAG, "Invalid event args");
            return ;
        }
        LogU.i(TAG, "onRegistrationEvent :" + args.getEventType() + "::" + args.getSipCode() + ",channel=" + mChannelName);
        // Registration events are ignored when no channel is wanted, for example after a
        // deliberate leave.
        if (mChannelName == null) {
            LogU.w(TAG, "channel is null");
            return ;
        }
        switch (args.getEventType()) {
            case REGISTRATION_OK: {
                if (mAvSession != null && mAvSession.isActive()) {
                    LogU.w(TAG, "channel=" + mChannelName + ", type=" + mMediaType + "is already active now.");
                } else {
                    // Queues RECONNETING with zero delay instead of calling internalMakeCall here.
                    // The call is then placed from the worker thread as a non-initiative join,
                    // which keeps the retry counter.
                    startReconnectTimer(0);
                }
                break;
            }

            case REGISTRATION_NOK: {
                // SIP 403 (Forbidden) is final. It is reported as NorroFenErrorForbidden and not
                // retried.
                if (args.getSipCode() == 403) {
                    LogU.e(TAG, "user forbidden.");
                    onJoinedChannel(mChannelName, mMediaType, NorroFenErrorCode.NorroFenErrorForbidden);
                } else if(mAvSession != null && mAvSession.getState() == NgnInviteSession.InviteState.TERMINATING) {
                	Log.i(TAG, "REGISTRATION_NOK, but dialog is terminating.");
                }else {
                    // Any other registration failure counts as one reconnect attempt, with a
                    // longer delay for each attempt.
                    timeoutOrStartReconnectTimer();
                }
                break;
            }
            
            default:
            	break;
        }
    }

    @Override
    protected void onMediaEvent(Intent intent) {
    }


    @Override
    protected void onInviteEvent(Intent intent) {
        final NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
        // The status code comes from a separate short extra and is 0 when absent.
        short sipCode = intent.getShortExtra("sipCode", (short) 0);
        if(args == null){
            LogU.e(TAG, "Invalid event args");
            return ;
        }
        long sessionid = args.getSessionId();
        LogU.i(TAG,String.format("onInviteEvent type=%s, code=%s, phrase=%s,",
                args.getEventType(), args.getSessionId(), args.getPhrase()) + "channelName="+mChannelName);
        if(mChannelName == null){
            LogU.w(TAG, "channel is null");
            return ;
        }
        // An event whose id does not match the current session belongs to a session that was
        // already replaced or left, so it is ignored. internalLeaveChannelWithInitiative clears
        // mAvSession before hanging up, which is what makes the ids differ.
        if (mAvSession != null && sessionid == mAvSession.getId()) {
            LogU.i(TAG, "onInviteEvent end sessionid =" + sessionid + "::" + args.getEventType());
            switch (args.getEventType()) {
                case CONNECTED: {
                    if (NgnInviteEventTypes.CONNECTED == args.getEventType()) {
                        // Rotation compensation and view attachment happen before success is
                        // reported, so the listener finds video already in place.
                        applyCamRotation(mAvSession.compensCamRotation(true));

                        // mLocalView and mRemoteView keep the containers from earlier calls. A
                        // reconnect therefore re-attaches video without the caller setting views
                        // again.
                        showLocalVideo(mAvSession, mLocalView);
                        if (mRemoteView != null) {
                            showRemoteVideo(mAvSession, mRemoteView);
                        }

                        onJoinedChannel(mChannelName, mMediaType, NorroFenErrorCode.NorroFenErrorNoError);
                    }
                    break;
                }

                case TERMINATED: {
                    LogU.i(TAG, "onInviteEvent TERMINATED"+args.getPhrase()+" sipcode = "+sipCode);
                    // Maps the final SIP status: 480 gives NorroFenErrorChannelNotFound, other 4xx
                    // and 6xx codes give NorroFenErrorFailed, and 5xx gives
                    // NorroFenErrorServerFailed. All of these end the attempt without a retry. 480
                    // is tested first because it also lies in the 4xx range. Anything else,
                    // including 0 when no code was sent, is retried; for example, 0 on the third
                    // consecutive failure waits 3 s.
                    if (sipCode == 480) {
                        onJoinedChannel(mChannelName, mMediaType, NorroFenErrorCode.NorroFenErrorChannelNotFound);
                    } else if (sipCode >= 400 && sipCode < 500) {
                        onJoinedChannel(mChannelName, mMediaType, NorroFenErrorCode.NorroFenErrorFailed);
                    } else if (sipCode >= 500 && sipCode < 600) {
                        onJoinedChannel(mChannelName, mMediaType, NorroFenErrorCode.NorroFenErrorServerFailed);
                    }else if (sipCode >= 600 && sipCode < 700) {
                        onJoinedChannel(mChannelName, mMediaType, NorroFenErrorCode.NorroFenErrorFailed);
                    }else {
                        // Code 903 also stops the SIP stack before the retry is scheduled.
                        if(sipCode == 903 && mSipService != null){
                            mSipService.stopStack();
                        }
                        timeoutOrStartReconnectTimer();
                    }
                    break;
                }
                
                default:
                	break;
            }
        } else {
            // Outdated session
            LogU.w(TAG, "outdate sessionid");
        }
    }

    /**
     * Detaches the session from the engine before ending it. With initative false, as on a
     * reconnect, the channel, media type and views are kept for the next join. With true they are
     * cleared, and the listener gets onLeftChannel with the old channel name.
     */
    private void internalLeaveChannelWithInitiative(boolean initative) {
        stopReconnectTimer();
        String localChannelName = mChannelName;
        final NgnAVSession avSession = mAvSession;
        mAvSession = null;
        mJoined = false;

        if (initative) {
            mChannelName = null;
            mRemoteView = null;
            mLocalView = null;
            mLocalVisible = View.VISIBLE;
        }

        if (avSession != null) {
            avSession.hangUpCall();
            avSession.stopMediaSessionMgr();
            // Balances the incRef taken in internalMakeCall.
            avSession.decRef();
        }
        if (initative && localChannelName != null) {
            onLeftChannel(localChannelName, NorroFenErrorCode.NorroFenErrorNoError);
        }
    }

    /**
     * Linear backoff: failure n waits n seconds, for example 1 s, 2 s, and so on up to 10 s, about
     * 55 s in total. The 11th consecutive failure reports NorroFenErrorTimeout and schedules
     * nothing more.
     */
    private void timeoutOrStartReconnectTimer() {
        // The counter is reset by a successful join, by a caller-initiated join and by a network
        // change. With mMaxReconnectTimes at 10, the value 11 fails the check and reports the
        // timeout.
        mReconnectTimes ++;
        if (mReconnectTimes > mMaxReconnectTimes) {
            LogU.e(TAG, "reconnectTimes reach " + mMaxReconnectTimes);
            onJoinedChannel(mChannelName, mMediaType, NorroFenErrorCode.NorroFenErrorTimeout);
        } else {
            onDisconnectedChannel(mChannelName, mReconnectTimes);
            startReconnectTimer(mReconnectTimes);
        }
    }

    /**
     * Central join report. On success the engine marks itself joined, resets retries, routes video
     * frames to mVideoCallback, and uses the loudspeaker unless a wired headset is in. On failure
     * it only clears mJoined and leaves any queued retry in place. Either way the result reaches
     * the listener through mHandler.
     */
    private void onJoinedChannel(String channel, NorroFenMediaType mediaType, NorroFenErrorCode errorCode) {
        if (errorCode == NorroFenErrorCode.NorroFenErrorNoError) {
            LogU.i(TAG, "onJoinedChannel, succeeded.");
            mJoined = true;
            mReconnectTimes = 0;
            if (mAvSession != null) {
                mAvSession.setVideoConsumerCallback(mVideoCallback);
                AudioManager am = (AudioManager) NgnApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    boolean isWiredHeadsetOn = am.isWiredHeadsetOn();
                    // For example, with a wired headset present the loudspeaker is set off, and
                    // without one it is set on.
                    mAvSession.setSpeakerphoneOn(!isWiredHeadsetOn);
                }
            }
            // some settings maybe overwrite after make a call , so set again
            setAudioMute(mAudioMuted);
            setVideoMute(mVideoMuted);
            setConsumerAudioMute(mConsumerAudioMuted);
            mAvSession.setRemoteDisplayRangeType(mRemoteDisplayRangeType);
        } else {
            LogU.e(TAG, "onJoinedChannel, errorCode=" + errorCode);
            mJoined = false;
        }
        // NorroFenError serves as the message payload. Only this path fills mediaType.
        NorroFenError error = new NorroFenError();
        error.channelName = channel;
        error.errorCode = errorCode;
        error.mediaType = mediaType;
        Message msg = Message.obtain();
        msg.what = ON_JOINED_CHANNEL;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    /**
     * Clears mChannelName, so registration and invite events that arrive afterwards are ignored,
     * then posts ON_LEFT_CHANNEL.
     */
    private void onLeftChannel(String channel, NorroFenErrorCode errorCode) {
        LogU.i(TAG, "onLeftChannel, errorCode=" + errorCode);
        mChannelName = null;
        if(mMediaType == NorroFenMediaType.NorroFenMediaTypeAudioVideo) {
        }
        NorroFenError error = new NorroFenError();
        error.channelName = channel;
        error.errorCode = errorCode;
        Message msg = Message.obtain();
        msg.what = ON_LEFT_CHANNEL;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    /**
     * Marks the engine not joined and posts the attempt number. That number is 0 from
     * onNetworkEvent and 1 to 10 from timeoutOrStartReconnectTimer.
     */
    private void onDisconnectedChannel(String channel, int reconnectTimes) {
        LogU.e(TAG, "onDisconnectedChannel, reconnectTimes=" + reconnectTimes);
        mJoined = false;
        NorroFenError error = new NorroFenError();
        error.channelName = channel;
        error.reconnectTimes = reconnectTimes;
        Message msg = Message.obtain();
        msg.what = ON_DISCONNECTED_CHANNEL;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    private void stopReconnectTimer() {
        // Removing queued RECONNETING messages is the only way retries are cancelled. A retry
        // already running in handleMessage is not stopped.
        mAsyncHandler.removeMessages(RECONNETING);
    }

    /**
     * At most one retry is pending at a time, because any earlier RECONNETING is removed first.
     * timeout is in seconds: 4 gives a 4000 ms delay, and 0 posts the retry for immediate
     * handling.
     */
    private void startReconnectTimer(int timeout) {
        LogU.i(TAG, "startReconnectTimer, to sleep" + timeout);
        mAsyncHandler.removeMessages(RECONNETING);
        mAsyncHandler.sendEmptyMessageDelayed(RECONNETING, timeout * 1000);
    }

    /**
     * Runs on the main looper, so every listener callback arrives on the main thread after the
     * engine state for it has been set. Each msg.obj is a NorroFenError. mListener is read when
     * the message runs, so a listener cleared in between gets nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            NorroFenError error = (NorroFenError) msg.obj;
            switch (msg.what) {
                case ON_JOINED_CHANNEL:
                    if (mListener != null)
                        mListener.norroFenEngineJoinedChannel(error.channelName, error.errorCode);
                    break;
                case ON_LEFT_CHANNEL:
                    if (mListener != null)
                        mListener.norroFenEngineLeftChannel(error.channelName, error.errorCode);
                    break;
                case ON_DISCONNECTED_CHANNEL:
                    if (mListener != null)
                        mListener.norroFenEngineDisconnectedChannelAndWillReconnect(error.channelName, error.reconnectTimes);
                    break;
            }
        }
    };

    /**
     * Runs on mNgnThread. Returning false lets the Handler's own handleMessage run as well, which
     * does nothing for this plain Handler. The early returns of true skip that call.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            // CONNETING is a caller join, which resets the retry count. RECONNETING keeps the
            // count.
            case CONNETING:
                joinChannel(mChannelName, mMediaType, true);
                break;
            case RECONNETING:
                joinChannel(mChannelName, mMediaType, false);
                break;
            // With no channel, the leave is only logged and the listener is not told.
            case LEAVE_CHANNEL:
                if (mChannelName == null) {
                    LogU.w(TAG, "Not joined any channel.");
                    return true;
                }
                internalLeaveChannelWithInitiative(true);
                break;
            // Same check, but the channel and views are kept, as during a reconnect.
            case LEAVE_CHANNEL_ON_RECONNECT:
                if (mChannelName == null) {
                    LogU.w(TAG, "Not joined any channel.");
                    return true;
                }
                internalLeaveChannelWithInitiative(false);
                break;
        }
        return false;
    }

    /**
     *
     * @param localView local video
     */
    public void setLocalView(ViewGroup localView) {
        // Without a session the container is not stored either, so a later CONNECTED event will
        // not use it. Call this only once a session exists.
        if(mAvSession == null){
            LogU.e(TAG,"avsession is null");
            return ;
        }
        showLocalVideo(mAvSession, localView);
    }

    /**
     *
     * @param remoteView peer video
     */
    public void setRemoteView(ViewGroup remoteView) {
        if(mAvSession == null){
            LogU.e(TAG,"avsession is null");
            return ;
        }
        showRemoteVideo(mAvSession, remoteView);
    }

    /**
     * Gets the preview view from startVideoProducerPreview. The chosen visibility is kept in
     * mLocalVisible, so showLocalVideo reapplies it after a reconnect.
     */
    public void showLocalView() {
        if (mAvSession == null) {
            LogU.e(TAG, "avsession is null");
            return ;
        }
        final View localView = mAvSession.startVideoProducerPreview();
        if(localView != null) {
            mLocalVisible = View.VISIBLE;
            localView.setVisibility(mLocalVisible);
        }
    }

    public void hideLocalView() {
        if (mAvSession == null) {
            LogU.e(TAG, "avsession is null");
            return ;
        }
        final View localView = mAvSession.startVideoProducerPreview();
        if(localView != null) {
            // INVISIBLE hides the preview but keeps its layout space. The value persists across
            // reconnects until showLocalView or a deliberate leave resets it.
            mLocalVisible = View.INVISIBLE;
            localView.setVisibility(mLocalVisible);
        }
    }

    /**
     * Moves the session's producer preview into the container. An Android View can have only one
     * parent, so the preview is first removed from any old parent; otherwise addView would throw.
     * The container is emptied and remembered even when the preview is null.
     */
    private void showLocalVideo(NgnAVSession session, ViewGroup localView) {
        if (session == null) {
            return ;
        }
        final View localPreview = session.startVideoProducerPreview();
        if(localView != null) {
            mLocalView = localView;
            localView.removeAllViews();
            if(localPreview != null) {
                final ViewParent parent = localPreview.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    final ViewGroup vg = (ViewGroup)parent;
                    vg.removeView(localPreview);
                }
                // Media-overlay Z order draws the local surface above the remote video surface.
                if(localPreview instanceof SurfaceView){
                    ((SurfaceView)localPreview).setZOrderMediaOverlay(true);
                }
                localView.addView(localPreview);
                localPreview.setVisibility(mLocalVisible);
            }
        }
    }


    /**
     * Does the same detach-and-add for the consumer view. A null container leaves mRemoteView
     * unchanged.
     */
    private void showRemoteVideo(NgnAVSession session, ViewGroup remoteView) {
        if(session == null || remoteView == null){
            return ;
        }
        mRemoteView = remoteView;
        mRemoteView.removeAllViews();
        View remote = session.startVideoConsumerPreview();
        if (remote != null) {
            final ViewParent parent = remote.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup)parent;
                vg.removeView(remote);
            }
            mRemoteView.addView(remote);
        }
    }

    private void applyCamRotation(int rotation) {
        if (mAvSession != null) {
            mAvSession.setRotation(rotation);
        }
    }

    public boolean checkAudioAuthorization(){
        // The recorder takes this engine as its listener. Its buffers go to onOutputAudioBuffer,
        // which discards them; only the boolean result is used.
        final ZaldaToAudioRecorder recorder = new ZaldaToAudioRecorder(this);
        return recorder.checkAuthorization();
    }

    /**
     * Opens the back camera and releases it at once, returning true only if that works. Any
     * exception, such as a denied permission or a camera in use, gives false.
     */
    public boolean checkVideoAuthorization(){
        boolean result = false;
        try {
            Camera mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            if(mCamera == null){
                return false;
            }
            mCamera.release();
            result = true;
        } catch(Exception e) {
            Log.e(TAG, "checkAuthorization err :" + e.getMessage());
        }
        return result;
    }


    public void startCameraPreview(){
        if(mAvSession != null){
            mAvSession.startCameraPreview();
        }
    }


    public void stopCameraPreview(){
        if (mAvSession != null){
            mAvSession.stopCameraPreview();
        }
    }

    /**
     * Sent to the session only if one exists when the path is set. onJoinedChannel does not resend
     * it.
     */
    String m_bgImagePath;

    /**
     *
     * @param path to bg path 近端显示透出的背景
     */
    public void setBgImagePath(String path){
        m_bgImagePath = path;
        if (mAvSession != null) {
            mAvSession.setBgImagePath(m_bgImagePath);
        }
    }

    /**
     * Like the background path, it reaches only a session that exists at the time of the call.
     */
    boolean bgImageShow;
    /**
     *
     * @param show true :显示背景或者透出视频，不透出显示默认近端图像false:不显示背景，只显示近端图像
     */
    public void setShowBg(boolean show){
        bgImageShow = show;
        if (mAvSession != null) {
            mAvSession.setShowBg(bgImageShow);
        }
    }

    /**
     * Forwarded as enableCameraImage only to an existing session. The stored value is not replayed
     * on a later join.
     */
    boolean cameraEnable;
    /**
     *
     * @param enable 是否给对端显示近端图像
     */
    public void enableCamera(boolean enable){
        cameraEnable = enable;
        if (mAvSession != null) {
            mAvSession.enableCameraImage(cameraEnable);
        }
    }
    /**
     *
     * @param enable 是否开启美颜
     */
    public void enableBeauty(boolean enable){
        // Not stored, so a call made while no session exists has no effect.
        if (mAvSession != null) {
            mAvSession.enableBeauty(enable);
        }
    }




    @Override
    public void onOutputAudioBuffer(byte[] buffer, int size) {

    }

    /**
     * Used by switchRemoteDisplay and reapplied by onJoinedChannel after each successful join.
     */
    int mRemoteDisplayRangeType = 1;
    /**
     * 切换远端全屏或者自适应显示
     *
     */
    public void switchRemoteDisplay(){
        // Toggles only while a session exists: 1 becomes 2, and any other value becomes 1 (for
        // example, 3 gives 1). Without a session the field does not change.
        if (mAvSession != null) {
            mRemoteDisplayRangeType = (mRemoteDisplayRangeType == 1 ? 2 : 1);
            mAvSession.setRemoteDisplayRangeType(mRemoteDisplayRangeType);
        }
    }

    public int getRemoteDisplayRangeType() {
        return mRemoteDisplayRangeType;
    }

    /**
     * @param type 1:全屏  2:自适应
     * Remoing Display 的显示属性
     */
    public void setRemoteDisplayRangeType(int type){
        // Unlike switchRemoteDisplay, the value is stored even with no session and any int is
        // accepted. onJoinedChannel sends it once a call connects.
        mRemoteDisplayRangeType = type;
        if (mAvSession != null) {
            mAvSession.setRemoteDisplayRangeType(mRemoteDisplayRangeType);
        }
    }

}
