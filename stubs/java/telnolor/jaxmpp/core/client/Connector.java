// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import telnolor.jaxmpp.core.client.connector.StreamError;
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

	/** A stream error or a broken connection, with its cause. */
	interface ErrorHandler extends EventHandler {
		void onError(SessionObject sessionObject, StreamError condition, Throwable caught) throws JaxmppException;

		class ErrorEvent extends JaxmppEvent<ErrorHandler> {
			private final StreamError condition;
			private final Throwable caught;

			public ErrorEvent(SessionObject sessionObject, StreamError condition, Throwable caught) {
				super(sessionObject);
				this.condition = condition;
				this.caught = caught;
			}

			@Override
			protected void dispatch(ErrorHandler handler) throws Exception {
				handler.onError(sessionObject, condition, caught);
			}
		}
	}

	State getState();
}
