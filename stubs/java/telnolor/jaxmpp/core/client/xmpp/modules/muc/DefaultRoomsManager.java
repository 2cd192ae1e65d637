// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.Context;
import telnolor.jaxmpp.core.client.xml.Element;

/**
 * The rooms this client joined, by room JID.
 */
public class DefaultRoomsManager {
	protected long chatIds = 1;
	protected Context context;
	protected final Map<BareJID, Room> rooms = new ConcurrentHashMap<BareJID, Room>();

	public boolean contains(BareJID roomJid) {
		return rooms.containsKey(roomJid);
	}

	public Room createRoomInstance(BareJID roomJid, String nickname, Element extend, String password) {
		Room room = new Room(chatIds++, context, roomJid, nickname);
		room.setPassword(password);
		room.setExtend(extend);
		return room;
	}

	public Room get(BareJID roomJid) {
		return rooms.get(roomJid);
	}

	public java.util.Collection<Room> getRooms() {
		return rooms.values();
	}

	public void register(Room room) {
		rooms.put(room.getRoomJid(), room);
	}

	public boolean remove(Room room) {
		return rooms.remove(room.getRoomJid()) != null;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
