// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.Context;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.AbstractStanzaModule;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.IQ;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import telnolor.jaxmpp.core.client.xmpp.utils.DateTimeFormat;

/**
 * XEP-0045 rooms, with this fork's extras: the join presence and every occupant presence carry an extend
 * child, grants carry a reason and an extend, and affiliation lists return items with their extend.
 */
public class MucModule extends AbstractStanzaModule<Stanza> {
	public static final String MUC_XMLNS = "http://jabber.org/protocol/muc";
	public static final String MUC_USER_XMLNS = MUC_XMLNS + "#user";
	public static final String MUC_ADMIN_XMLNS = MUC_XMLNS + "#admin";
	private static final Logger log = Logger.getLogger(MucModule.class.getName());

	public interface MessageErrorHandler extends EventHandler {
		void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

		class MessageErrorEvent extends JaxmppEvent<MessageErrorHandler> {
			private final Message message;
			private final Room room;
			private final String nickname;
			private final Date timestamp;

			public MessageErrorEvent(SessionObject sessionObject, Message message, Room room, String nickname,
					Date timestamp) {
				super(sessionObject);
				this.message = message;
				this.room = room;
				this.nickname = nickname;
				this.timestamp = timestamp;
			}

			@Override
			protected void dispatch(MessageErrorHandler handler) {
				handler.onMessageError(sessionObject, message, room, nickname, timestamp);
			}
		}
	}

	public interface MucMessageReceivedHandler extends EventHandler {
		void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname,
				Date timestamp);

		class MucMessageReceivedEvent extends JaxmppEvent<MucMessageReceivedHandler> {
			private final Message message;
			private final Room room;
			private final String nickname;
			private final Date timestamp;

			public MucMessageReceivedEvent(SessionObject sessionObject, Message message, Room room, String nickname,
					Date timestamp) {
				super(sessionObject);
				this.message = message;
				this.room = room;
				this.nickname = nickname;
				this.timestamp = timestamp;
			}

			@Override
			protected void dispatch(MucMessageReceivedHandler handler) {
				handler.onMucMessageReceived(sessionObject, message, room, nickname, timestamp);
			}
		}
	}

	public interface OccupantChangedPresenceHandler extends EventHandler {
		/** The occupant already holds its new affiliation; the last argument is the one it had before. */
		void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence,
				Affiliation affiliation);

		class OccupantChangedPresenceEvent extends JaxmppEvent<OccupantChangedPresenceHandler> {
			private final Room room;
			private final Occupant occupant;
			private final Presence presence;
			private final Affiliation affiliation;

			public OccupantChangedPresenceEvent(SessionObject sessionObject, Room room, Occupant occupant,
					Presence presence, Affiliation affiliation) {
				super(sessionObject);
				this.room = room;
				this.occupant = occupant;
				this.presence = presence;
				this.affiliation = affiliation;
			}

			@Override
			protected void dispatch(OccupantChangedPresenceHandler handler) {
				handler.onOccupantChangedPresence(sessionObject, room, occupant, presence, affiliation);
			}
		}
	}

	public interface OccupantComesHandler extends EventHandler {
		void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname,
				Element extend);

		class OccupantComesEvent extends JaxmppEvent<OccupantComesHandler> {
			private final Room room;
			private final Occupant occupant;
			private final String nickname;
			private final Element extend;

			public OccupantComesEvent(SessionObject sessionObject, Room room, Occupant occupant, String nickname,
					Element extend) {
				super(sessionObject);
				this.room = room;
				this.occupant = occupant;
				this.nickname = nickname;
				this.extend = extend;
			}

			@Override
			protected void dispatch(OccupantComesHandler handler) {
				handler.onOccupantComes(sessionObject, room, occupant, nickname, extend);
			}
		}
	}

	public interface OccupantLeavedHandler extends EventHandler {
		void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, String nickname);

		class OccupantLeavedEvent extends JaxmppEvent<OccupantLeavedHandler> {
			private final Room room;
			private final Occupant occupant;
			private final String nickname;

			public OccupantLeavedEvent(SessionObject sessionObject, Room room, Occupant occupant, String nickname) {
				super(sessionObject);
				this.room = room;
				this.occupant = occupant;
				this.nickname = nickname;
			}

			@Override
			protected void dispatch(OccupantLeavedHandler handler) {
				handler.onOccupantLeaved(sessionObject, room, occupant, nickname);
			}
		}
	}

	public interface PresenceErrorHandler extends EventHandler {
		void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String nickname);

		class PresenceErrorEvent extends JaxmppEvent<PresenceErrorHandler> {
			private final Room room;
			private final Presence presence;
			private final String nickname;

			public PresenceErrorEvent(SessionObject sessionObject, Room room, Presence presence, String nickname) {
				super(sessionObject);
				this.room = room;
				this.presence = presence;
				this.nickname = nickname;
			}

			@Override
			protected void dispatch(PresenceErrorHandler handler) {
				handler.onPresenceError(sessionObject, room, presence, nickname);
			}
		}
	}

	public interface YouJoinedHandler extends EventHandler {
		void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation);

		class YouJoinedEvent extends JaxmppEvent<YouJoinedHandler> {
			private final Room room;
			private final String nickname;
			private final Affiliation affiliation;

			public YouJoinedEvent(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation) {
				super(sessionObject);
				this.room = room;
				this.nickname = nickname;
				this.affiliation = affiliation;
			}

			@Override
			protected void dispatch(YouJoinedHandler handler) {
				handler.onYouJoined(sessionObject, room, nickname, affiliation);
			}
		}
	}

	/**
	 * Answer to getAffiliation: the room's items with their affiliation and extend.
	 */
	public static abstract class MucAffiliationItemsAsyncCallback implements AsyncCallback {
		public abstract void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items);

		@Override
		public void onSuccess(Stanza responseStanza) throws JaxmppException {
			ArrayList<DiscoveryModule.Item> items = new ArrayList<DiscoveryModule.Item>();
			Element query = responseStanza.getFirstChild("query");
			if (query != null)
				for (Element e : query.getChildren("item")) {
					DiscoveryModule.Item item = new DiscoveryModule.Item();
					if (e.getAttribute("jid") != null)
						item.setJid(JID.jidInstance(e.getAttribute("jid")));
					item.setName(e.getAttribute("nick"));
					item.setAffiliation(Affiliation.of(e.getAttribute("affiliation")));
					item.setExtend(e.getFirstChild("extend"));
					items.add(item);
				}
			affiliationListReceived(responseStanza.getFrom().getBareJid(), items);
		}
	}

	/**
	 * Answer to DiscoveryModule.getItems on a room: its occupants (items with the fork's affiliation and extend).
	 */
	public static abstract class MucOccupantsItemsAsyncCallback implements AsyncCallback {
		public abstract void occupantsListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items);

		@Override
		public void onSuccess(Stanza responseStanza) throws JaxmppException {
			occupantsListReceived(responseStanza.getFrom().getBareJid(),
					DiscoveryModule.items(responseStanza.getFirstChild("query")));
		}
	}

	private final DefaultRoomsManager roomsManager;
	private final DateTimeFormat dtf = new DateTimeFormat();

	private final Criteria crit = new Criteria() {
		@Override
		public Criteria add(Criteria criteria) {
			return this;
		}

		// Only presences and messages from rooms already in the manager match in this stub, so a
		// room invitation from a room not yet joined reaches no handler, unlike JaXMPP's MUC
		// module, which also picks up invitations.
		@Override
		public boolean match(Element element) throws XMLException {
			String name = element.getName();
			String from = element.getAttribute("from");
			return from != null && ("presence".equals(name) || "message".equals(name))
					&& isRoom(JID.jidInstance(from).getBareJid());
		}
	};

	public MucModule() {
		this(new DefaultRoomsManager());
	}

	public MucModule(DefaultRoomsManager roomsManager) {
		this.roomsManager = roomsManager;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		roomsManager.setContext(context);
	}

	@Override
	public Criteria getCriteria() {
		return crit;
	}

	@Override
	public String[] getFeatures() {
		return new String[] { MUC_XMLNS };
	}

	public boolean isRoom(BareJID jid) {
		return roomsManager.contains(jid);
	}

	public Room join(String roomName, String mucServer, String nickname) throws XMLException, JaxmppException {
		return join(roomName, mucServer, nickname, null);
	}

	/**
	 * Joins with an extend child in the join presence (wrapped into an extend element when it is another
	 * element); a room already joined is returned as it is.
	 */
	public Room join(String roomName, String mucServer, String nickname, Element extend)
			throws XMLException, JaxmppException {
		BareJID roomJid = BareJID.bareJIDInstance(roomName, mucServer);
		Room room = roomsManager.get(roomJid);
		if (room != null)
			return room;
		if (extend != null && !"extend".equals(extend.getName())) {
			Element wrap = ElementFactory.create("extend");
			wrap.addChild(extend);
			extend = wrap;
		}
		room = roomsManager.createRoomInstance(roomJid, nickname, extend, null);
		room.setState(Room.State.requested);
		roomsManager.register(room);
		Presence presence = Presence.create();
		presence.setTo(JID.jidInstance(roomJid, nickname));
		presence.addChild(ElementFactory.create("x", null, MUC_XMLNS));
		if (extend != null)
			presence.addChild(extend);
		write(presence);
		return room;
	}

	public void leave(Room room) throws XMLException, JaxmppException {
		Presence presence = Presence.create();
		presence.setType(StanzaType.unavailable);
		presence.setTo(JID.jidInstance(room.getRoomJid(), room.getNickname()));
		room.setState(Room.State.not_joined);
		roomsManager.remove(room);
		write(presence);
	}

	/** Changes the affiliation of a member given by real JID; the reason and extend go with the item. */
	public void grant(Room room, JID jid, Affiliation affiliation, String reason, Element extend,
			AsyncCallback callback) {
		sendAdminItem(room, "jid", jid == null ? null : jid.getBareJid().toString(), affiliation, reason, extend,
				callback);
	}

	/** Changes the affiliation of a member given by nick in the room. */
	public void grant(Room room, String nickname, Affiliation affiliation, String reason, Element extend,
			AsyncCallback callback) {
		sendAdminItem(room, "nick", nickname, affiliation, reason, extend, callback);
	}

	private void sendAdminItem(Room room, String key, String value, Affiliation affiliation, String reason,
			Element extend, AsyncCallback callback) {
		try {
			IQ iq = IQ.createIQ();
			iq.setType(StanzaType.set);
			iq.setTo(JID.jidInstance(room.getRoomJid()));
			Element query = iq.addChild(ElementFactory.create("query", null, MUC_ADMIN_XMLNS));
			Element item = query.addChild(ElementFactory.create("item"));
			item.setAttribute(key, value);
			item.setAttribute("affiliation", affiliation.name());
			if (reason != null)
				item.addChild(ElementFactory.create("reason", reason, null));
			if (extend != null)
				item.addChild(extend);
			context.getWriter().write(iq, callback);
		} catch (JaxmppException e) {
			log.log(Level.WARNING, "grant failed", e);
		}
	}

	/**
	 * Submits the room's configuration form (a jabber:x:data element) as its owner; null submits an empty form,
	 * which keeps the defaults (an instant room).
	 */
	public void setRoomConfiguration(Room room, Element form, AsyncCallback callback) throws JaxmppException {
		IQ iq = IQ.createIQ();
		iq.setType(StanzaType.set);
		iq.setTo(JID.jidInstance(room.getRoomJid()));
		Element query = iq.addChild(ElementFactory.create("query", null, MUC_XMLNS + "#owner"));
		if (form == null) {
			form = ElementFactory.create("x", null, "jabber:x:data");
			form.setAttribute("type", "submit");
		}
		query.addChild(form);
		context.getWriter().write(iq, callback);
	}

	/** Asks the room for its members with the given affiliation (all listed ones when null). */
	public void getAffiliation(JID roomJid, Affiliation affiliation, AsyncCallback callback) throws JaxmppException {
		IQ iq = IQ.createIQ();
		iq.setType(StanzaType.get);
		iq.setTo(JID.jidInstance(roomJid.getBareJid()));
		Element query = iq.addChild(ElementFactory.create("query", null, MUC_ADMIN_XMLNS));
		Element item = query.addChild(ElementFactory.create("item"));
		if (affiliation != null)
			item.setAttribute("affiliation", affiliation.name());
		context.getWriter().write(iq, callback);
	}

	@Override
	public void process(Stanza stanza) throws JaxmppException {
		JID from = stanza.getFrom();
		Room room = roomsManager.get(from.getBareJid());
		if (room == null)
			return;
		if (stanza instanceof Presence)
			processPresence(room, (Presence) stanza, from.getResource());
		else if (stanza instanceof Message)
			processMessage(room, (Message) stanza, from.getResource());
	}

	private void processMessage(Room room, Message message, String nickname) throws JaxmppException {
		SessionObject so = context.getSessionObject();
		if (message.getType() == StanzaType.error) {
			fireEvent(new MessageErrorHandler.MessageErrorEvent(so, message, room, nickname, new Date()));
			return;
		}
		Date timestamp = null;
		Element delay = message.getFirstChild("delay");
		if (delay != null)
			timestamp = dtf.parse(delay.getAttribute("stamp"));
		if (timestamp == null)
			timestamp = new Date();
		fireEvent(new MucMessageReceivedHandler.MucMessageReceivedEvent(so, message, room, nickname, timestamp));
	}

	private void processPresence(Room room, Presence presence, String nickname) throws JaxmppException {
		SessionObject so = context.getSessionObject();
		if (presence.getType() == StanzaType.error) {
			if (room.getState() != Room.State.joined)
				roomsManager.remove(room);
			fireEvent(new PresenceErrorHandler.PresenceErrorEvent(so, room, presence, nickname));
			return;
		}
		Element x = null;
		for (Element c : presence.getChildren("x"))
			if (MUC_USER_XMLNS.equals(c.getXMLNS()))
				x = c;
		Element item = x == null ? null : x.getFirstChild("item");
		Affiliation affiliation = Affiliation.of(item == null ? null : item.getAttribute("affiliation"));
		JID realJid = item == null || item.getAttribute("jid") == null ? null : JID.jidInstance(item.getAttribute("jid"));
		boolean self = nickname != null && nickname.equals(room.getNickname());
		if (x != null)
			for (Element status : x.getChildren("status"))
				self |= "110".equals(status.getAttribute("code"));
		Element extend = presence.getFirstChild("extend");

		Occupant occupant = nickname == null ? null : room.getOccupants().get(nickname);
		if (presence.getType() == StanzaType.unavailable) {
			if (occupant != null) {
				room.remove(occupant);
				fireEvent(new OccupantLeavedHandler.OccupantLeavedEvent(so, room, occupant, nickname));
			}
			if (self) {
				room.setState(Room.State.not_joined);
				roomsManager.remove(room);
			}
			return;
		}
		if (occupant == null) {
			occupant = new Occupant(realJid, nickname, affiliation, extend);
			occupant.setPresence(presence);
			occupant.setRole(item == null ? null : item.getAttribute("role"));
			room.add(occupant);
			if (self) {
				room.setState(Room.State.joined);
				fireEvent(new YouJoinedHandler.YouJoinedEvent(so, room, nickname, affiliation));
			} else {
				fireEvent(new OccupantComesHandler.OccupantComesEvent(so, room, occupant, nickname, extend));
			}
		} else {
			Affiliation before = occupant.getAffiliation();
			occupant.setAffiliation(affiliation);
			occupant.setPresence(presence);
			occupant.setRole(item == null ? null : item.getAttribute("role"));
			if (realJid != null)
				occupant.setJID(realJid);
			if (extend != null)
				occupant.setExtend(extend);
			if (self && room.getState() != Room.State.joined) {
				room.setState(Room.State.joined);
				fireEvent(new YouJoinedHandler.YouJoinedEvent(so, room, nickname, affiliation));
			} else {
				fireEvent(new OccupantChangedPresenceHandler.OccupantChangedPresenceEvent(so, room, occupant, presence,
						before));
			}
		}
	}
}
