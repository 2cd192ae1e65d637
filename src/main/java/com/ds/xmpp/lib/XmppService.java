/*
 * Runs one Jaxmpp client inside an abstract Android service and funnels connection work through
 * one HandlerThread. Public calls such as connect, joinRoom, sendMessage and leaveRoom mostly post
 * a message, and handleMessage reruns the matching private method with async false, so logins,
 * joins, sends and leaves run in posting order on that thread. The first successful authentication
 * registers the MUC, roster, message and presence modules with this service as their event
 * handler, and every authentication clears the known rooms. Rooms come from the subclass's
 * createRoom and are reference-counted, so the server leave happens only at zero. Setup order is
 * setConfig, then applyOptions, then connect.
 */
package com.ds.xmpp.lib;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ds.xmpp.XmppConfig;
import com.ds.xmpp.XmppLog;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;

import java.util.Date;
import java.util.Set;

import profanity.filter.WordFilter;
import profanity.filter.WordLoader;
import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.JaxmppCore;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.UserProperties;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.XmppModulesManager;
import telnolor.jaxmpp.core.client.eventbus.EventBus;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.Chat;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import telnolor.jaxmpp.core.client.xmpp.modules.roster.RosterItem;
import telnolor.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.j2se.ConnectionConfiguration;
import telnolor.jaxmpp.j2se.J2SEPresenceStore;
import telnolor.jaxmpp.j2se.Jaxmpp;

public abstract class XmppService extends Service implements
		Handler.Callback,
		JaxmppCore.DisconnectedHandler,
		AuthModule.AuthFailedHandler, AuthModule.AuthSuccessHandler,
		MessageModule.MessageReceivedHandler,
		MucModule.MessageErrorHandler, MucModule.MucMessageReceivedHandler,
		MucModule.OccupantChangedPresenceHandler, MucModule.OccupantComesHandler,
		MucModule.PresenceErrorHandler, MucModule.YouJoinedHandler,
		PresenceModule.ContactUnsubscribedHandler, PresenceModule.SubscribeRequestHandler,
		RosterModule.ItemAddedHandler, RosterModule.ItemRemovedHandler, RosterModule.ItemUpdatedHandler {
	public static final String LOG_TAG = "DS-XMPP";
	protected static final int DEFAULT_RETRY_COUNT = 20;
	protected static final int CONNECT_TIMEOUT_MS = 20 * 1000;

	/**
	 * Read only in onCreate, where a false value disables the connector debug log; changing it
	 * later does not affect the client already built.
	 */
	public static boolean DEBUG_ENABLED = false;
	public Jaxmpp xmppClient;
	public Handler handler;

	private static final int MSG_RESERVED = -1;
	private static final int MSG_STOP = -4;
	private static final int MSG_DISCONNECT = -3;
	/**
	 * Ten minutes is the wait that disconnect(true) puts before MSG_DISCONNECT runs. Any login
	 * call in that window removes the pending message and keeps the session.
	 */
	private static final long DISCONNECT_DELAY_MS = 10 * 60 * 1000;
	private static final int MSG_LEAVE_ROOM = -2;

	private static final int MSG_LOGIN = 1;
	private static final int MSG_JOIN_ROOM = 11;
	private static final int MSG_SEND_CHAT = 21;

	/**
	 * Set by initChatEvents after the first successful authentication; until then direct messages
	 * are dropped with a warning.
	 */
	private MessageModule messageModule;
	/**
	 * Null until the first successful authentication, so before that findRoom and getRoom return
	 * null and applyOptions skips the rooms.
	 */
	private XmppRoomsManager roomsManager;
	/**
	 * Replaced only when setConfig gets an unequal config. Login, joins, leaves and grants read it
	 * without a null check, so setConfig must come first.
	 */
	private XmppConfig config;

	private HandlerThread handlerThread;
	/**
	 * Built once in onCreate from the WordLoader word list and used by encodeText.
	 */
	private WordFilter textEncoder;
	/**
	 * Counts consecutive failed logins. It changes only inside login(false), which runs only on
	 * the handler thread.
	 */
	private int loginRetries;

	/**
	 * Called on the handler thread when an unknown room is joined; returning null means no join is
	 * counted.
	 */
	protected abstract XmppRoomsManager.XmppRoom createRoom(
			MucModule mucModule, XmppConfig config, String roomId);

	/**
	 * The room is null for a direct message, which the caller then addresses itself; msg is
	 * already word-filtered when extendMsg is null.
	 */
	protected abstract XmppRoomsManager.XmppMessage createChatMessage(
			XmppRoomsManager.XmppRoom room, String msg, MsgInfo extendMsg, int msgType,
			XmppConfig config) throws XMLException;

	/**
	 * Builds the client, the word filter and the auth handlers before starting the handler thread.
	 * The handler must exist before any public method runs, since nearly all of them post to it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		XmppLog.info("XMPP", "onCreate");
		xmppClient = new Jaxmpp();
		xmppClient.getProperties()
				.setUserProperty("CONNECTOR#DISABLEDEBUGLOG", !DEBUG_ENABLED);

		initTextEncoder();

		AuthModule authModule = xmppClient.getModule(AuthModule.class);
		authModule.addAuthFailedHandler(this);
		authModule.addAuthSuccessHandler(this);

		handlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
		handlerThread.start();
		// Passing this as the callback makes handleMessage run on XMPP_HANDLER_THREAD rather than
		// on the main thread.
		handler = new Handler(handlerThread.getLooper(), this);
	}

	/**
	 * An equal config keeps the existing instance, so options applied earlier with applyOptions
	 * stay in place. Another config posts MSG_STOP, so the handler thread ends the session of the
	 * previous account before it runs the next login.
	 */
	public void setConfig(XmppConfig xmppConfig) {
		if (config != null && config.equals(xmppConfig)) {
			XmppLog.info(LOG_TAG, "Xmpp Config is the same.");
		} else {
			config = xmppConfig;
			// MSG_STOP only disconnects; a new session still needs connect() after this.
			handler.sendEmptyMessage(MSG_STOP);
		}
	}

	/**
	 * Must follow setConfig. Sending is refused until connection options are present, so this also
	 * has to run before sendMessage. Rooms already joined take the new user into their extend, which
	 * their messages copy, as a new join would.
	 */
	public void applyOptions(UserInfo options) {
		if (config == null) {
			throw new RuntimeException("setConfig first!");
		}
		config.setConnectionOptions(options);
		if (roomsManager != null) {
			for (Room room : roomsManager.getRooms()) {
				try {
					// A fresh extend element holding only the new options' XML replaces each
					// room's previous extend.
					Element extend = ElementFactory.create("extend");
					extend.addChild(options.toXml());
					room.setExtend(extend);
				} catch (XMLException e) {
					XmppLog.warn(LOG_TAG, "applyOptions : " + XmppLog.getStackTraceString(e));
				}
			}
		}
	}

	/**
	 * Disconnects on the handler thread but keeps config and the rooms manager, so connect() can
	 * log in again.
	 */
	public void requestStop() {
		handler.sendEmptyMessage(MSG_STOP);
	}

	public void connect() {
		login(true);
	}

	/**
	 * With async = true this only posts MSG_LOGIN. The real login runs on the handler thread, after
	 * any MSG_STOP posted before it, and needs config to be set. A session still connected there is
	 * kept.
	 */
	private void login(boolean async) {
		// Cancels a delayed disconnect from disconnect(true) on both paths; a MSG_STOP posted by
		// scheduleDisconnect is not removed.
		handler.removeMessages(MSG_DISCONNECT);
		if (async) {
			handler.sendEmptyMessage(MSG_LOGIN);
			return;
		}

		if (xmppClient.isConnected()) {
			XmppLog.debug(LOG_TAG, "mXmppClient already connected.");
			return;
		}

		XmppConfig config = this.config;
		XmppLog.debug(LOG_TAG, "login username = " + config.getUsername());
		UserProperties userProperties = xmppClient.getProperties();
		userProperties.setUserProperty("SCRAM_CLIENT_KEY", config.getResource());
		userProperties.setUserProperty("SCRAM_SERVER_KEY", config.getServiceAddress());
		userProperties.setUserProperty("INITIAL_PRESENCE_ENABLED", true);
		// A new presence store is set on every login attempt, retries included.
		userProperties.setUserProperty("PresenceModule#PRESENCE_STORE", new J2SEPresenceStore());

		ConnectionConfiguration connConfig = xmppClient.getConnectionConfiguration();
		connConfig.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
		connConfig.setUseSASL(true);
		connConfig.setServer(config.getHost());
		connConfig.setPort(config.getPort());

		String username = config.getUsername();
		// A null or empty username gives a JID made of the domain alone, and in that case no
		// password is set.
		if (!TextUtils.isEmpty(username)) {
			connConfig.setUserJID(BareJID.bareJIDInstance(username, config.getDomain()));
			connConfig.setUserPassword(config.getPassword());
		} else {
			connConfig.setUserJID(BareJID.bareJIDInstance(config.getDomain()));
		}

		try {
			XmppLog.debug(LOG_TAG, "mXmppClient logining...");
			xmppClient.login(true);
			// Success resets the counter, so a later failing login gets the full number of
			// attempts again.
			loginRetries = 0;
		} catch (Exception e) {
			// On failure this retries immediately in the same mode, up to DEFAULT_RETRY_COUNT times.
			XmppLog.warn(LOG_TAG, "mXmppClient login failed: " + e.getMessage());
			// With a limit of 20, failures one to nineteen each recurse into another attempt. The
			// twentieth failure in a row resets the counter and gives up, so one call makes at
			// most 20 attempts, each a nested call on the handler thread.
			if (++loginRetries < DEFAULT_RETRY_COUNT) {
				login(async);
			} else {
				loginRetries = 0;
			}
		}
	}

	/**
	 * The roomsManager check makes this run once per service instance, so later reconnects reuse
	 * the registered modules and handlers instead of adding them again.
	 */
	private void initChatEvents() {
		if (roomsManager != null) {
			XmppLog.debug(LOG_TAG, "mRoomsManager already inited.");
			return;
		}
		XmppLog.debug(LOG_TAG, "initXmppChatEvent...");

		roomsManager = new XmppRoomsManager();
		XmppModulesManager manager = xmppClient.getModulesManager();
		// MucModule is given this manager, whose createRoomInstance builds XmppRoom objects. The
		// casts in findRoom and getRoom rely on its rooms being XmppRoom instances.
		manager.register(new MucModule(roomsManager));
		manager.register(new RosterModule());
		// register returns the module, which sendMessageInternal keeps for direct messages.
		messageModule = manager.register(new MessageModule());
		manager.register(new PresenceModule());

		EventBus eventBus = xmppClient.getEventBus();
		// Every listener interface except the two auth ones, which onCreate adds, is routed to
		// this service.
		eventBus.addHandler(MessageModule.MessageReceivedHandler.MessageReceivedEvent.class, this);
		eventBus.addHandler(RosterModule.ItemAddedHandler.ItemAddedEvent.class, this);
		eventBus.addHandler(RosterModule.ItemUpdatedHandler.ItemUpdatedEvent.class, this);
		eventBus.addHandler(RosterModule.ItemRemovedHandler.ItemRemovedEvent.class, this);
		eventBus.addHandler(PresenceModule.SubscribeRequestHandler.SubscribeRequestEvent.class, this);
		eventBus.addHandler(PresenceModule.ContactUnsubscribedHandler.ContactUnsubscribedEvent.class, this);
		eventBus.addHandler(JaxmppCore.DisconnectedHandler.DisconnectedEvent.class, this);

		eventBus.addHandler(MucModule.PresenceErrorHandler.PresenceErrorEvent.class, this);
		eventBus.addHandler(MucModule.OccupantComesHandler.OccupantComesEvent.class, this);
		eventBus.addHandler(MucModule.OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class,
				this);
		eventBus.addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class, this);
		eventBus.addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class, this);
		eventBus.addHandler(MucModule.MessageErrorHandler.MessageErrorEvent.class, this);

		// Hook for subclasses to add their own handlers after the built-in ones.
		onEventBus(eventBus);
	}

	protected void onEventBus(EventBus eventBus) {
	}

	protected MucModule getMucModule() {
		return xmppClient.getModule(MucModule.class);
	}

	protected PresenceModule getPresenceModule() {
		return xmppClient.getModule(PresenceModule.class);
	}

	protected RosterModule getRosterModule() {
		return xmppClient.getModule(RosterModule.class);
	}

	protected XmppConfig getConfig() {
		return config;
	}

	/**
	 * Builds the bare JID from the id and domain and looks it up; before the first authentication
	 * there is no manager, so the result is null.
	 */
	protected XmppRoomsManager.XmppRoom findRoom(String roomId, String roomDomain) {
		if (roomsManager == null) {
			return null;
		}
		BareJID roomJid = BareJID.bareJIDInstance(roomId, roomDomain);
		return (XmppRoomsManager.XmppRoom) roomsManager.get(roomJid);
	}

	public XmppRoomsManager.XmppRoom getRoom(BareJID roomJid) {
		// Checks membership first, so an unknown JID returns null without calling get.
		if (roomsManager == null || !roomsManager.contains(roomJid)) {
			return null;
		}
		return (XmppRoomsManager.XmppRoom) roomsManager.get(roomJid);
	}

	/**
	 * Runs on the handler thread; each branch calls the private method with async false, so
	 * nothing is posted again.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_LOGIN) {
			login(false);
		} else if (msg.what == MSG_JOIN_ROOM) {
			// Joining needs no earlier connect(): a disconnected client is logged in here,
			// synchronously, before the room is created.
			if (!xmppClient.isConnected()) {
				login(false);
			}
			String roomId = (String) msg.obj;
			joinRoomInternal(roomId, false);
		} else if (msg.what == MSG_SEND_CHAT) {
			// These keys must match the ones sendMessageInternal puts into the bundle; a missing
			// CHAT_TYPE reads as 0.
			Bundle bundle = msg.getData();
			String toUser = bundle.getString("TO_USER");
			String roomId = bundle.getString("CHAT_ID");
			String message = bundle.getString("CHAT_MSG");
			MsgInfo extendMsg = (MsgInfo) bundle.getSerializable("CHAT_EXTEND_MSG");
			int msgType = bundle.getInt("CHAT_TYPE");
			sendMessageInternal(toUser, roomId, message, extendMsg, msgType, false);
		} else if (msg.what == MSG_LEAVE_ROOM) {
			String roomId = (String) msg.obj;
			leaveRoomInternal(roomId, false);
		} else if (msg.what == DISCONNECT_DELAY_MS) {
			disconnect(false);
		} else if (msg.what == MSG_DISCONNECT) {
			disconnect(false);
		} else if (msg.what == MSG_STOP) {
			disconnectNow();
		}
		// Returns true for every code, including codes that no branch handles.
		return true;
	}

	@Override
	public void onDisconnected(SessionObject sessionObject) {
		XmppLog.info("XMPP", "onDisconnected");
	}

	/**
	 * Clearing runs after every authentication, so rooms from an earlier session are forgotten
	 * along with their join counts and must be joined again.
	 */
	@Override
	public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
		XmppLog.debug(LOG_TAG, "onAuthSuccess");
		initChatEvents();
		roomsManager.clearRooms();
	}

	public void joinRoom(String roomId) {
		joinRoomInternal(roomId, true);
	}

	/**
	 * A known room is counted at once on the caller's thread. When async is true, an unknown room
	 * is posted to the handler, and there it is created through the subclass's createRoom and
	 * counted.
	 */
	private void joinRoomInternal(String roomId, boolean async) {
		if (TextUtils.isEmpty(roomId)) {
			XmppLog.warn(LOG_TAG, "joinRoom chatId is null.");
			return;
		}
		XmppLog.info(LOG_TAG, "join ChatRoom [" + roomId + "], async = " + async);
		// Reads config without a null check, so setConfig must have run.
		XmppRoomsManager.XmppRoom room = findRoom(roomId, config.getRoomDomain());
		if (room == null) {
			if (async) {
				Message msg = Message.obtain(handler, MSG_JOIN_ROOM);
				msg.obj = roomId;
				handler.sendMessage(msg);
				return;
			}
			MucModule mucModule = xmppClient.getModule(MucModule.class);
			room = createRoom(mucModule, config, roomId);
			// A null from createRoom leaves nothing counted.
			if (room != null) {
				room.retain();
			}
		} else {
			// Joining a known room twice raises its count to 2, so leaveRoom must run twice before
			// the server leave.
			room.retain();
		}
	}

	@Override
	public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws
			JaxmppException {
		XmppLog.warn(LOG_TAG, "onAuthFailed");
	}

	/**
	 * These event callbacks are left empty for subclasses to override.
	 */
	@Override
	public void onMessageError(SessionObject sessionObject,
							   telnolor.jaxmpp.core.client.xmpp.stanzas.Message message, Room room, String s,
							   Date date) {
	}

	@Override
	public void onMucMessageReceived(SessionObject sessionObject,
									 telnolor.jaxmpp.core.client.xmpp.stanzas.Message message, Room room, String s,
									 Date date) {

	}

	@Override
	public void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String s) {

	}

	@Override
	public void onYouJoined(SessionObject sessionObject, Room room, String s,
							Affiliation affiliation) {
	}

	@Override
	public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String s,
								Element element) {
	}

	@Override
	public void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant,
										  Presence presence, telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation affiliation) {
		occupant.getAffiliation();
	}

	@Override
	public void onMessageReceived(SessionObject sessionObject, Chat chat,
								  telnolor.jaxmpp.core.client.xmpp.stanzas.Message message) {

	}

	@Override
	public void onContactUnsubscribed(SessionObject sessionObject, Presence presence, BareJID bareJID) {
	}

	@Override
	public void onSubscribeRequest(SessionObject sessionObject, Presence presence, BareJID bareJID) {
	}

	@Override
	public void onItemAdded(SessionObject sessionObject, RosterItem rosterItem, Set<String> strings) {
	}

	@Override
	public void onItemRemoved(SessionObject sessionObject, RosterItem rosterItem, Set<String> strings) {
	}

	@Override
	public void onItemUpdated(SessionObject sessionObject, RosterItem rosterItem,
							  RosterModule.Action action, Set<String> strings) {
	}

	/**
	 * Validates on the caller's thread, then hands the work to the handler thread.
	 */
	public final void sendMessage(final String toUser, final String chatID, final String msgTxt,
								  final int type, final MsgInfo extendMsg) {
		sendMessageInternal(toUser, chatID, msgTxt, extendMsg, type, true);
	}

	private final void sendMessageInternal(final String toUser, final String chatId,
										   final String msgTxt, final MsgInfo extendMsg, final int type,
										   boolean async) {

		// One target is required; when both are set, toUser wins and the message is sent directly.
		if (chatId == null && toUser == null) {
			XmppLog.warn(LOG_TAG, "roomId or toUser cannot be null.");
			return;
		}
		if (config == null || config.getConnectionOptions() == null) {
			XmppLog.warn(LOG_TAG, "mConfig or mConfig.getUser cannot be null.");
			return;
		}
		if (async) {
			Message msg = Message.obtain(handler, MSG_SEND_CHAT);
			Bundle bundle = msg.getData();
			bundle.putString("TO_USER", toUser);
			bundle.putString("CHAT_ID", chatId);
			bundle.putString("CHAT_MSG", msgTxt);
			bundle.putInt("CHAT_TYPE", type);
			// MsgInfo travels in the bundle as a Serializable, and handleMessage casts it back.
			bundle.putSerializable("CHAT_EXTEND_MSG", extendMsg);
			handler.sendMessage(msg);
			return;
		}
		String msg = msgTxt;
		// Only plain messages go through the word filter here; encodeExtendMessage is the helper
		// for the text inside extended ones.
		if (extendMsg == null) {
			msg = encodeText(msg);
		}
		try {
			if (toUser != null) {
				if (messageModule == null) {
					XmppLog.warn(LOG_TAG, "MessageModule not ready, message to " + toUser + " dropped.");
					return;
				}
				XmppRoomsManager.XmppMessage m = createChatMessage(null, msg, extendMsg, type,
						config);
				// toUser is only a local part; the domain always comes from config.
				m.setTo(JID.jidInstance(toUser, config.getDomain()));
				messageModule.writeMessage(m);
			} else {
				XmppRoomsManager.XmppRoom r = findRoom(chatId, config.getRoomDomain());
				// The room must already be known from a join; otherwise the message is logged and
				// dropped.
				if (r != null) {
					XmppRoomsManager.XmppMessage chatMsg =
							createChatMessage(r, msg, extendMsg, type, config);
					r.sendGroupMessage(chatMsg);
				} else {
					XmppLog.warn(LOG_TAG, "Room " + chatId + " not exist.");
				}
			}
		} catch (JaxmppException e) {
			// Build or write failures are only logged, and the message is not retried.
			XmppLog.warn(LOG_TAG, "createMessage : " + XmppLog.getStackTraceString(e));
		}
	}


	/**
	 * Runs on the caller's thread, not on the handler thread. The room's extend goes with the
	 * grant, and the callback only logs the outcome.
	 */
	public void grantAffiliation(String roomId, JID jid, Affiliation affiliation, String reason) {
		XmppRoomsManager.XmppRoom room = findRoom(roomId, config.getRoomDomain());
		AsyncCallback callback = new AsyncCallback() {
			@Override
			public void onTimeout() throws JaxmppException {
				XmppLog.debug(LOG_TAG, "grant " + jid.toString() + " onTimeout.");
			}

			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
				XmppLog.debug(LOG_TAG, "grant " + jid.toString() + " onError:" + error.toString());
			}

			@Override
			public void onSuccess(Stanza responseStanza) throws JaxmppException {
				XmppLog.debug(LOG_TAG, "grant " + jid.toString() + " successed.");
			}
		};
		MucModule mucModule = getMucModule();
		if (mucModule != null && room != null) {
			mucModule.grant(room, jid, affiliation, reason, room.getExtend(), callback);
		} else {
			XmppLog.warn(LOG_TAG, "grant: mMucModule or mChatRoom is null.");
		}
	}

	/**
	 * The queried JID is the room's own JID; if the room is not known locally, nothing is sent.
	 */
	public void queryAffiliation(String roomId, String roomDomain, AsyncCallback asyncCallback) {
		XmppRoomsManager.XmppRoom room = findRoom(roomId, roomDomain);
		JID jid = JID.jidInstance(roomId, roomDomain);
		requestAffiliation(room, jid, asyncCallback);
	}

	public void requestAffiliation(Room room, JID jid, AsyncCallback asyncCallback) {
		try {
			MucModule mucModule = xmppClient.getModule(MucModule.class);
			XmppLog.debug(LOG_TAG, "mMucModule != null ? " + (mucModule != null) + ",  mChatRoom != " +
					"null ? " + (room != null));
			// The room only gates the request; the query itself goes to jid.
			if (mucModule != null && room != null) {
				mucModule.getAffiliation(jid, Affiliation.temp, asyncCallback);
			} else {
				XmppLog.warn(LOG_TAG, "obtain: mMucModule or mChatRoom is null.");
			}
		} catch (JaxmppException e) {
			XmppLog.warn(LOG_TAG, "obtain failed:" + e.getMessage());
		}
	}

	public void leaveRoom(String roomId) {
		leaveRoomInternal(roomId, true);
	}

	/**
	 * Leaving is counted the same way as joining: release lowers the count, and only a count of
	 * zero leaves on the server and calls onRoomLeft. With a count of 2, the first leave only
	 * drops it to 1.
	 */
	private void leaveRoomInternal(String roomId, boolean async) {
		try {
			if (async) {
				Message msg = new Message();
				msg.what = MSG_LEAVE_ROOM;
				msg.obj = roomId;
				handler.sendMessage(msg);
				return;
			}
			XmppRoomsManager.XmppRoom room = findRoom(roomId, config.getRoomDomain());
			if (room == null) {
				XmppLog.debug(LOG_TAG, "Not found room[" + roomId + "]");

			} else {
				room.release();
				if (room.getJoinCount() == 0) {
					MucModule mucModule = xmppClient.getModule(MucModule.class);
					if (mucModule != null) {
						mucModule.leave(room);
						onRoomLeft(roomId);
						XmppLog.debug(LOG_TAG, "mMucModule.leave");
					}
				}
			}
		} catch (Exception e) {
			// Every failure, including a missing config, is logged here rather than thrown on the
			// handler thread.
			XmppLog.error(LOG_TAG, "TYPE_LEAVE_ROOM:" + XmppLog.getStackTraceString(e));
		}
	}

	/**
	 * Hook called after the server leave, with the id that was passed to leaveRoom.
	 */
	protected void onRoomLeft(String roomId) {
	}

	/**
	 * The delayed form posts MSG_DISCONNECT for ten minutes later, and any login cancels it; the
	 * immediate form disconnects on the caller's thread.
	 */
	public void disconnect(boolean delay) {
		if (delay) {
			handler.sendEmptyMessageDelayed(MSG_DISCONNECT, DISCONNECT_DELAY_MS);
		} else {
			disconnectNow();
		}
	}

	/**
	 * Drops a pending delayed disconnect and stops the session after 300 ms instead; login does
	 * not cancel this MSG_STOP.
	 */
	public void scheduleDisconnect() {
		handler.removeMessages(MSG_DISCONNECT);
		handler.sendEmptyMessageDelayed(MSG_STOP, 300);
	}

	/**
	 * Disconnect errors are logged, not thrown, so handleMessage and onDestroy carry on.
	 */
	private void disconnectNow() {
		try {
			if (xmppClient == null) {
				XmppLog.warn(LOG_TAG, "mXmppClient is null.");
			} else {
				xmppClient.disconnect();
			}
		} catch (Exception e) {
			XmppLog.error(LOG_TAG, "disconnect:" + XmppLog.getStackTraceString(e));
		}
	}

	@Override
	public void onDestroy() {
		XmppLog.debug(LOG_TAG, "DS-XMPP-onDestroyed.");
		// quitSafely() still handles messages already due, so the queued disconnect runs before the
		// handler thread ends.
		handler.sendEmptyMessage(MSG_DISCONNECT);
		try {
			Thread.sleep(200); //wait 200ms to disconnect from server
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		handlerThread.quitSafely();
		super.onDestroy();
	}

	/**
	 * Null or empty text is returned as is; any other text is replaced by the filter's output.
	 */
	protected String encodeText(String text) {
		if (!TextUtils.isEmpty(text)) {
			return textEncoder.filter(text);
		}
		return text;
	}

	/**
	 * Filters in place, and only for a sub-message of type 0; other types and a missing
	 * sub-message are left alone.
	 */
	protected void encodeExtendMessage(ExtendInfo extendInfo) {
		if (extendInfo == null) {
			return;
		}
		MsgInfo subMsg = extendInfo.getMsg();
		if (subMsg == null || subMsg.getType() != 0) {
			return;
		}
		subMsg.setContext(encodeText(subMsg.getContext()));
	}

	/**
	 * The null check keeps the word list from being loaded twice.
	 */
	private void initTextEncoder() {
		if (textEncoder == null) {
			textEncoder = new WordFilter();
			textEncoder.build(WordLoader.loadWords(getApplicationContext()));
		}
	}

	/**
	 * Without a config, the domain falls back to a fixed default.
	 */
	public JID buildJid(String localPart) {
		if (this.config != null) {
			return JID.jidInstance(localPart, this.config.getDomain());
		}
		return JID.jidInstance(localPart, "xmpp.example");
	}

	/**
	 * Runs on a new thread for each call, outside the handler's order. A null reason sends
	 * subscribed, which approves the contact; any other reason sends a subscribe request that
	 * carries it.
	 */
	public void  requestSubscription(final JID jid, final String reason) {
		if (jid == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				PresenceModule presence = getPresenceModule();
				try {
					if (reason == null) {
						presence.subscribed(jid);
					} else {
						presence.subscribe(jid, reason);
					}
				} catch (JaxmppException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Approves the contact's subscription with a subscribed presence on a new thread; failures are
	 * only printed.
	 */
	public void acceptSubscription(final JID jid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PresenceModule presence = getPresenceModule();
				try {
					presence.subscribed(jid);
				} catch (JaxmppException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends unsubscribe on a new thread, which cancels this account's subscription to the
	 * contact's presence.
	 */
	public void removeSubscription(final JID jid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PresenceModule presence = getPresenceModule();
				try {
					presence.unsubscribe(jid);
				} catch (JaxmppException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends unsubscribed on a new thread, which refuses or cancels the contact's subscription to
	 * this account.
	 */
	public void denySubscription(final JID jid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PresenceModule presence = getPresenceModule();
				try {
					presence.unsubscribed(jid);
				} catch (JaxmppException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


    /**
     * Empty hooks for subclasses to override.
     */
    public void onRoomUpdated(String roomId) {
    }

    public void onRoomRemoved(String roomId) {
    }
}
