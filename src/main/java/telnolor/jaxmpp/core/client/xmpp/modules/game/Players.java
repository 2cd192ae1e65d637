/*
 * Holds one room occupant: its JID, nickname, affiliation and an extension element, plus an
 * identity id taken from a static counter. Equality and hashing use only that id.
 */
package telnolor.jaxmpp.core.client.xmpp.modules.game;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;

public class Players {

	private static long counter = 0;

	private Presence presence;
	/**
	 * Pre-increment, so the first instance gets 1. Two instances with identical fields are still
	 * unequal.
	 */
	private long id = ++counter;
	private JID jid;
	private String nick;
	private Affiliation cacheAffiliation;
	private Element extend;

	public Players() {
	}

	public Players(JID jid, String nick,
			Affiliation cacheAffiliation, Element extend) {
		this.jid = jid;
		this.nick = nick;
		this.cacheAffiliation = cacheAffiliation;
		this.extend = extend;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof Players))
			return false;
		return ((Players) obj).id == id;
	}

	public String getNickname() throws XMLException {
		// Falls back to nick while presence is null; otherwise it uses the resource of the
		// presence sender's JID.
		return presence == null ? nick : presence.getFrom().getResource();
	}

	@Override
	public int hashCode() {
		return ("occupant" + id).hashCode();
	}

}
