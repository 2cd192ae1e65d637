// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import telnolor.jaxmpp.core.client.eventbus.EventBus;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;

public abstract class JaxmppCore {
	public interface DisconnectedHandler extends EventHandler {
		void onDisconnected(SessionObject sessionObject);

		class DisconnectedEvent extends JaxmppEvent<DisconnectedHandler> {
			public DisconnectedEvent(SessionObject sessionObject) {
				super(sessionObject);
			}

			@Override
			protected void dispatch(DisconnectedHandler handler) {
				handler.onDisconnected(sessionObject);
			}
		}
	}

	public abstract void disconnect() throws JaxmppException;

	public abstract Context getContext();

	public EventBus getEventBus() {
		return getContext().getEventBus();
	}

	public <T extends XmppModule> T getModule(Class<T> moduleClass) {
		return getModulesManager().getModule(moduleClass);
	}

	public XmppModulesManager getModulesManager() {
		return getContext().getModuleProvider();
	}

	public UserProperties getProperties() {
		return getContext().getSessionObject();
	}

	public SessionObject getSessionObject() {
		return getContext().getSessionObject();
	}

	public abstract boolean isConnected();

	public abstract void login(boolean sync) throws JaxmppException;
}
