// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;

/**
 * A room occupant: nick, real JID when the room tells it, affiliation and the extend child of its presence.
 */
public class Occupant {
	private JID jid;
	private String nickname;
	private Affiliation affiliation;
	private Element extend;
	private String role;
	private Presence presence;

	public Occupant(JID jid, String nickname, Affiliation affiliation, Element extend) {
		this.jid = jid;
		this.nickname = nickname;
		this.affiliation = affiliation;
		this.extend = extend;
	}

	public Affiliation getAffiliation() {
		return affiliation == null ? Affiliation.none : affiliation;
	}

	public Element getExtend() {
		return extend;
	}

	public JID getJID() {
		return jid;
	}

	public String getNickname() {
		return nickname;
	}

	public Presence getPresence() {
		return presence;
	}

	public String getRole() {
		return role;
	}

	/** The user id: the localpart of the occupant's real JID (accounts are named by uid). */
	public String getUid() {
		return jid == null ? null : jid.getLocalpart();
	}

	public void setAffiliation(Affiliation affiliation) {
		this.affiliation = affiliation;
	}

	public void setExtend(Element extend) {
		this.extend = extend;
	}

	public void setJID(JID jid) {
		this.jid = jid;
	}

	public void setPresence(Presence presence) {
		this.presence = presence;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
