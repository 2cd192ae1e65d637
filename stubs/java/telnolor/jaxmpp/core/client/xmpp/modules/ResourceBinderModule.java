// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Resource binding is done by the connection at login; this module tells who bound which JID.
 */
public class ResourceBinderModule extends AbstractStanzaModule<Stanza> {
	public interface ResourceBindSuccessHandler extends EventHandler {
		void onResourceBindSuccess(SessionObject sessionObject, JID bindedJid) throws JaxmppException;

		class ResourceBindSuccessEvent extends JaxmppEvent<ResourceBindSuccessHandler> {
			private final JID bindedJid;

			public ResourceBindSuccessEvent(SessionObject sessionObject, JID bindedJid) {
				super(sessionObject);
				this.bindedJid = bindedJid;
			}

			@Override
			protected void dispatch(ResourceBindSuccessHandler handler) throws Exception {
				handler.onResourceBindSuccess(sessionObject, bindedJid);
			}
		}
	}

	public void addResourceBindSuccessHandler(ResourceBindSuccessHandler handler) {
		context.getEventBus().addHandler(ResourceBindSuccessHandler.ResourceBindSuccessEvent.class, handler);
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
