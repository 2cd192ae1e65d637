// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import java.io.Serializable;

/**
 * Pairs a BareJID with an optional resource (an empty one becomes null); equality, hash and order
 * all use the string "bare/resource", so "a@B/r" equals "a@b/r" because BareJID lowercases the
 * domain.
 */
public class JID implements Serializable, Comparable<JID> {
	private final BareJID bareJid;
	private final String resource;

	private JID(BareJID bareJid, String resource) {
		this.bareJid = bareJid;
		this.resource = resource == null || resource.isEmpty() ? null : resource;
	}

	public static JID jidInstance(BareJID bareJid) {
		return new JID(bareJid, null);
	}

	public static JID jidInstance(BareJID bareJid, String resource) {
		return new JID(bareJid, resource);
	}

	public static JID jidInstance(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? new JID(BareJID.bareJIDInstance(jid), null)
				: new JID(BareJID.bareJIDInstance(jid.substring(0, slash)), jid.substring(slash + 1));
	}

	public static JID jidInstance(String localpart, String domain) {
		return new JID(BareJID.bareJIDInstance(localpart, domain), null);
	}

	public static JID jidInstance(String localpart, String domain, String resource) {
		return new JID(BareJID.bareJIDInstance(localpart, domain), resource);
	}

	public BareJID getBareJid() {
		return bareJid;
	}

	public String getDomain() {
		return bareJid.getDomain();
	}

	public String getLocalpart() {
		return bareJid.getLocalpart();
	}

	public String getResource() {
		return resource;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof JID && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public int compareTo(JID o) {
		return toString().compareTo(o.toString());
	}

	@Override
	public String toString() {
		return resource == null ? bareJid.toString() : bareJid + "/" + resource;
	}
}
