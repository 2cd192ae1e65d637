// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.presence;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.criteria.ElementCriteria;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.AbstractStanzaModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * Presence of contacts and subscriptions (RFC 6121). The store is the one in the session property
 * "PresenceModule#PRESENCE_STORE" when set.
 */
public class PresenceModule extends AbstractStanzaModule<Presence> {
	public static final String PRESENCE_STORE_KEY = "PresenceModule#PRESENCE_STORE";

	public interface ContactUnsubscribedHandler extends EventHandler {
		void onContactUnsubscribed(SessionObject sessionObject, Presence stanza, BareJID jid);

		class ContactUnsubscribedEvent extends JaxmppEvent<ContactUnsubscribedHandler> {
			private final Presence stanza;
			private final BareJID jid;

			public ContactUnsubscribedEvent(SessionObject sessionObject, Presence stanza, BareJID jid) {
				super(sessionObject);
				this.stanza = stanza;
				this.jid = jid;
			}

			@Override
			protected void dispatch(ContactUnsubscribedHandler handler) {
				handler.onContactUnsubscribed(sessionObject, stanza, jid);
			}
		}
	}

	public interface SubscribeRequestHandler extends EventHandler {
		void onSubscribeRequest(SessionObject sessionObject, Presence stanza, BareJID jid);

		class SubscribeRequestEvent extends JaxmppEvent<SubscribeRequestHandler> {
			private final Presence stanza;
			private final BareJID jid;

			public SubscribeRequestEvent(SessionObject sessionObject, Presence stanza, BareJID jid) {
				super(sessionObject);
				this.stanza = stanza;
				this.jid = jid;
			}

			@Override
			protected void dispatch(SubscribeRequestHandler handler) {
				handler.onSubscribeRequest(sessionObject, stanza, jid);
			}
		}
	}

	private final Criteria crit = ElementCriteria.name("presence");
	private PresenceStore ownStore;

	@Override
	public Criteria getCriteria() {
		return crit;
	}

	@Override
	public String[] getFeatures() {
		return null;
	}

	public PresenceStore getPresenceStore() {
		PresenceStore store = context.getSessionObject().getUserProperty(PRESENCE_STORE_KEY);
		if (store != null)
			return store;
		synchronized (this) {
			if (ownStore == null)
				ownStore = new PresenceStore();
			return ownStore;
		}
	}

	@Override
	public void process(Presence presence) throws JaxmppException {
		JID from = presence.getFrom();
		if (from == null)
			return;
		StanzaType type = presence.getType();
		// An available presence only updates the store in this stub and fires no event, while
		// JaXMPP's presence module also tells handlers about a contact's changed presence.
		if (type == null) {
			getPresenceStore().update(from.getBareJid(), from.getResource(), presence);
		} else if (type == StanzaType.unavailable || type == StanzaType.error) {
			getPresenceStore().remove(from.getBareJid(), from.getResource());
		} else if (type == StanzaType.subscribe) {
			fireEvent(new SubscribeRequestHandler.SubscribeRequestEvent(context.getSessionObject(), presence,
					from.getBareJid()));
		} else if (type == StanzaType.unsubscribed) {
			fireEvent(new ContactUnsubscribedHandler.ContactUnsubscribedEvent(context.getSessionObject(), presence,
					from.getBareJid()));
		}
	}

	private void send(JID jid, StanzaType type, String status) throws JaxmppException {
		Presence p = Presence.create();
		p.setTo(JID.jidInstance(jid.getBareJid()));
		p.setType(type);
		if (status != null)
			p.setStatus(status);
		write(p);
	}

	/** Asks for the contact's presence; the status text goes with the request. */
	public void subscribe(JID jid, String status) throws JaxmppException {
		send(jid, StanzaType.subscribe, status);
	}

	public void subscribe(JID jid) throws JaxmppException {
		send(jid, StanzaType.subscribe, null);
	}

	public void subscribed(JID jid) throws JaxmppException {
		send(jid, StanzaType.subscribed, null);
	}

	public void unsubscribe(JID jid) throws JaxmppException {
		send(jid, StanzaType.unsubscribe, null);
	}

	public void unsubscribed(JID jid) throws JaxmppException {
		send(jid, StanzaType.unsubscribed, null);
	}
}
