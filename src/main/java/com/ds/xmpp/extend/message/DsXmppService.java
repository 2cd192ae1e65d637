/*
 * Extends the base XMPP service with room handling: group, private and presence events become
 * DsMessageInfo objects, built through a DsMessageHandler factory created in onCreate. Most of
 * these events are then passed to the abstract deliverMessage that subclasses implement. A static
 * per-chat history map, guarded by synchronized blocks, lets any component append, read or clear
 * messages by chat id. Joining a room records joinedTime; occupant arrivals and presence changes
 * are not reported while it is zero or within three seconds of it. Connection health is watched by
 * a self-repeating handler message with what 20. It reconnects when the client is disconnected,
 * unauthenticated or has seen a presence error, and the auth, presence-error and disconnect
 * callbacks set the flags it reads.
 */
package com.ds.xmpp.extend.message;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.ds.xmpp.XmppConfig;
import com.ds.xmpp.XmppLog;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.ExtendMessage;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ds.xmpp.extend.payload.factory.ExtendFactory;
import com.ds.xmpp.lib.XmppService;
import com.ds.xmpp.lib.XmppRoomsManager.XmppMessage;
import com.ds.xmpp.lib.XmppRoomsManager.XmppRoom;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.Chat;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.utils.EscapeUtils;

public abstract class DsXmppService extends XmppService {
	/**
	 * TYPE_SYSTEM, TYPE_JOIN and TYPE_RECONNECTING are placed in MsgInfo by this class for events
	 * it generates itself, not for user text.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_SYSTEM = -1;
	public static final int TYPE_JOIN = -2;
	public static final int TYPE_RECONNECTING = -3;
	public static final int TYPE_LEAVE = -4;
	
	/**
	 * Assigned in onCreate; every chat message, room and extend creation goes through it, so those
	 * calls depend on onCreate having run.
	 */
	private ExtendFactory messageFactory;
	/**
	 * Wall-clock time of the last onYouJoined, read by the occupant callbacks; it is reset to 0 on
	 * auth failure and on disconnect.
	 */
	private long joinedTime;
	public static final int MAX_HISTORY = 256;
	private String lastUserId;
	private String lastRoomId;

	/**
	 * Passes needVerify as false, so every message with a non-null chat id is appended without the
	 * duplicate-type check.
	 */
	protected static void storeMessage(String chatId, DsMessageInfo message) {
		addExtendMessage(chatId, message, false);

	}

	/**
	 * Keyed by chat id. Every access in this class is inside synchronized (chatHistory), but
	 * getHistory returns the live list rather than a copy.
	 */
	private static Map<String, ArrayList<DsMessageInfo>> chatHistory = new HashMap<String, ArrayList<DsMessageInfo>>();

	/**
	 * Appends message to the list for chatId, creating the list on first use. With needVerify, a
	 * message is skipped when the list is non-empty and either the message has no MsgInfo or its
	 * type equals the last stored type. For example, two TYPE_SYSTEM events in a row keep only the
	 * first.
	 */
	public static void addExtendMessage(String chatId, DsMessageInfo message,
		boolean needVerify) {
		if (chatId == null)
			return;
		synchronized (chatHistory) {
			if (!chatHistory.keySet().contains(chatId)) {
				chatHistory.put(chatId, new ArrayList<DsMessageInfo>());
			}
			ArrayList<DsMessageInfo> messages = chatHistory.get(chatId);
			int count = 0;
			// Trims the oldest entries until at most MAX_HISTORY remain, leaving count as the
			// trimmed size. The add happens afterwards, so a list can hold MAX_HISTORY + 1 (257)
			// entries until the next call trims it again.
			while ((count = messages.size()) > MAX_HISTORY) {
				messages.remove(0);
			}

			// skip a message of the same type as the last stored one
			if (count > 0 && needVerify) {
				ExtendInfo extend = message.getExtend();
				MsgInfo msg = extend != null ? extend.getMsg() : null;
				if (msg == null)
					return;
				int type = msg.getType();
				ExtendInfo lastExtend = messages.get(count - 1)
					.getExtend();
				MsgInfo last = lastExtend != null ? lastExtend.getMsg()
					: null;
				if (last != null && last.getType() == type)
					return;
			}
			messages.add(message);
		}
	}

	public static void clearHistory(String chatId) {
		if (chatId == null)
			return;
		synchronized (chatHistory) {
			chatHistory.remove(chatId);
		}
	}

	/**
	 * Never returns null for a non-null id: if none exists, an empty list is created, stored and
	 * returned.
	 */
	public static ArrayList<DsMessageInfo> getHistory(String chatId) {
		if (chatId == null)
			return null;
		synchronized (chatHistory) {
			if (!chatHistory.keySet().contains(chatId)) {
				chatHistory.put(chatId, new ArrayList<DsMessageInfo>());
			}
			return chatHistory.get(chatId);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	/**
	 * Returned from onBind so that a client in the same process can call this service's methods
	 * directly.
	 */
	public class LocalBinder extends Binder {
		public DsXmppService getService() {
			return DsXmppService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.messageFactory = new DsMessageHandler();
	}

	public void updateAccount(String mRoomId, String uid) {
		// Only the log account changes here; the pair is cached in lastRoomId and lastUserId for
		// the next comparison.
		if (!TextUtils.isEmpty(mRoomId) && !TextUtils.isEmpty(uid)) {
			// Both the room id and the user id must be non-empty, and one of them must differ
			// from the last recorded value.
			if (!mRoomId.equals(this.lastRoomId)
				|| !uid.equals(this.lastUserId)) {
				XmppLog.setAccount(mRoomId, "", uid);
				this.lastRoomId = mRoomId;
				this.lastUserId = uid;
			}
		}
	}

	@Override
	protected final XmppMessage createChatMessage(XmppRoom chatRoom,
		String stemp, MsgInfo jObject, int mFileType, XmppConfig mXmppInfo)
		throws XMLException {
		return this.messageFactory.createChatMessage(chatRoom, stemp, jObject,
			mFileType, mXmppInfo);
	}

	@Override
	protected final XmppRoom createRoom(MucModule mmm, XmppConfig xmppInfo,
		String name) {
		return this.messageFactory.createChatRoom(mmm, xmppInfo, name);
	}

	@Override
	public final void onMucMessageReceived(SessionObject sessionObject,
		Message message, Room room, String nickname, Date timestamp) {
		// The room JID's local part becomes the chat id; timestamp must be non-null because
		// getTime is called on it.
		ExtendMessage msg = this.messageFactory.createExtendMessage(room,
			message, nickname, timestamp.getTime());
		dispatchMessage(room.getRoomJid().getLocalpart(), msg);
	}

	@Override
	public final void onYouJoined(SessionObject sessionObject, Room room,
		String nickname, Affiliation affiliation) {

		// Starts the three-second quiet window checked by onOccupantComes and
		// onOccupantChangedPresence.
		joinedTime = initChatEvents();

		// Clears any earlier presence error so the watchdog does not force a reconnect after a
		// successful join.
		this.presenceError = false;
		try {
			ExtendInfo exinfo = this.messageFactory.createExtend(room, null,
				nickname, null);
			exinfo.setAffiliation(affiliation);

			UserInfo usr = exinfo.getUser();
			// Without a parsed user, no system message is delivered and the affiliation list is
			// not requested.
			if (usr != null) {
				// The uid is kept so that onOccupantComes can recognise and skip the local user's
				// own arrival.
				this.myNickname = usr.getUid();
				final String roomId = room.getRoomJid().getLocalpart();
				deliverSystemMessage(roomId, exinfo, true);
				loadAffiliations(room);
			}
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the room's affiliation list asynchronously and adds each returned item to room as
	 * an Occupant; timeouts and errors are ignored.
	 */
	private void loadAffiliations(final Room room) {
		MucModule module = getMucModule();
		if (module != null && room != null) {
			try {

				module.getAffiliation(JID.jidInstance(room.getRoomJid()),
					null, new MucModule.MucAffiliationItemsAsyncCallback() {
						@Override
						public void onTimeout() throws JaxmppException {
						}

						@Override
						public void onError(Stanza responseStanza,
							XMPPException.ErrorCondition error) throws JaxmppException {

						}

						@Override
						public void affiliationListReceived(
							BareJID affiliation, ArrayList<DiscoveryModule.Item> list) {
							for (DiscoveryModule.Item item : list) {
								addOccupant(room, item);
							}
						}
					});
			} catch (JaxmppException e) {
				e.printStackTrace();
			}
		} else {
			XmppLog.e("DS-XMPP", "grant: mMucModule or mChatRoom is null.");
		}
	}

	private void addOccupant(Room room, DiscoveryModule.Item item) {
		Occupant occ = new Occupant(item.getJid(), item.getName(),
			item.getAffiliation(), item.getExtend());
		try {
			room.add(occ);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns Affiliation.none when the room is not found or when name is not a key in its
	 * occupant map.
	 */
	public Affiliation getAffiliation(String roomName, String name) {
		final XmppRoom room = findRoom(roomName, getConfig().getRoomDomain());
		if (room == null) {
			return Affiliation.none;
		}
		Occupant occ = room.getOccupants().get(name);
		return occ == null ? Affiliation.none : occ.getAffiliation();
	}

	/**
	 * Returns the nick from the extend of the first occupant with affiliation sa whose extend
	 * parses to a user, or null if there is none. A parse failure is logged and the search
	 * continues.
	 */
	public String getOwnerName(Room room) {
		if (room != null) {
			Map<String, Occupant> map = room.getOccupants();
			if (map != null) {
				for (Occupant o : map.values()) {
					if (o.getAffiliation() == Affiliation.sa) {
						ExtendInfo exx = new ExtendInfo();
						try {
							UserInfo user = exx.parse(o.getExtend()).getUser();
							if (user != null) {
								return user.getNick();
							}
						} catch (XMLException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public final void onOccupantComes(SessionObject sessionObject, Room room,
		Occupant occupant, String nickName, Element el) {
		try {
			// joinedTime is 0 before a join and after a disconnect or auth failure. With a join at
			// t, an arrival at t+2500 ms is dropped and one at t+3500 ms is reported.
			if (joinedTime == 0 || initChatEvents() - joinedTime <= 3000) {
				XmppLog.d("DS-XMPP", "don't show comes msg without 3 seconds");
				return;
			}

			nickName = EscapeUtils.unescape(nickName);

			// Only presences that carry an extend element can produce an arrival message.
			if (el != null) {
				ExtendInfo exinfo = this.messageFactory.createExtend(room,
					occupant, nickName, el);
				if (exinfo == null) {
					exinfo = new ExtendInfo();
				}
				UserInfo usr = exinfo.getUser();
				if (usr != null) {
					// Drops any message part carried in the presence; deliverSystemMessage then
					// attaches its own TYPE_SYSTEM MsgInfo.
					exinfo.setMsg(null);
					if (exinfo.getAffiliation() == null) {
						exinfo.setAffiliation(occupant.getAffiliation());
					}
					// Owners, and the local user (matched by uid through isSame), produce no
					// arrival message.
					if (Affiliation.owner != exinfo.getAffiliation()) {
						String uname = usr.getUid();
						if (!isSame(myNickname, uname)) {
							final String roomId = room.getRoomJid()
								.getLocalpart();
							deliverSystemMessage(roomId, exinfo, false);
						}
					}
				}
			}
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onOccupantChangedPresence(SessionObject sessionObject,
		Room room, Occupant occupant, Presence stanza, Affiliation affiliation) {
		if (joinedTime == 0 || initChatEvents() - joinedTime <= 3000) {
			XmppLog.d("DS-XMPP", "don't show change msg without 3 seconds");
			return;
		}

		final Affiliation affition = occupant.getAffiliation();
		// Reports only when the occupant is not sa and the affiliation passed in differs from the
		// one the occupant currently holds.
		if ((affition != Affiliation.sa) && (affiliation != affition)) {
			try {

				String jid = null;
				// The actor's jid, when present, names who made the change. findOccupantMessage
				// resolves it to that occupant's user and affiliation, or to an empty ExtendInfo.
				Element sourceEl = stanza.findChild("presence", "x", "item",
					"actor");
				if (sourceEl != null) {
					jid = sourceEl.getAttribute("jid");
				}
				ExtendInfo source = findOccupantMessage(room, jid);

				ExtendInfo target = null;
				// In both branches target ends up with a user that has at least the occupant's
				// uid.
				if (occupant.getExtend() == null) {
					target = new ExtendInfo();
					UserInfo user = new UserInfo();
					user.setUid(occupant.getUid());
					target.setUser(user);
				} else {
					target = this.messageFactory.createExtend(room, occupant,
						null, occupant.getExtend());
					if (target.getUser() == null) {
						UserInfo user = new UserInfo();
						user.setUid(occupant.getUid());
						target.setUser(user);
					}
				}

				// The passed affiliation becomes the previous affiliation, and the occupant's
				// current one becomes the new affiliation, on the delivered message.
				notifyAffiliationChange(room.getRoomJid().getLocalpart(),
					target, affiliation, affition, source);

			} catch (XMLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds the occupant whose JID local part equals jid and whose extend parses to a user. Always
	 * returns an ExtendInfo, which is empty when nothing matches or when either argument is null.
	 */
	public ExtendInfo findOccupantMessage(Room room, String jid) {
		ExtendInfo msg = new ExtendInfo();
		if (room == null || jid == null) {
			return msg;
		}

		Map<String, Occupant> map = room.getOccupants();
		if (map != null) {
			for (Occupant o : map.values()) {
				try {
					Element el = o.getExtend();
					if (el != null) {
						ExtendInfo temp = new ExtendInfo().parse(el);
						UserInfo user = temp.getUser();
						if (user != null) {
							String uj = null;
							JID juid = o.getJID();
							if (juid != null) {
								uj = o.getJID().getLocalpart();
							}
							if (!TextUtils.isEmpty(uj) && uj.equals(jid)) {
								msg.setUser(user);
								msg.setAffiliation(o.getAffiliation());
								break;
							}
						}
					}
				} catch (XMLException e1) {
					e1.printStackTrace();
				}
			}
		}

		return msg;
	}

	/**
	 * Builds a TYPE_JOIN message describing an affiliation change. The actor's nick is stored as
	 * text, with its room affiliation, only when temp has both an affiliation and a non-empty
	 * nick.
	 */
	protected void notifyAffiliationChange(String roomId,
		ExtendInfo extendinfo, Affiliation source, Affiliation target,
		ExtendInfo temp) {
		DsMessageInfo message = new DsMessageInfo();
		message.setExtend(extendinfo);
		extendinfo.setMsg(new MsgInfo(TYPE_JOIN));
		message.setPreviousAffiliation(source);
		message.setAffiliation(target);
		final UserInfo user = temp.getUser();
		final Affiliation affiliation = temp.getAffiliation();
		if (affiliation != null && user != null
			&& !TextUtils.isEmpty(user.getNick())) {
			message.setText(user.getNick());
			message.setRoomAffiliation(affiliation);
		}
		deliverMessage(roomId, message);
	}

	/**
	 * Clears the history stored under the message's nickname, not under chatId, before delivering.
	 * A plain ExtendMessage is wrapped in a new DsMessageInfo.
	 */
	protected void dispatchMessage(String chatId, ExtendMessage message) {
		final String nickname = message.getNickname();
		clearHistory(nickname);

		if (message instanceof DsMessageInfo) {
			deliverMessage(chatId, (DsMessageInfo) message);
		} else {
			deliverMessage(chatId, new DsMessageInfo(message));
		}
	}

	/**
	 * Subclasses decide where finished messages go; group messages, joins, arrivals, affiliation
	 * changes and reconnect notices all end here.
	 */
	protected abstract void deliverMessage(String chatId, DsMessageInfo message);

	@Override
	protected void onRoomLeft(String roomName) {
		// After the base class handles the leave, the room's stored history is dropped as well.
		super.onRoomLeft(roomName);
		clearHistory(roomName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.authenticated = false;
	}

	/**
	 * Returns false when either string is null or empty, so two empty nicknames never count as the
	 * same.
	 */
	public boolean isSame(String str1, String str2) {
		return !(TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) && str1.equals(str2);
	}

	protected void deliverSystemMessage(String roomId, ExtendInfo exinfo,
		boolean fillTime) throws XMLException {
		// The room id doubles as the chat id. exinfo's MsgInfo is replaced with a TYPE_SYSTEM one,
		// and fillTime is stored through setGifted.
		String nickname = roomId;
		DsMessageInfo message = new DsMessageInfo();
		message.setExtend(exinfo);

		message.setAffiliation(exinfo.getAffiliation());

		exinfo.setMsg(new MsgInfo(TYPE_SYSTEM));

		message.setGifted(fillTime);
		deliverMessage(nickname, message);
	}

	private void sendToRoom(String roomName, String nickname,
		MsgInfo message, int type) {
		XmppRoom room = findRoom(roomName, getConfig().getRoomDomain());
		if (room != null) {
			try {
				room.sendGroupMessage(this.messageFactory.createChatMessage(
					room, nickname, message, type, null));
			} catch (JaxmppException e) {
				e.printStackTrace();
			}
		} else {
			XmppLog.e("DS-XMPP", "Room " + roomName + " not exist.");
		}
	}

	/**
	 * Current time in milliseconds, used both to record joinedTime and for the three-second
	 * comparisons.
	 */
	protected long initChatEvents() {
		return System.currentTimeMillis();
	}

	public void banByNick(String roomName, String storage, ExtendInfo exinfo,
		String reason) {
		setAffiliation(roomName, storage, null, Affiliation.outcast, exinfo,
			reason);
	}

	public void banByJid(String roomName, JID jid, ExtendInfo exinfo,
		String reason) {
		setAffiliation(roomName, null, jid, Affiliation.outcast, exinfo, reason);
	}

	public void grantAdminByNick(String roomName, String nickname,
		ExtendInfo exinfo, String reason) {
		setAffiliation(roomName, nickname, null, Affiliation.admin, exinfo,
			reason);
	}

	public void grantAdminByJid(String roomName, JID jid, ExtendInfo exinfo,
		String reason) {
		setAffiliation(roomName, null, jid, Affiliation.admin, exinfo, reason);
	}

	public void revokeByNick(String roomName, String nickname,
		ExtendInfo exinfo, String reason) {
		setAffiliation(roomName, nickname, null, Affiliation.none, exinfo,
			reason);
	}

	public void revokeByJid(String roomName, JID jid, ExtendInfo exinfo,
		String reason) {
		setAffiliation(roomName, null, jid, Affiliation.none, exinfo, reason);
	}

	/**
	 * Sends a grant of action for the room. A non-empty nickname takes precedence over jid, and
	 * only the jid form sends exinfo as XML. With neither, nothing is sent. Callback outcomes are
	 * only logged.
	 */
	public void setAffiliation(String roomName, String nickname, JID jid,
		Affiliation action, ExtendInfo exinfo, String reason) {
		XmppConfig xmppInfo = getConfig();
		if (xmppInfo == null) {
			XmppLog.e("DS-XMPP", "grant: mXmppInfo is null.");
			return;
		}

		final XmppRoom room = findRoom(roomName, xmppInfo.getRoomDomain());
		AsyncCallback callback = new AsyncCallback() {

			@Override
			public void onTimeout() throws JaxmppException {
				XmppLog.d("DS-XMPP", "onTimeout");
				if (jid != null) {
					XmppLog.d("DS-XMPP", "grant " + jid.toString());
				}
			}

			@Override
			public void onSuccess(Stanza responseStanza) throws JaxmppException {
				XmppLog.d("DS-XMPP", "onSuccess");
				if (jid != null) {
					XmppLog.d("DS-XMPP", "grant " + jid.toString());
				}
			}

			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
				throws JaxmppException {

				XmppLog.d("DS-XMPP", "onError");
				if (jid != null) {
					XmppLog.d("DS-XMPP", "grant " + jid.toString());
				}

			}
		};
		MucModule mmm = getMucModule();
		if (mmm != null && room != null) {
			XmppLog.e("DS-XMPP", "grantJID: " + jid);
			XmppLog.e("DS-XMPP", "affiliation: " + action.toString());
			XmppLog.e("DS-XMPP", "reason: " + reason);
			XmppLog.e("DS-XMPP", "room.getExtend(): "
				+ room.getExtend().toString());

			try {
				if (!TextUtils.isEmpty(nickname)) {
					mmm.grant(room, nickname, action, reason, null, callback);
				} else if (jid != null) {
					mmm.grant(room, jid, action, reason, exinfo.toXml(),
						callback);
				}

			} catch (XMLException e) {
				e.printStackTrace();
			}
		} else {
			XmppLog.e("DS-XMPP", "grant: mMucModule or mChatRoom is null.");
		}
	}

	/**
	 * Requests the affiliation list of the given type for jid, with results going to mCallback. A
	 * missing module or room, or a thrown exception, is only logged.
	 */
	public void queryAffiliation(Room room, JID jid, Affiliation type,
		AsyncCallback mCallback) {
		try {
			MucModule mmm = getMucModule();
			XmppLog.d("DS-XMPP", "mMucModule != null ? " + (mmm != null)
				+ ",  mChatRoom != null ? " + (room != null));
			if (mmm != null && room != null) {
				mmm.getAffiliation(jid, type, mCallback);
			} else {
				XmppLog.e("DS-XMPP", "obtain: mMucModule or mChatRoom is null.");
			}
		} catch (JaxmppException e) {
			XmppLog.e("DS-XMPP", "obtain failed:" + e.getMessage());
		}
	}

	protected UserInfo disconnectNow() {
		return getConfig() == null ? null : getConfig().getUserInfo();
	}

	/**
	 * Set by onPresenceError; the watchdog reads it, clears it and forces a reconnect.
	 */
	private boolean presenceError;
	/**
	 * Set on auth success; cleared on auth failure, disconnect and onDestroy, and read by the
	 * watchdog.
	 */
	private boolean authenticated = false;
	/**
	 * Uid of the local user taken from the last successful room join.
	 */
	private String myNickname;

	@Override
	public void connect() {
		super.connect();
		android.os.Message m = handler.obtainMessage(20);
		handler.sendMessageDelayed(m, 20 * 1000L);
	}

	@Override
	public void onPresenceError(SessionObject sessionObject, Room room,
		Presence stanza, String nickname) {
		XmppLog.i("XMPP", "onPresenceError");
		super.onPresenceError(sessionObject, room, stanza, nickname);
		presenceError = true;
	}

	@Override
	public void onAuthFailed(SessionObject sessionObject,
		SaslModule.SaslError error) throws JaxmppException {
		presenceError = false;
		authenticated = false;
		joinedTime = 0;
		super.onAuthFailed(sessionObject, error);
		// Runs a watchdog check right away after the auth result, carrying the user's JID.
		scheduleCheck(JID.jidInstance(sessionObject.getUserBareJid()));
	}

	@Override
	public void onAuthSuccess(SessionObject sessionObject)
		throws JaxmppException {
		XmppLog.d("DS-XMPP", "onAuthSuccess");
		authenticated = true;
		super.onAuthSuccess(sessionObject);
		scheduleCheck(JID.jidInstance(sessionObject.getUserBareJid()));
	}

	@Override
	public void joinRoom(String roomName) {
		super.joinRoom(roomName);
	}

	private void scheduleCheck(JID userJID) {
		if (handler != null) {
			android.os.Message m = handler.obtainMessage(20);
			m.obj = userJID;
			handler.sendMessage(m);
		}
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		boolean h = true;
		if (msg.what == 20) {
			if (handler != null) {
				handler.removeMessages(20);
			}
			JID jid = (JID) msg.obj;
			boolean isConnecting = xmppClient.isConnected();
			XmppLog.i("DS-XMPP", "is xmpp connecting ? " + isConnecting);

			if (!isConnecting) {
				connect();
			} else {
				if (!authenticated) {
					XmppLog.i("DS-XMPP", "checkConnecting. [mAuthed]");
					disconnect(false);
					connect();
				} else {

					if (this.presenceError) {
						XmppLog.i("DS-XMPP", "checkConnecting. [mPresenceError]");
						presenceError = false;
						disconnect(false);
						connect();

					} else {
						XmppLog.i("DS-XMPP", "checkConnecting. [" + isConnecting + "]");
					}
				}
			}
			if (handler != null) {
				handler.sendMessageDelayed(
					handler.obtainMessage(20, jid), 20 * 1000L);
			}
		} else {
			h = super.handleMessage(msg);
		}
		return h;
	}

	@Override
	public void leaveRoom(String roomId) {
		super.leaveRoom(roomId);
	}

	public void reconnect(String roomId) {
		// Leaves the room first, then asks the base service to schedule a disconnect.
		leaveRoom(roomId);
		scheduleDisconnect();
	}

	/**
	 * Sent through dispatchMessage, which also clears any history stored under this message's
	 * nickname.
	 */
	public void reportReconnecting(String roomId) {
		XmppLog.i("DS-XMPP", "onReconnecting");
		DsMessageInfo message = new DsMessageInfo();
		ExtendInfo exinfo = new ExtendInfo();
		exinfo.setMsg(new MsgInfo(TYPE_RECONNECTING));
		message.setExtend(exinfo);
		dispatchMessage(roomId, message);
	}

	@Override
	public void onDisconnected(SessionObject sessionObject) {
		super.onDisconnected(sessionObject);
		this.authenticated = false;
		// Resetting joinedTime suppresses occupant notices until the next join.
		joinedTime = 0;
	}

	@Override
	public void onSubscribeRequest(SessionObject sessionObject,
		Presence presence, BareJID subscriber) {
		super.onSubscribeRequest(sessionObject, presence, subscriber);
	}

	@Override
	public final void onMessageReceived(SessionObject sessionObject, Chat chat,
		Message message) {
		super.onMessageReceived(sessionObject, chat, message);
		try {
			// The sender JID's local part becomes the chat id, and the body text is stored as the
			// MsgInfo context. The result goes to onChatMessage, not to deliverMessage.
			final String roomId = message.getFrom().getLocalpart();
			String word = message.getBody();

			DsMessageInfo temp = new DsMessageInfo();
			DsExtendParser exinfo = new DsExtendParser();
			ExtendInfo exx = exinfo.parse(message.getExtend());

			MsgInfo args = exx.getMsg();
			if (args != null) {
				args.setContext(word);
			}
			exx.setMsg(args);

			temp.setTimestamp(System.currentTimeMillis());
			temp.setExtend(exx);

			onChatMessage(roomId, temp);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing by default; subclasses override it to receive private chat messages.
	 */
	protected void onChatMessage(String roomId, ExtendMessage message) {
	}

}
