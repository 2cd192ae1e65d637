// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import java.io.Serializable;

public class BareJID implements Serializable, Comparable<BareJID> {
	private final String localpart;
	private final String domain;

	protected BareJID(String localpart, String domain) {
		this.localpart = localpart == null || localpart.isEmpty() ? null : localpart;
		this.domain = domain == null ? null : domain.toLowerCase();
	}

	/** "user@domain", "domain", or "user@domain/resource" (the resource is dropped). */
	public static BareJID bareJIDInstance(String jid) {
		int slash = jid.indexOf('/');
		if (slash >= 0)
			jid = jid.substring(0, slash);
		int at = jid.indexOf('@');
		return at < 0 ? new BareJID(null, jid) : new BareJID(jid.substring(0, at), jid.substring(at + 1));
	}

	public static BareJID bareJIDInstance(String localpart, String domain) {
		return new BareJID(localpart, domain);
	}

	public String getDomain() {
		return domain;
	}

	public String getLocalpart() {
		return localpart;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BareJID && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public int compareTo(BareJID o) {
		return toString().compareTo(o.toString());
	}

	@Override
	public String toString() {
		return localpart == null ? domain : localpart + "@" + domain;
	}
}
