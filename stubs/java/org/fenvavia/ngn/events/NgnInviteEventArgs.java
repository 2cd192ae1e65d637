// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

import org.fenvavia.ngn.media.NgnMediaType;

/**
 * A change of a call session's state (its id, the event, the media and a phrase).
 */
public class NgnInviteEventArgs extends NgnEventArgs {
	public static final String ACTION_INVITE_EVENT = "org.fenvavia.ngn.ACTION_INVITE_EVENT";
	/** The SIP code of the event, a short extra of the broadcast. */
	public static final String EXTRA_SIPCODE = "sipCode";

	private final long sessionId;
	private final NgnInviteEventTypes eventType;
	private final NgnMediaType mediaType;
	private final String phrase;

	public NgnInviteEventArgs(long sessionId, NgnInviteEventTypes eventType, NgnMediaType mediaType, String phrase) {
		this.sessionId = sessionId;
		this.eventType = eventType;
		this.mediaType = mediaType;
		this.phrase = phrase;
	}

	public long getSessionId() {
		return sessionId;
	}

	public NgnInviteEventTypes getEventType() {
		return eventType;
	}

	public NgnMediaType getMediaType() {
		return mediaType;
	}

	public String getPhrase() {
		return phrase;
	}

	@Override
	protected void write(Parcel out) {
		out.writeLong(sessionId);
		out.writeString(eventType.name());
		out.writeString(mediaType.name());
		out.writeString(phrase);
	}

	public static final Parcelable.Creator<NgnInviteEventArgs> CREATOR = new Parcelable.Creator<NgnInviteEventArgs>() {
		@Override
		public NgnInviteEventArgs createFromParcel(Parcel in) {
			return new NgnInviteEventArgs(in.readLong(), NgnInviteEventTypes.valueOf(in.readString()),
					NgnMediaType.valueOf(in.readString()), in.readString());
		}

		@Override
		public NgnInviteEventArgs[] newArray(int size) {
			return new NgnInviteEventArgs[size];
		}
	};
}
