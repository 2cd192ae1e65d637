// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

/**
 * XEP-0045 affiliations plus this fork's sa (super admin) and temp.
 */
public enum Affiliation {
	admin, member, none, outcast, owner, sa, temp;

	/** none for null or an unknown name. */
	public static Affiliation of(String name) {
		if (name != null)
			for (Affiliation a : values())
				if (a.name().equals(name))
					return a;
		return none;
	}
}
