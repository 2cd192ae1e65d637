// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.Collections;
import java.util.LinkedHashMap;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.Context;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * A joined (or joining) MUC room; occupants are keyed by nick.
 */
public class Room {
	public enum State {
		not_joined, requested, joined
	}

	private final long id;
	private final Context context;
	private final BareJID roomJid;
	private final String nickname;
	private final Map<String, Occupant> occupants = Collections.synchronizedMap(new LinkedHashMap<String, Occupant>());
	private String password;
	private Element extend;
	private State state = State.not_joined;

	public Room(long id, Context context, BareJID roomJid, String nickname) {
		this.id = id;
		this.context = context;
		this.roomJid = roomJid;
		this.nickname = nickname;
	}

	public void add(Occupant occupant) throws XMLException {
		if (occupant.getNickname() != null)
			occupants.put(occupant.getNickname(), occupant);
	}

	/** The extend child sent with the join presence (this client's user data in the room). */
	public Element getExtend() {
		return extend;
	}

	public long getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	/** Live map, keyed by nick. */
	public Map<String, Occupant> getOccupants() {
		return occupants;
	}

	public String getPassword() {
		return password;
	}

	public BareJID getRoomJid() {
		return roomJid;
	}

	public SessionObject getSessionObject() {
		return context.getSessionObject();
	}

	public State getState() {
		return state;
	}

	public void remove(Occupant occupant) {
		if (occupant.getNickname() != null)
			occupants.remove(occupant.getNickname());
	}

	public void sendMessage(String body) throws XMLException, JaxmppException {
		Message m = Message.create();
		m.setTo(JID.jidInstance(roomJid));
		m.setType(StanzaType.groupchat);
		m.setBody(body);
		context.getWriter().write(m);
	}

	public void setExtend(Element extend) {
		this.extend = extend;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setState(State state) {
		this.state = state;
	}
}
