// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A change of the registration state, with its SIP code.
 */
public class NgnRegistrationEventArgs extends NgnEventArgs {
	public static final String ACTION_REGISTRATION_EVENT = "org.fenvavia.ngn.ACTION_REGISTRATION_EVENT";

	private final NgnRegistrationEventTypes eventType;
	private final short sipCode;
	private final String phrase;

	public NgnRegistrationEventArgs(NgnRegistrationEventTypes eventType, short sipCode, String phrase) {
		this.eventType = eventType;
		this.sipCode = sipCode;
		this.phrase = phrase;
	}

	public NgnRegistrationEventTypes getEventType() {
		return eventType;
	}

	public short getSipCode() {
		return sipCode;
	}

	public String getPhrase() {
		return phrase;
	}

	@Override
	protected void write(Parcel out) {
		out.writeString(eventType.name());
		out.writeInt(sipCode);
		out.writeString(phrase);
	}

	public static final Parcelable.Creator<NgnRegistrationEventArgs> CREATOR = new Parcelable.Creator<NgnRegistrationEventArgs>() {
		@Override
		public NgnRegistrationEventArgs createFromParcel(Parcel in) {
			return new NgnRegistrationEventArgs(NgnRegistrationEventTypes.valueOf(in.readString()), (short) in.readInt(),
					in.readString());
		}

		@Override
		public NgnRegistrationEventArgs[] newArray(int size) {
			return new NgnRegistrationEventArgs[size];
		}
	};
}
