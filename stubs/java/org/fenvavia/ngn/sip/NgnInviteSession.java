// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.sip;

import android.content.Context;
import android.content.Intent;

import org.fenvavia.ngn.NgnApplication;
import org.fenvavia.ngn.events.NgnEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventArgs;
import org.fenvavia.ngn.events.NgnInviteEventTypes;
import org.fenvavia.ngn.media.NgnMediaType;

/**
 * A call session: its id, state, the remote party and the references held on it. State changes are
 * broadcast as invite events.
 */
public abstract class NgnInviteSession {

	public enum InviteState {
		NONE, INCOMING, INPROGRESS, REMOTE_RINGING, EARLY_MEDIA, INCALL, TERMINATING, TERMINATED
	}

	private static long nextId = 1;

	protected final long id;
	protected final NgnMediaType mediaType;
	protected InviteState state = InviteState.NONE;
	protected String remotePartyUri;
	protected Context context;
	private int refCount;

	protected NgnInviteSession(NgnMediaType mediaType) {
		synchronized (NgnInviteSession.class) {
			id = nextId++;
		}
		this.mediaType = mediaType;
	}

	public long getId() {
		return id;
	}

	public InviteState getState() {
		return state;
	}

	public boolean isActive() {
		return state != InviteState.NONE && state != InviteState.TERMINATING && state != InviteState.TERMINATED;
	}

	public void setRemotePartyUri(String uri) {
		remotePartyUri = uri;
	}

	public String getRemotePartyUri() {
		return remotePartyUri;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public synchronized int incRef() {
		return ++refCount;
	}

	/** Drops a reference; the last one releases the session. */
	public int decRef() {
		int left;
		synchronized (this) {
			left = refCount > 0 ? --refCount : 0;
		}
		if (left == 0) {
			onReleased();
		}
		return left;
	}

	protected void onReleased() {
	}

	protected void setState(InviteState state, NgnInviteEventTypes event, short sipCode, String phrase) {
		this.state = state;
		Context c = context != null ? context : NgnApplication.getContext();
		if (c != null) {
			c.sendBroadcast(new Intent(NgnInviteEventArgs.ACTION_INVITE_EVENT)
					.putExtra(NgnEventArgs.EXTRA_EMBEDDED, new NgnInviteEventArgs(id, event, mediaType, phrase))
					.putExtra(NgnInviteEventArgs.EXTRA_SIPCODE, sipCode));
		}
	}
}
