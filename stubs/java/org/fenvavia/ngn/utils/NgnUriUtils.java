// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.utils;

import org.fenvavia.ngn.NgnEngine;

/**
 * SIP addresses.
 */
public class NgnUriUtils {

	/** sip:user@realm for a bare user (or phone number), the uri itself when it is one; null when empty. */
	public static String makeValidSipUri(String uri) {
		if (uri == null || uri.trim().isEmpty()) {
			return null;
		}
		uri = uri.trim();
		if (uri.startsWith("sip:") || uri.startsWith("sips:") || uri.startsWith("tel:")) {
			return uri;
		}
		if (uri.contains("@")) {
			return "sip:" + uri;
		}
		String realm = NgnEngine.getInstance().getSipService().getSipStack().getRealm();
		return "sip:" + uri + "@" + (realm == null ? "localhost" : realm);
	}
}
