// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.roster;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;

public class RosterStore {
	interface Handler {
		void remove(BareJID jid) throws JaxmppException;
	}

	private final Map<BareJID, RosterItem> items = new LinkedHashMap<BareJID, RosterItem>();
	private Handler handler;

	synchronized void clear() {
		items.clear();
	}

	public synchronized RosterItem get(BareJID jid) {
		return items.get(jid);
	}

	public synchronized List<RosterItem> getAll() {
		return new ArrayList<RosterItem>(items.values());
	}

	synchronized RosterItem put(RosterItem item) {
		return items.put(item.getJid(), item);
	}

	/** Removes the contact from the roster on the server; the server's push then drops it here. */
	public void remove(BareJID jid) throws JaxmppException {
		if (handler != null)
			handler.remove(jid);
	}

	synchronized RosterItem removeItem(BareJID jid) {
		return items.remove(jid);
	}

	void setHandler(Handler handler) {
		this.handler = handler;
	}
}
