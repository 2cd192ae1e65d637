// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.disco;

import java.io.Serializable;
import java.util.ArrayList;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.AbstractStanzaModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.stanzas.IQ;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * Service discovery (XEP-0030): its Item (also the items of a room's affiliation list) and the items query
 * (getItems). Asks only; it handles no incoming stanza.
 */
public class DiscoveryModule extends AbstractStanzaModule<Stanza> {
	public static final String ITEMS_XMLNS = "http://jabber.org/protocol/disco#items";

	/** Answer to getItems: the node asked and its items (with the fork's affiliation and extend). */
	public static abstract class DiscoItemsAsyncCallback implements AsyncCallback {
		public abstract void onInfoReceived(String node, ArrayList<Item> items) throws XMLException;

		@Override
		public void onSuccess(Stanza responseStanza) throws JaxmppException {
			Element query = responseStanza.getFirstChild("query");
			onInfoReceived(query == null ? null : query.getAttribute("node"), items(query));
		}
	}

	/** The item children of query (none when null). */
	public static ArrayList<Item> items(Element query) throws XMLException {
		ArrayList<Item> items = new ArrayList<Item>();
		if (query != null)
			for (Element e : query.getChildren("item")) {
				Item item = new Item();
				if (e.getAttribute("jid") != null)
					item.setJid(JID.jidInstance(e.getAttribute("jid")));
				item.setName(e.getAttribute("name") != null ? e.getAttribute("name") : e.getAttribute("nick"));
				item.setNode(e.getAttribute("node"));
				item.setAffiliation(Affiliation.of(e.getAttribute("affiliation")));
				item.setExtend(e.getFirstChild("extend"));
				items.add(item);
			}
		return items;
	}

	private final Criteria crit = new Criteria() {
		@Override
		public Criteria add(Criteria criteria) {
			return this;
		}

		@Override
		public boolean match(Element element) {
			return false;
		}
	};

	/** Asks jid for its items; callback gets the answer. */
	public void getItems(JID jid, AsyncCallback callback) throws XMLException, JaxmppException {
		IQ iq = IQ.createIQ();
		iq.setType(StanzaType.get);
		iq.setTo(jid);
		iq.addChild(ElementFactory.create("query", null, ITEMS_XMLNS));
		context.getWriter().write(iq, callback);
	}

	@Override
	public Criteria getCriteria() {
		return crit;
	}

	@Override
	public String[] getFeatures() {
		return null;
	}

	@Override
	public void process(Stanza stanza) {
	}

	public static class Item implements Serializable {
		private JID jid;
		private String name;
		private String node;
		private Affiliation affiliation;
		private transient Element extend;

		public Affiliation getAffiliation() {
			return affiliation;
		}

		/** The item's extend child (the member's user data), null when absent. */
		public Element getExtend() {
			return extend;
		}

		public JID getJid() {
			return jid;
		}

		public String getName() {
			return name;
		}

		public String getNode() {
			return node;
		}

		public void setAffiliation(Affiliation affiliation) {
			this.affiliation = affiliation;
		}

		public void setExtend(Element extend) {
			this.extend = extend;
		}

		public void setJid(JID jid) {
			this.jid = jid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNode(String node) {
			this.node = node;
		}
	}
}
