/*
 * Represents one game room on the client side. It keeps the room's bare JID, the user's nickname,
 * a numeric local id, a string game id, an extension element and a map of players keyed by
 * nickname. Outgoing traffic goes through the context's writer. sendMessage sends a groupchat
 * message to the room, and each sendCmd overload wraps one cmd element inside a game element
 * inside an IQ addressed to the room. rejoin reuses the stored extension element, so setExtend
 * must be called before it for that element to be sent.
 */
package telnolor.jaxmpp.core.client.xmpp.modules.game;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.Context;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.IQ;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class Game {

	public static enum State {
		joined, not_joined,
	}

	private Element extend;

	private Date lastMessageDate;

	private final Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Keyed by Players.getNickname(), so adding a second player with an equal nickname replaces
	 * the first entry.
	 */
	private final Map<String, Players> occupants = new HashMap<String, Players>();

	private State state = State.not_joined;

	private final Map<String, Players> tempOccupants = new HashMap<String, Players>();

	private final long id;

	private String gameId;

	private Context context;

	private final BareJID gameJid;

	private String nickname;

	/**
	 * id is the local numeric handle; gameId is only used as the game element's id attribute by
	 * the callback-only sendCmd overload.
	 */
	public Game(long id, String gameId, Context context, BareJID gameJid, String nickname) {
		this.id = id;
		this.gameId = gameId;
		this.context = context;
		this.gameJid = gameJid;
		this.nickname = nickname;
		log.fine("Room " + gameJid + " is created");
	}

	public void add(Players players) throws XMLException {
		this.occupants.put(players.getNickname(), players);
	}

	public long getId() {
		return id;
	}

	public Date getLastMessageDate() {
		return lastMessageDate;
	}

	public String getNickname() {
		return this.nickname;
	}

	public Element getExtend() {
		return extend;
	}

	public Map<String, Players> getOccupants() {
		return occupants;
	}

	public BareJID getGameJid() {
		return gameJid;
	}

	public SessionObject getSessionObject() {
		return this.context.getSessionObject();
	}

	public State getState() {
		return state;
	}

	public Map<String, Players> getTempOccupants() {
		return tempOccupants;
	}

	public void rejoin(AsyncCallback callback) throws JaxmppException {
		this.sendCmd(callback, GameCmd.join, this.extend);
	}

	/**
	 * Removal goes by nickname alone, so the entry under that nickname is dropped even if it
	 * belongs to a different Players object.
	 */
	public void remove(Players players) throws XMLException {
		this.occupants.remove(players.getNickname());
	}

	public void sendMessage(String body) throws XMLException, JaxmppException {
		Message m = Message.create();
		m.setTo(JID.jidInstance(gameJid));
		m.setType(StanzaType.groupchat);
		m.setBody(body);
		context.getWriter().write(m);
	}

	/**
	 * The stored date only moves forward or is cleared. With 1000 ms stored, 500 ms is ignored and
	 * 2000 ms is kept. A null argument is always taken, and so is any argument while nothing is
	 * stored.
	 */
	public void setLastMessageDate(Date lastMessageDate) {
		if (this.lastMessageDate == null || lastMessageDate == null || this.lastMessageDate.getTime() < lastMessageDate.getTime())
			this.lastMessageDate = lastMessageDate;
	}

	public void setExtend(Element extend) {
		this.extend = extend;
	}

	/**
	 * Builds iq > game(id = this game's gameId, version) > cmd(id = the enum constant's name),
	 * with the given elements as children of cmd. It is sent with a callback for the reply. Unlike
	 * the other two overloads, it sets no type attribute on the game element.
	 */
	public void sendCmd(AsyncCallback callback, GameCmd cmd, Element... es) throws JaxmppException {
		IQ iq = IQ.createIQ();
		Element gameE = ElementFactory.create("game");
		Element cmdE = ElementFactory.create("cmd");
		iq.setTo(JID.jidInstance(gameJid));
		gameE.setAttribute("id", gameId);
		gameE.setAttribute("version", GameModule.version);
		cmdE.setAttribute("id", cmd.name());
		for (Element e : es)
			cmdE.addChild(e);
		gameE.addChild(cmdE);
		iq.addChild(gameE);
		context.getWriter().write(iq, callback);
	}

	/**
	 * Same layout, but the game element carries the module-wide ID and TYPE instead of this game's
	 * gameId, and the cmd element gets one extra attribute named by attrName.
	 */
	public void sendCmd(AsyncCallback callback, GameCmd cmd, String attrName, String attrValue, Element... es) throws JaxmppException {
		IQ iq = IQ.createIQ();
		Element gameE = ElementFactory.create("game");
		Element cmdE = ElementFactory.create("cmd");
		iq.setTo(JID.jidInstance(gameJid));
		gameE.setAttribute("id", GameModule.ID);
		gameE.setAttribute("type", GameModule.TYPE);
		gameE.setAttribute("version", GameModule.version);
		cmdE.setAttribute("id", cmd.name());
		cmdE.setAttribute(attrName, attrValue);
		for (Element e : es)
			cmdE.addChild(e);
		gameE.addChild(cmdE);
		iq.addChild(gameE);
		context.getWriter().write(iq, callback);
	}

	/**
	 * No callback is passed to the writer, so any reply to this IQ is not routed back to the
	 * caller.
	 */
	public void sendCmd(GameCmd cmd, Element... es) throws JaxmppException {
		IQ iq = IQ.createIQ();
		Element gameE = ElementFactory.create("game");
		Element cmdE = ElementFactory.create("cmd");
		iq.setTo(JID.jidInstance(gameJid));
		gameE.setAttribute("id", GameModule.ID);
		gameE.setAttribute("type", GameModule.TYPE);
		gameE.setAttribute("version", GameModule.version);
		cmdE.setAttribute("id", cmd.name());
		for (Element e : es)
			cmdE.addChild(e);
		gameE.addChild(cmdE);
		iq.addChild(gameE);
		context.getWriter().write(iq);
	}
}
