/*
 * Runs the app's SIP calling through a single shared instance that wraps the NGN engine. setConfig
 * writes network, codec and video-size settings into the engine configuration. register starts a
 * background handler that checks the SIP registration every 5 seconds and re-registers when
 * needed. videoCall and voiceCall dial out and keep the call in mAvsession. startCallListener
 * subscribes to invite, media-plugin, registration and headset broadcasts, which drive the
 * IInCallListener callbacks and the speaker routing. The handlers share the flags isStart and
 * isConnected to decide whether a callback is inCall, inTerminate or inCancel.
 */
package com.bramelor.ngn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.bramelor.common.GameShowApp;
import com.bramelor.model.SipConfig;
import com.bramelor.model.VideoChatInfo;
import com.bramelor.utils.LogUtils;
import com.bramelor.utils.StringUtils;

import java.util.TimerTask;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnMediaPluginEventArgs;
import org.fenvavia.ngn.events.NgnRegistrationEventArgs;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.sip.NgnInviteSession;
import org.fenvavia.ngn.sip.NgnSipStack;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.ngn.utils.NgnObservableHashMap;
import org.fenvavia.ngn.utils.NgnTimer;
import org.fenvavia.ngn.utils.NgnUriUtils;
import org.fenvavia.tinyWRAP.tdav_codec_id_t;
import org.fenvavia.tinyWRAP.tmedia_pref_video_size_t;

public class NgnUtils implements Handler.Callback {

    /**
     * Created lazily by getInstance; every caller shares this one engine wrapper and its call
     * state.
     */
    public static NgnUtils instance;
    private final String TAG = "NgnSipService";
    private SipConfig mConfig;
    private NgnEngine mEngine;
    private INgnSipService mSipService;
    private INgnConfigurationService mConfigurationService;
    /**
     * The single call this class tracks. It is set by the dial methods and by INCALL events, and
     * cleared, with a decRef, when the call ends.
     */
    public NgnAVSession mAvsession;
    private HeadsetReceiver receiver;
    private IInCallListener mListener;
    /**
     * Set when a call is incoming or starting and cleared once inCall has fired, so only one of
     * the invite and media-plugin paths reports the call as started.
     */
    private boolean isStart;
    /**
     * Together with mtype, this lets onRegisterAction redial the last call after a successful
     * registration. Ending a call clears both fields so nothing is redialed.
     */
    private String mRemoteUri;
    /**
     * True once the call has reached INPROGRESS or INCALL. It lets the stop handlers choose
     * between inTerminate and inCancel.
     */
    private boolean isConnected;
    /**
     * Message code for the registration poll on mAsyncHandler.
     */
    private final static int REGISTER = 40;
    private VideoChatInfo mRandVideoConfig;
    /**
     * Counts the timer ticks of the blank-packet task, which stops itself after 30 ticks.
     */
    private int mCountBlankPacket;
    public boolean mVideoMute;
    private int mLastRotation;
    private BroadcastReceiver mBroadcastReceiver;
    private NgnTimer mTimerBlankPacket = new NgnTimer();
    private TimerTaskBlankPacket mTimerTaskBlankPacket;
    private Handler mAsyncHandler;
    /**
     * 1 means the last call was audio and 2 means video; 0 means there is no call to redial.
     */
    private int mtype;
    /**
     * Id of the session last reported as INCALL, so repeated INCALL events for the same session
     * are handled only once.
     */
    private long curSessionId;

    private NgnUtils() {
        mEngine = NgnEngine.getInstance();
        mSipService = mEngine.getSipService();
    }

    public static NgnUtils getInstance() {
        if (instance == null) {
            synchronized (NgnUtils.class) {
                if (instance == null)
                    instance = new NgnUtils();
            }
        }
        return instance;
    }

    /**
     * Must run before register, because uidToSip reads the realm from mRandVideoConfig and
     * otherwise yields an empty identity.
     */
    public void setConfig(VideoChatInfo config) {
        mRandVideoConfig = config;
        mConfigurationService = mEngine.getConfigurationService();
        mConfigurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, config.host);
        mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, config.port);
        mConfigurationService.putString(NgnConfigurationEntry.NETWORK_REALM, config.realm);
        mConfigurationService.putString(NgnConfigurationEntry.NETWORK_TRANSPORT, config.transport);

        // Builds a codec bitmask by OR-ing the SWIG value of each enabled codec. With only h264bp
        // and opus set to 1, the mask holds just those two codec bits.
        int jcapacity = 0;
        if (config.h264bp == 1) {
            jcapacity |= tdav_codec_id_t.tdav_codec_id_h264_bp.swigValue();
        }
        if (config.h263 == 1) {
            jcapacity |= tdav_codec_id_t.tdav_codec_id_h263.swigValue();
        }
        if (config.h263p == 1) {
            jcapacity |= tdav_codec_id_t.tdav_codec_id_h263p.swigValue();
        }
        if (config.opus == 1) {
            jcapacity |= tdav_codec_id_t.tdav_codec_id_opus.swigValue();
        }
        if (config.pcma == 1) {
            jcapacity |= tdav_codec_id_t.tdav_codec_id_pcma.swigValue();
        }
        if (config.pcmu == 1) {
            jcapacity |= tdav_codec_id_t.tdav_codec_id_pcmu.swigValue();
        }
        if (config.gsm == 1) {
            jcapacity |= tdav_codec_id_t.tdav_codec_id_gsm.swigValue();
        }

        mConfigurationService.putInt(NgnConfigurationEntry.MEDIA_CODECS,
                jcapacity);
        // config.videoSize indexes sSpinnerVsizeItems, so its valid range is 0 to 10; for example,
        // 2 selects QVGA. An index outside that range throws ArrayIndexOutOfBoundsException. The
        // string form of the chosen enum value is what gets stored.
        final String strVideoSize = sSpinnerVsizeItems[config.videoSize].mValue.toString();
        mConfigurationService.putString(
                NgnConfigurationEntry.QOS_PREF_VIDEO_SIZE, strVideoSize);

        mConfigurationService.putBoolean(
                NgnConfigurationEntry.QOS_USE_ZERO_VIDEO_ARTIFACTS, config.zeroVideoArtfacts == 1 ? true : false);

        mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_WIFI, true);
        mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_3G, true);

        // A sigComp value other than 0 or 1 leaves the stored SigComp setting unchanged.
        if (config.sigComp == 0) {
            mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_SIGCOMP, false);
        } else if (config.sigComp == 1) {
            mConfigurationService.putBoolean(NgnConfigurationEntry.NETWORK_USE_SIGCOMP, true);
        }
        // Nothing written above is saved until this commit.
        mConfigurationService.commit();
    }

    /**
     * Setting up the first time starts a thread named XMPP_HANDLER_THREAD whose looper delivers
     * REGISTER messages to handleMessage. The removeMessages call before the send keeps only one
     * registration message pending, so repeated calls restart the cycle without stacking messages.
     */
    public void register(SipConfig config, boolean isDetroy) {
        // The HandlerThread is started on the first call and reused by later calls.
        if (mAsyncHandler == null) {
            HandlerThread thread = new HandlerThread("XMPP_HANDLER_THREAD");
            thread.start();
            mAsyncHandler = new Handler(thread.getLooper(), this);
        }
        mConfig = config;
        mAsyncHandler.removeMessages(REGISTER);
        mAsyncHandler.sendEmptyMessage(REGISTER);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler thread. Each pass registers only if the service reports no
        // registration, then re-posts itself 5000 ms later, so registration is checked every 5
        // seconds until unRegister removes the message.
        if (msg.what == REGISTER) {
            LogUtils.e("sip", !mSipService.isRegistered() + "register");
            if (!mSipService.isRegistered()) {
                register(mConfig);
            }
            mAsyncHandler.removeMessages(REGISTER);
            mAsyncHandler.sendEmptyMessageDelayed(REGISTER, 5000);
        }
        return false;
    }

    /**
     * Every attempt stops and restarts the engine before writing the identity. The IMPI is the raw
     * uid and the IMPU is its sip: form. The method returns false only when the engine fails to
     * start, and true when registration was started or already in place.
     */
    private boolean register(SipConfig config) {
        mEngine.stop();
        mEngine.start();
        boolean test = false;
        if (mEngine.isStarted()) {
            if (!mSipService.isRegistered()) {
                mConfigurationService = mEngine.getConfigurationService();
                mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPI,
                        config.uid);
                mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPU,
                        uidToSip(config.uid));
                mConfigurationService.putString(
                        NgnConfigurationEntry.IDENTITY_PASSWORD, config.sip_passwd);
                mConfigurationService.commit();
                test = mSipService.register(GameShowApp.getInstance());
            } else {
                test = true;
            }
        }
        return test;
    }

    // 视频呼叫
    public boolean videoCall(String remoteUri) {
        // A URI that cannot be normalized is rejected before any session or call state changes.
        String validUri = NgnUriUtils.makeValidSipUri(remoteUri);
        if (validUri == null) {
            Log.e(TAG, "failed to normalize sip uri '" + remoteUri + "'");
            return false;
        }
        NgnSipStack stack = mSipService.getSipStack();
        // The raw URI is stored here, not the normalized one, and mtype 2 marks a video call for
        // the redial in onRegisterAction.
        mRemoteUri = remoteUri;
        mtype = 2;
        mAvsession = NgnAVSession.createOutgoingSession(stack,
                NgnMediaType.AudioVideo);
        mAvsession.setRemotePartyUri(validUri);
        // This reference is released by decRef in the end-call methods and in the terminate and
        // stop handlers.
        mAvsession.incRef();
        mAvsession.setContext(GameShowApp.getInstance());

        // Any other active call is put on hold before the new call is placed.
        NgnAVSession call = NgnAVSession
                .getFirstActiveCallAndNot(mAvsession.getId());
        if (call != null) {
            call.holdCall();
        }
        return mAvsession.makeCall(validUri);
    }

    // 音频呼叫
    public boolean voiceCall(String remoteUri) {
        String validUri = NgnUriUtils.makeValidSipUri(remoteUri);
        if (validUri == null) {
            Log.e(TAG, "failed to normalize sip uri '" + remoteUri + "'");
            return false;
        }
        // mtype 1 marks an audio call for the redial in onRegisterAction; unlike videoCall, the
        // normalized URI is stored.
        mtype = 1;
        NgnSipStack stack = mSipService.getSipStack();
        mRemoteUri = validUri;
        mAvsession = NgnAVSession.createOutgoingSession(stack, NgnMediaType.Audio);
        mAvsession.setRemotePartyUri(validUri);
        mAvsession.incRef();
        mAvsession.setContext(GameShowApp.getInstance());
        NgnAVSession call = NgnAVSession
                .getFirstActiveCallAndNot(mAvsession.getId());
        if (call != null) {
            call.holdCall();
        }
        return mAvsession.makeCall(validUri);
    }

    public boolean isRegister() {
        return mSipService.isRegistered();
    }

    /**
     * Restarts the registration poll with the config kept from the last register call.
     */
    public void reLogin() {
        register(mConfig, true);
    }

    /**
     * The listener is replaced on every call. The receivers are created and registered only when
     * mBroadcastReceiver is null, so calling this again does not register them twice.
     * endCallListener undoes this setup.
     */
    public void startCallListener(IInCallListener l) {
        mListener = l;
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
                        OnInviteEventAction(intent); // 来电事件
                    } else if (NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT
                            .equals(action)) {
                        onMediaPluginAction(intent);
                    } else if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT
                            .equals(action)) {
                        onRegisterAction(intent);
                    }
                }
            };
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
            intentFilter
                    .addAction(NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT);
            intentFilter
                    .addAction(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
            GameShowApp.getInstance().registerReceiver(mBroadcastReceiver,
                    intentFilter);

            if (receiver == null) {
                receiver = new HeadsetReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                GameShowApp.getInstance().registerReceiver(receiver, filter);
            }

        }
    }

    // INVITE事件
    private void OnInviteEventAction(Intent intent) {
        NgnInviteEventArgs args = intent
                .getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
        if (args == null) {
            Log.e(TAG, "Invalid event args");
            return;
        }

        long sessionId = args.getSessionId();
        Log.e(TAG, sessionId + "::" + curSessionId + args.getEventType());
        // The call state comes from the tracked mAvsession when there is one, and otherwise from
        // the session named in the event. So while a call is tracked, an event for another session
        // is judged by the tracked call's state.
        NgnAVSession avSession = NgnAVSession.getSession(sessionId);
        final NgnMediaType mediaType = args.getMediaType();
        if (mAvsession != null) {
            Log.e(TAG, mAvsession.getState().toString() + mAvsession.getId() + "::" + mAvsession.getFromUri() + "::" + mAvsession.getRemotePartyUri());
        }
        if (avSession != null || mAvsession != null) {
            final NgnInviteSession.InviteState callState = mAvsession == null ? avSession
                    .getState() : mAvsession.getState();
            switch (callState) {
                case INCOMING: // 来电
                    isStart = true;
                    if (NgnMediaType.isAudioVideoType(mediaType)) {
                        NgnAVSession session = NgnAVSession.getSession(args
                                .getSessionId());
                        if (session != null) {
                            mListener.inComing(session);
                        } else {
                            Log.e(TAG, String.format(
                                    "Failed to find session with id=%d",
                                    args.getSessionId()));
                        }
                    }
                    break;
                case INPROGRESS:
                    isConnected = true;
                    isStart = true;
                    break;
                case INCALL:
                    // The session-id check stops duplicate INCALL events from rerunning the setup
                    // below: the rotation, the blank-packet timer, the speaker routing and inCall.
                    if (curSessionId != sessionId) {
                        curSessionId = sessionId;
                        isStart = true;
                        if (NgnMediaType.isAudioVideoType(mediaType)) {
                            mAvsession = NgnAVSession.getSession(curSessionId);
                            if (mAvsession != null) {
                                // 调用函数更改视频预览角度
                                applyCamRotation(mAvsession
                                        .compensCamRotation(true));

                                // The old timer is cancelled and a new one is created, because a
                                // cancelled timer cannot be scheduled again. The task runs every
                                // 200 ms, so its 30-tick limit covers about 6 seconds.
                                cancelBlankPacket();
                                mTimerBlankPacket = new NgnTimer();
                                mTimerTaskBlankPacket = new TimerTaskBlankPacket();
                                mTimerBlankPacket.schedule(
                                        mTimerTaskBlankPacket, 0, 200);

                                LogUtils.e(TAG,
                                        mAvsession.isOutgoing() + "isoutgoing"
                                                + isStart);
                                AudioManager audio = (AudioManager) GameShowApp
                                        .getContext().getSystemService(
                                                Context.AUDIO_SERVICE);
                                if (audio != null) {
                                    boolean wiredHeadsetOn = audio
                                            .isWiredHeadsetOn();
                                    // Sound goes to the loudspeaker unless a wired headset is
                                    // plugged in; HeadsetReceiver changes this later when a
                                    // headset is plugged in or removed.
                                    mAvsession.setSpeakerphoneOn(!wiredHeadsetOn);
                                }
                                mListener.inCall(mAvsession);
                                // Clearing isStart here keeps the STARTED_OK media event from
                                // calling inCall a second time.
                                isStart = false;
                            }
                        }
                        // A new session is now in call
                        isConnected = true;
                    }
                    break;
                case TERMINATED:
                    Log.e(TAG, "会话结束");
                    // Only a connected audio or video call is reported and released here. In every
                    // case the flags are reset so the next call starts clean.
                    if (NgnMediaType.isAudioVideoType(mediaType)
                            && isConnected) {
                        mListener.inTerminate(isConnected, mAvsession);
                        if (mAvsession != null) {
                            mAvsession.decRef();
                        }
                        mAvsession = null;
                        isConnected = false;
                    }
                    isStart = false;
                    isConnected = false;
                    break;
            }
        }
    }

    public void setMute(boolean flag) {
        LogUtils.e("sip", mAvsession == null ? "null" : mAvsession.toString()
                + flag);
        if (mAvsession != null) {
            mAvsession.setOnMute(flag);
        }
    }

    public void setVideoMute(boolean videoMute) {
        LogUtils.e("sip", mAvsession == null ? "null" : mAvsession.toString()
                + videoMute);
        if (mAvsession != null) {
            // mVideoMute is stored only while a session exists. TimerTaskBlankPacket reads it to
            // decide whether to push blank packets.
            mVideoMute = videoMute;
            mAvsession.setOnVideoMute(videoMute);
        }
    }

    public void setSpeakerphoneOn(boolean flag) {
        if (mAvsession != null) {
            mAvsession.setSpeakerphoneOn(flag);
        }
    }

    // 注册事件
    private void onRegisterAction(Intent intent) {
        NgnRegistrationEventArgs args = intent
                .getParcelableExtra(NgnRegistrationEventArgs.EXTRA_EMBEDDED);
        if (args == null) {
            Log.e(TAG, "Invalid event args");
            return;
        }

        LogUtils.e(TAG, "register" + args.getEventType());
        switch (args.getEventType()) {
            case REGISTRATION_OK: /* Sent after successful registration. */
                // After a successful registration, a pending call stored by videoCall or voiceCall
                // is dialed again according to mtype. For example, mtype 2 with a stored URI leads
                // to videoCall.
                if (!StringUtils.isEmpty(mRemoteUri)) {
                    if (mtype == 1) {
                        voiceCall(mRemoteUri);
                    } else if (mtype == 2) {
                        videoCall(mRemoteUri);
                    }
                }
                break;
            default:
                break;
        }
    }

    // MediaPlugin事件
    private void onMediaPluginAction(Intent intent) {
        NgnMediaPluginEventArgs args = intent
                .getParcelableExtra(NgnMediaPluginEventArgs.EXTRA_EMBEDDED);
        if (args == null) {
            Log.e(TAG, "Invalid event args");
            return;
        }
        LogUtils.e(TAG, "PLUGIN_EVENT" + args.getEventType());
        switch (args.getEventType()) {
            case STARTED_OK:
                // Reports the start only for incoming calls whose start has not yet been reported;
                // outgoing calls are reported through INCALL instead.
                if (mAvsession != null && !mAvsession.isOutgoing() && isStart) {
                    mListener.inCall(mAvsession);
                    isStart = false;
                }
                break;
            case STOPPED_OK:
                Log.e(TAG, "会话结束");
                // A stop after the call was connected is reported as inTerminate; a stop before it
                // connected is reported as inCancel. In both cases the session reference is
                // released.
                if (isConnected) {
                    mListener.inTerminate(isConnected, mAvsession);
                    isConnected = false;
                    if (mAvsession != null) {
                        mAvsession.decRef();
                    }
                    mAvsession = null;
                } else {
                    mListener.inCancel(isConnected, mAvsession);
                    if (mAvsession != null) {
                        mAvsession.decRef();
                    }
                    mAvsession = null;
                    break;
                }
                break;
            case VIDEO_STARTED:
                // Lets the listener update its video layout once video begins, but only for a
                // connected call.
                if (isConnected && mListener != null) {
                    mListener.onVideoSizeChange();
                }
                break;
            default:
                break;
        }
    }

    // 旋转摄像头
    private void applyCamRotation(final int rotation) {
        // 设置旋转角度
        if (mAvsession != null) {
            // Applied only while a session exists; the value comes from compensCamRotation during
            // INCALL handling.
            mLastRotation = rotation;
            mAvsession.setRotation(mLastRotation);
        }
    }

    /**
     * Cancels the whole timer, not just the task, and resets the tick count.
     */
    private void cancelBlankPacket() {
        // 停止发送空包
        if (mTimerBlankPacket != null) {
            mTimerBlankPacket.cancel();
            mCountBlankPacket = 0;
        }
    }

    /**
     * Clearing mRemoteUri and mtype keeps a later REGISTRATION_OK from redialing this call.
     * hangUpCall runs before decRef releases the reference taken when dialing.
     */
    public void endVideoCall() {
        cancelBlankPacket();
        isConnected = false;
        mRemoteUri = null;
        mtype = 0;
        if (mAvsession != null) {
            Log.e("aa", "endcall");
            mAvsession.hangUpCall();
            mAvsession.decRef();
            mAvsession = null;
        }
    }

    public void endVoiceCall() {
        cancelBlankPacket();
        isConnected = false;
        mRemoteUri = null;
        mtype = 0;
        if (mAvsession != null) {
            Log.e("aa", "endcall");
            mAvsession.hangUpCall();
            mAvsession.decRef();
            mAvsession = null;
        }
    }

    /**
     * A receiver is unregistered only if it was registered, and its field is then set to null so
     * startCallListener can register it again.
     */
    public void endCallListener() {
        if (mBroadcastReceiver != null) {
            GameShowApp.getInstance().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (receiver != null) {
            GameShowApp.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Stops the registration poll first, so the engine is not restarted after this shutdown. It
     * then hangs up and releases every known session, unregisters, stops the engine and removes
     * the broadcast receivers.
     */
    public void unRegister() {
        if (mAsyncHandler != null) {
            mAsyncHandler.removeMessages(REGISTER);
        }

        LogUtils.e(TAG, NgnAVSession.getSize() + "::size");
        NgnObservableHashMap<Long, NgnAVSession> sessions = NgnAVSession.getSessions();
        for (int i = 0; i < sessions.size(); i++) {
            NgnAVSession avSession = sessions.getAt(i);
            if (avSession != null) {
                Log.e("aa", "endcall");
                avSession.hangUpCall();
                avSession.setContext(null);
                avSession.decRef();
            }
        }
        if (mEngine != null) {
            mSipService.unRegister();
            mEngine.stop();
            Log.e("aa", "stopengine");
        }
        endCallListener();
    }

    /**
     * Pairs a readable label with a video-size enum value; setConfig uses the enum value.
     */
    private static class ScreenQoSVsize {
        private final tmedia_pref_video_size_t mValue;
        private final String mDescription;

        private ScreenQoSVsize(String description, tmedia_pref_video_size_t value) {
            mValue = value;
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }

        @Override
        public boolean equals(Object o) {
            return this.mValue.equals(((ScreenQoSVsize) o).mValue);
        }

        /**
         * Returns the position of vsize in sSpinnerVsizeItems, or 0 when it is not in the table.
         */
        static int getSpinnerIndex(tmedia_pref_video_size_t vsize) {
            for (int i = 0; i < sSpinnerVsizeItems.length; ++i) {
                if (vsize == sSpinnerVsizeItems[i].mValue) {
                    return i;
                }
            }
            return 0;
        }
    }

    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_HEADSET_PLUG:
                    // The headset-plug broadcast reports state 1 when a headset is plugged in,
                    // which turns the speakerphone off, and 0 when it is removed, which turns it
                    // back on.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        if (mAvsession != null) {
                            mAvsession.setSpeakerphoneOn(false);
                        }
                    } else if (state == 0) {
                        if (mAvsession != null) {
                            mAvsession.setSpeakerphoneOn(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For example, uid "42" with realm "r" gives "sip:42@r". An empty uid, or a missing config
     * from setConfig, gives "".
     */
    public String uidToSip(String uid) {
        if (StringUtils.isEmpty(uid) || mRandVideoConfig == null) {
            return "";
        }
        return "sip:" + uid + "@" + mRandVideoConfig.realm;
    }

    /**
     * Takes the text between the first ':' and the first '@', so "sip:42@r" gives "42".
     */
    public String sipToUid(String sip) {
        if (StringUtils.isEmpty(sip)) {
            return "";
        }
        sip = sip.substring(sip.indexOf(":") + 1, sip.indexOf("@"));
        return sip;
    }

    /**
     * The order matters, because setConfig picks an entry by its index in this table.
     */
    private static final ScreenQoSVsize[] sSpinnerVsizeItems = new ScreenQoSVsize[]{
            new ScreenQoSVsize("SQCIF (128 x 98)", tmedia_pref_video_size_t.tmedia_pref_video_size_sqcif),
            new ScreenQoSVsize("QCIF (176 x 144)", tmedia_pref_video_size_t.tmedia_pref_video_size_qcif),
            new ScreenQoSVsize("QVGA (320 x 240)", tmedia_pref_video_size_t.tmedia_pref_video_size_qvga),
            new ScreenQoSVsize("CIF (352 x 288)", tmedia_pref_video_size_t.tmedia_pref_video_size_cif),
            new ScreenQoSVsize("HVGA (480 x 320)", tmedia_pref_video_size_t.tmedia_pref_video_size_hvga),
            new ScreenQoSVsize("VGA (640 x 480)", tmedia_pref_video_size_t.tmedia_pref_video_size_vga),
            new ScreenQoSVsize("4CIF (704 x 576)", tmedia_pref_video_size_t.tmedia_pref_video_size_4cif),
            new ScreenQoSVsize("SVGA (800 x 600)", tmedia_pref_video_size_t.tmedia_pref_video_size_svga),
            new ScreenQoSVsize("720P (1280 x 720)", tmedia_pref_video_size_t.tmedia_pref_video_size_720p),
            new ScreenQoSVsize("16CIF (1408 x 1152)", tmedia_pref_video_size_t.tmedia_pref_video_size_16cif),
            new ScreenQoSVsize("1080P (1920 x 1080)", tmedia_pref_video_size_t.tmedia_pref_video_size_1080p),
    };

    // 计时器
    private class TimerTaskBlankPacket extends TimerTask {
        @Override
        public void run() {
            // Each tick counts toward the 30-tick limit. A blank packet is pushed only while a
            // session exists and the video is muted.
            Log.d(TAG, "Resending Blank Packet " + String.valueOf(mCountBlankPacket));
            if (mCountBlankPacket < 30) {
                if (mAvsession == null || !mVideoMute) {
                } else {
                    mAvsession.pushBlankPacket();
                }
                mCountBlankPacket++;
            } else {
                // Cancelling the task here stops it without cancelling the timer.
                cancel();
                mCountBlankPacket = 0;
            }
        }
    }
}
