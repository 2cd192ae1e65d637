// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import java.util.Set;

import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;

public interface SessionObject extends UserProperties {
	enum Scope {
		session, stream, user
	}

	interface ClearedHandler extends EventHandler {
		void onCleared(SessionObject sessionObject, Set<Scope> scopes) throws JaxmppException;

		class ClearedEvent extends JaxmppEvent<ClearedHandler> {
			private final Set<Scope> scopes;

			public ClearedEvent(SessionObject sessionObject, Set<Scope> scopes) {
				super(sessionObject);
				this.scopes = scopes;
			}

			@Override
			protected void dispatch(ClearedHandler handler) throws Exception {
				handler.onCleared(sessionObject, scopes);
			}
		}
	}

	/** The JID this session logs in with, bound resource included once bound. */
	JID getBindedJid();

	BareJID getUserBareJid();
}
