// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.exceptions;

public class JaxmppException extends Exception {
	public JaxmppException() {
	}

	public JaxmppException(String message) {
		super(message);
	}

	public JaxmppException(String message, Throwable cause) {
		super(message, cause);
	}

	public JaxmppException(Throwable cause) {
		super(cause);
	}
}
