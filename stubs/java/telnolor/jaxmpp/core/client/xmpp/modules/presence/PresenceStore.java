// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.presence;

import java.util.HashMap;
import java.util.Map;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;

/**
 * Available presences of contacts, by bare JID and resource.
 */
public class PresenceStore {
	private final Map<BareJID, Map<String, Presence>> presences = new HashMap<BareJID, Map<String, Presence>>();

	public synchronized void clear() {
		presences.clear();
	}

	/** Resource to presence; null when none is known. */
	public synchronized Map<String, Presence> getPresences(BareJID jid) {
		Map<String, Presence> m = presences.get(jid);
		return m == null ? null : new HashMap<String, Presence>(m);
	}

	public synchronized void remove(BareJID jid, String resource) {
		Map<String, Presence> m = presences.get(jid);
		if (m != null) {
			m.remove(resource == null ? "" : resource);
			if (m.isEmpty())
				presences.remove(jid);
		}
	}

	public synchronized void update(BareJID jid, String resource, Presence presence) {
		Map<String, Presence> m = presences.get(jid);
		if (m == null)
			presences.put(jid, m = new HashMap<String, Presence>());
		m.put(resource == null ? "" : resource, presence);
	}
}
