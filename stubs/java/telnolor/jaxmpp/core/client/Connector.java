// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;

public interface Connector {
	enum State {
		connecting, connected, disconnecting, disconnected
	}

	interface StateChangedHandler extends EventHandler {
		void onStateChanged(SessionObject sessionObject, State oldState, State newState) throws JaxmppException;

		class StateChangedEvent extends JaxmppEvent<StateChangedHandler> {
			private final State oldState;
			private final State newState;

			public StateChangedEvent(SessionObject sessionObject, State oldState, State newState) {
				super(sessionObject);
				this.oldState = oldState;
				this.newState = newState;
			}

			@Override
			protected void dispatch(StateChangedHandler handler) throws Exception {
				handler.onStateChanged(sessionObject, oldState, newState);
			}
		}
	}

	State getState();
}
