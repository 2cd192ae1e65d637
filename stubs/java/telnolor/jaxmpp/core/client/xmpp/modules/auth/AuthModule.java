// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.auth;

import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.AbstractStanzaModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Authentication is done by the connection at login; this module carries its events.
 */
public class AuthModule extends AbstractStanzaModule<Stanza> {
	public interface AuthStartHandler extends EventHandler {
		void onAuthStart(SessionObject sessionObject) throws JaxmppException;

		class AuthStartEvent extends JaxmppEvent<AuthStartHandler> {
			public AuthStartEvent(SessionObject sessionObject) {
				super(sessionObject);
			}

			@Override
			protected void dispatch(AuthStartHandler handler) throws Exception {
				handler.onAuthStart(sessionObject);
			}
		}
	}

	public interface AuthSuccessHandler extends EventHandler {
		void onAuthSuccess(SessionObject sessionObject) throws JaxmppException;

		class AuthSuccessEvent extends JaxmppEvent<AuthSuccessHandler> {
			public AuthSuccessEvent(SessionObject sessionObject) {
				super(sessionObject);
			}

			@Override
			protected void dispatch(AuthSuccessHandler handler) throws Exception {
				handler.onAuthSuccess(sessionObject);
			}
		}
	}

	public interface AuthFailedHandler extends EventHandler {
		void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException;

		class AuthFailedEvent extends JaxmppEvent<AuthFailedHandler> {
			private final SaslModule.SaslError error;

			public AuthFailedEvent(SessionObject sessionObject, SaslModule.SaslError error) {
				super(sessionObject);
				this.error = error;
			}

			@Override
			protected void dispatch(AuthFailedHandler handler) throws Exception {
				handler.onAuthFailed(sessionObject, error);
			}
		}
	}

	public void addAuthFailedHandler(AuthFailedHandler handler) {
		context.getEventBus().addHandler(AuthFailedHandler.AuthFailedEvent.class, handler);
	}

	public void addAuthStartHandler(AuthStartHandler handler) {
		context.getEventBus().addHandler(AuthStartHandler.AuthStartEvent.class, handler);
	}

	public void addAuthSuccessHandler(AuthSuccessHandler handler) {
		context.getEventBus().addHandler(AuthSuccessHandler.AuthSuccessEvent.class, handler);
	}

	@Override
	public Criteria getCriteria() {
		return null;
	}

	@Override
	public String[] getFeatures() {
		return null;
	}

	@Override
	public void process(Stanza stanza) {
	}
}
