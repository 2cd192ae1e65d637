// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.roster;

import java.util.HashSet;
import java.util.Set;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.criteria.ElementCriteria;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xmpp.modules.AbstractStanzaModule;
import telnolor.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.IQ;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * The contact list (RFC 6121): loaded after resource binding, then kept current by the server's pushes.
 */
public class RosterModule extends AbstractStanzaModule<IQ> {
	public static final String ROSTER_XMLNS = "jabber:iq:roster";

	public enum Action {
		askCancelled, subscribed, unsubscribed
	}

	public interface ItemAddedHandler extends EventHandler {
		void onItemAdded(SessionObject sessionObject, RosterItem item, Set<String> modifiedGroups);

		class ItemAddedEvent extends JaxmppEvent<ItemAddedHandler> {
			private final RosterItem item;
			private final Set<String> groups;

			public ItemAddedEvent(SessionObject sessionObject, RosterItem item, Set<String> groups) {
				super(sessionObject);
				this.item = item;
				this.groups = groups;
			}

			@Override
			protected void dispatch(ItemAddedHandler handler) {
				handler.onItemAdded(sessionObject, item, groups);
			}
		}
	}

	public interface ItemRemovedHandler extends EventHandler {
		void onItemRemoved(SessionObject sessionObject, RosterItem item, Set<String> modifiedGroups);

		class ItemRemovedEvent extends JaxmppEvent<ItemRemovedHandler> {
			private final RosterItem item;
			private final Set<String> groups;

			public ItemRemovedEvent(SessionObject sessionObject, RosterItem item, Set<String> groups) {
				super(sessionObject);
				this.item = item;
				this.groups = groups;
			}

			@Override
			protected void dispatch(ItemRemovedHandler handler) {
				handler.onItemRemoved(sessionObject, item, groups);
			}
		}
	}

	public interface ItemUpdatedHandler extends EventHandler {
		void onItemUpdated(SessionObject sessionObject, RosterItem item, Action action, Set<String> modifiedGroups);

		class ItemUpdatedEvent extends JaxmppEvent<ItemUpdatedHandler> {
			private final RosterItem item;
			private final Action action;
			private final Set<String> groups;

			public ItemUpdatedEvent(SessionObject sessionObject, RosterItem item, Action action, Set<String> groups) {
				super(sessionObject);
				this.item = item;
				this.action = action;
				this.groups = groups;
			}

			@Override
			protected void dispatch(ItemUpdatedHandler handler) {
				handler.onItemUpdated(sessionObject, item, action, groups);
			}
		}
	}

	private final Criteria crit = ElementCriteria.name("iq").add(ElementCriteria.name("query", ROSTER_XMLNS));
	private final RosterStore store = new RosterStore();

	@Override
	public void beforeRegister() {
		store.setHandler(new RosterStore.Handler() {
			@Override
			public void remove(BareJID jid) throws JaxmppException {
				IQ iq = IQ.createIQ();
				iq.setType(StanzaType.set);
				Element item = iq.addChild(ElementFactory.create("query", null, ROSTER_XMLNS))
						.addChild(ElementFactory.create("item"));
				item.setAttribute("jid", jid.toString());
				item.setAttribute("subscription", "remove");
				write(iq);
			}
		});
		context.getEventBus().addHandler(ResourceBinderModule.ResourceBindSuccessHandler.ResourceBindSuccessEvent.class,
				new ResourceBinderModule.ResourceBindSuccessHandler() {
					@Override
					public void onResourceBindSuccess(SessionObject sessionObject, JID bindedJid)
							throws JaxmppException {
						requestRoster();
					}
				});
	}

	@Override
	public Criteria getCriteria() {
		return crit;
	}

	@Override
	public String[] getFeatures() {
		return null;
	}

	public RosterStore getRosterStore() {
		return store;
	}

	/** Asks the server for the whole roster, which replaces the one held; every item is then reported as added. */
	public void requestRoster() throws JaxmppException {
		IQ iq = IQ.createIQ();
		iq.setType(StanzaType.get);
		iq.addChild(ElementFactory.create("query", null, ROSTER_XMLNS));
		context.getWriter().write(iq, new AsyncCallback() {
			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) {
			}

			@Override
			public void onSuccess(Stanza responseStanza) throws JaxmppException {
				store.clear();
				Element query = responseStanza.getFirstChild("query");
				if (query != null)
					for (Element item : query.getChildren("item"))
						processItem(item);
			}

			@Override
			public void onTimeout() {
			}
		});
	}

	@Override
	public void process(IQ iq) throws JaxmppException {
		// Only pushes (type set) come here: answers to requestRoster go to its callback.
		if (iq.getType() != StanzaType.set)
			return;
		JID from = iq.getFrom();
		BareJID me = context.getSessionObject().getUserBareJid();
		if (from != null && me != null && !from.getBareJid().equals(me) && !from.getBareJid().toString().equals(me.getDomain()))
			return;
		for (Element item : iq.getFirstChild("query").getChildren("item"))
			processItem(item);
		IQ result = new IQ(ElementFactory.create("iq"));
		result.setType(StanzaType.result);
		result.setId(iq.getId());
		write(result);
	}

	private void processItem(Element e) throws JaxmppException {
		BareJID jid = BareJID.bareJIDInstance(e.getAttribute("jid"));
		RosterItem.Subscription subscription = RosterItem.Subscription.none;
		if (e.getAttribute("subscription") != null)
			subscription = RosterItem.Subscription.valueOf(e.getAttribute("subscription"));
		Set<String> groups = new HashSet<String>();
		SessionObject so = context.getSessionObject();
		if (subscription == RosterItem.Subscription.remove) {
			RosterItem old = store.removeItem(jid);
			RosterItem item = old == null ? new RosterItem(jid) : old;
			item.setSubscription(subscription);
			fireEvent(new ItemRemovedHandler.ItemRemovedEvent(so, item, groups));
			return;
		}
		RosterItem item = new RosterItem(jid);
		item.setName(e.getAttribute("name"));
		item.setSubscription(subscription);
		item.setAsk("subscribe".equals(e.getAttribute("ask")));
		for (Element g : e.getChildren("group")) {
			item.getGroups().add(g.getValue());
			groups.add(g.getValue());
		}
		RosterItem old = store.put(item);
		if (old == null) {
			fireEvent(new ItemAddedHandler.ItemAddedEvent(so, item, groups));
		} else {
			Action action = null;
			if (old.getSubscription() != subscription)
				action = subscription == RosterItem.Subscription.both || subscription == RosterItem.Subscription.to
						? Action.subscribed : Action.unsubscribed;
			else if (old.isAsk() && !item.isAsk())
				action = Action.askCancelled;
			fireEvent(new ItemUpdatedHandler.ItemUpdatedEvent(so, item, action, groups));
		}
	}
}
