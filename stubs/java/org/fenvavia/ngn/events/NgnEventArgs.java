// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the stack's event arguments, carried in a broadcast under EXTRA_EMBEDDED.
 */
public abstract class NgnEventArgs implements Parcelable {
	public static final String EXTRA_EMBEDDED = "org.fenvavia.ngn.EXTRA_EMBEDDED";

	@Override
	public int describeContents() {
		return 0;
	}

	protected abstract void write(Parcel out);

	@Override
	public void writeToParcel(Parcel out, int flags) {
		write(out);
	}
}
