// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.sip;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.events.NgnInviteEventTypes;
import org.fenvavia.ngn.media.NgnMediaType;
import org.fenvavia.ngn.utils.NgnObservableHashMap;

/**
 * An audio/video call session. A call to a registered stack connects at once (the conference is on this
 * device); its mute, hold and display settings are kept on the session. It carries no media: no preview
 * views, no frames.
 */
public class NgnAVSession extends NgnInviteSession {

	/** Receives the decoded frames of the remote video (none here). */
	public interface VideoConsumerCallback {
		void onFrame(byte[] data, int width, int height);
	}

	private static final NgnObservableHashMap<Long, NgnAVSession> sessions = new NgnObservableHashMap<Long, NgnAVSession>();

	private final NgnSipStack stack;
	private boolean muted;
	private boolean microphoneMuted;
	private boolean videoMuted;
	private boolean consumerAudioMuted;
	private boolean onHold;
	private boolean speakerOn = true;
	private boolean frontCamera = true;
	private boolean cameraPreview;
	private boolean showBg;
	private boolean cameraImage = true;
	private boolean beauty;
	private String bgImagePath;
	private int rotation;
	private int remoteDisplayRangeType = 1;
	private VideoConsumerCallback videoConsumerCallback;

	private NgnAVSession(NgnSipStack stack, NgnMediaType mediaType) {
		super(mediaType);
		this.stack = stack;
	}

	public static NgnAVSession createOutgoingSession(NgnSipStack stack, NgnMediaType mediaType) {
		if (stack == null) {
			return null;
		}
		NgnAVSession session = new NgnAVSession(stack, mediaType);
		synchronized (sessions) {
			sessions.put(session.getId(), session);
		}
		return session;
	}

	public static int getSize() {
		synchronized (sessions) {
			return sessions.size();
		}
	}

	public static NgnObservableHashMap<Long, NgnAVSession> getSessions() {
		return sessions;
	}

	public static NgnAVSession getSession(long id) {
		synchronized (sessions) {
			return sessions.get(id);
		}
	}

	/** The first session in a call other than the one with id, or null. */
	public static NgnAVSession getFirstActiveCallAndNot(long id) {
		synchronized (sessions) {
			for (NgnAVSession s : sessions.values()) {
				if (s.getId() != id && s.isActive() && !s.onHold) {
					return s;
				}
			}
		}
		return null;
	}

	@Override
	protected void onReleased() {
		synchronized (sessions) {
			sessions.remove(getId());
		}
	}

	/** Calls uri: connected when the stack is registered (the stand-in's conference), else refused (403). */
	public boolean makeCall(String uri) {
		setRemotePartyUri(uri);
		setState(InviteState.INPROGRESS, NgnInviteEventTypes.INPROGRESS, (short) 100, "Trying");
		if (stack.getUid() == null || uri == null) {
			setState(InviteState.TERMINATED, NgnInviteEventTypes.TERMINATED, (short) 403, "Forbidden");
			return false;
		}
		setState(InviteState.INCALL, NgnInviteEventTypes.CONNECTED, (short) 200, "OK");
		return true;
	}

	/** Answers an incoming call (the stand-in receives none, so only a session in INCOMING state connects). */
	public boolean acceptCall() {
		if (state != InviteState.INCOMING) {
			return false;
		}
		setState(InviteState.INCALL, NgnInviteEventTypes.CONNECTED, (short) 200, "OK");
		return true;
	}

	/** Every session of the stand-in is one this device made: no calls come in. */
	public boolean isOutgoing() {
		return true;
	}

	/** This device's address: sip:uid@realm of the stack, or null before an identity is set. */
	public String getFromUri() {
		return stack.getUid() == null ? null : "sip:" + stack.getUid() + "@" + stack.getRealm();
	}

	public boolean hangUpCall() {
		if (!isActive()) {
			return false;
		}
		setState(InviteState.TERMINATING, NgnInviteEventTypes.TERMWAIT, (short) 0, "Terminating");
		setState(InviteState.TERMINATED, NgnInviteEventTypes.TERMINATED, (short) 200, "Call terminated");
		return true;
	}

	public boolean holdCall() {
		if (state != InviteState.INCALL) {
			return false;
		}
		onHold = true;
		setState(state, NgnInviteEventTypes.LOCAL_HOLD_OK, (short) 200, "Held");
		return true;
	}

	public void stopMediaSessionMgr() {
		cameraPreview = false;
		videoConsumerCallback = null;
	}

	public void setOnMute(boolean mute) {
		muted = mute;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setOnVideoMute(boolean mute) {
		videoMuted = mute;
	}

	public void setMicrophoneMute(boolean mute) {
		microphoneMuted = mute;
	}

	/** Sends a blank video frame to keep the stream open: there is no video stream here, so none is sent. */
	public void pushBlankPacket() {
	}

	public void setConsumerAudioMute(boolean mute) {
		consumerAudioMuted = mute;
	}

	/** Sends DTMF digit to the remote party: only in a call. */
	public boolean sendDTMF(int digit) {
		return state == InviteState.INCALL;
	}

	public void toggleCamera() {
		frontCamera = !frontCamera;
	}

	public void setSpeakerphoneOn(boolean on) {
		speakerOn = on;
		Context c = context != null ? context : NgnApplication.getContext();
		AudioManager am = c == null ? null : (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.setSpeakerphoneOn(on);
		}
	}

	/** The rotation the camera needs (none: no camera is used). */
	public int compensCamRotation(boolean preview) {
		return 0;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setVideoConsumerCallback(VideoConsumerCallback callback) {
		videoConsumerCallback = callback;
	}

	public void setRemoteDisplayRangeType(int type) {
		remoteDisplayRangeType = type;
	}

	/** The local preview view: none, no video is produced. */
	public View startVideoProducerPreview() {
		return null;
	}

	/** The remote video view: none, no video is received. */
	public View startVideoConsumerPreview() {
		return null;
	}

	public void startCameraPreview() {
		cameraPreview = true;
	}

	public void stopCameraPreview() {
		cameraPreview = false;
	}

	public void setBgImagePath(String path) {
		bgImagePath = path;
	}

	public void setShowBg(boolean show) {
		showBg = show;
	}

	public void enableCameraImage(boolean enable) {
		cameraImage = enable;
	}

	public void enableBeauty(boolean enable) {
		beauty = enable;
	}
}
