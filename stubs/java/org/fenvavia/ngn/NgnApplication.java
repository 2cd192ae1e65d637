// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn;

import android.content.Context;

/**
 * The context the stack works in (the app's, handed over when the engine starts).
 */
public class NgnApplication {

	private static Context context;

	public static void setContext(Context c) {
		context = c == null ? null : c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static Context getInstance() {
		return context;
	}
}
