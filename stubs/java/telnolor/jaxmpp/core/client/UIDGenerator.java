// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import java.util.concurrent.atomic.AtomicLong;

public class UIDGenerator {
	private static final AtomicLong counter = new AtomicLong(System.currentTimeMillis());

	/** A new stanza id, unique in this process. */
	public static String next() {
		return Long.toString(counter.incrementAndGet(), 36);
	}
}
