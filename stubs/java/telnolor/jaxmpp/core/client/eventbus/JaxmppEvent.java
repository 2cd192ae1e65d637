// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.eventbus;

import telnolor.jaxmpp.core.client.SessionObject;

public abstract class JaxmppEvent<H extends EventHandler> {
	protected final SessionObject sessionObject;
	Object source;

	protected JaxmppEvent(SessionObject sessionObject) {
		this.sessionObject = sessionObject;
	}

	protected abstract void dispatch(H handler) throws Exception;

	public SessionObject getSessionObject() {
		return sessionObject;
	}
}
