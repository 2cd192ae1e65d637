/*
 * Runs one XMPP client inside an abstract Android service: it logs in, joins group chat rooms,
 * sends room and one-to-one messages, and handles friend subscriptions. Most public methods post a
 * message code to a private handler thread, and handleMessage calls the private overload with useh
 * false, so connecting, joining, sending and closing run on that one looper. Login is posted as
 * XMPP_LOGIN; onAuthSuccess registers the chat modules and event handlers once;
 * onResourceBindSuccess rejoins the last requested room and restarts the five-second reconncet
 * check. mInfoMap maps each chat id to its room login info and is written from both the handler
 * thread and client callbacks. Subclasses supply createChatRoom and createMessage.
 */
package com.bramelor.xmpp.lib;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bramelor.common.Controller;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.utils.LogUtils;
import com.bramelor.xmpp.XMPPConfigureInfo;
import com.bramelor.xmpp.XmppLoginInfo;
import com.bramelor.xmpp.db.AskFriendDbManager;
import com.bramelor.xmpp.extend.node.Extend;
import com.bramelor.xmpp.extend.node.Msg;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.GameManager;
import com.ixsatro.message.model.AskFriend;
import com.ixsatro.common.model.KillUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.Connector;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.JaxmppCore;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.UIDGenerator;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.connector.StreamError;
import telnolor.jaxmpp.core.client.eventbus.EventBus;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import telnolor.jaxmpp.core.client.xmpp.modules.roster.RosterItem;
import telnolor.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import telnolor.jaxmpp.j2se.ConnectionConfiguration;
import telnolor.jaxmpp.j2se.J2SEPresenceStore;
import telnolor.jaxmpp.j2se.Jaxmpp;

/**
 * Implements the client's handler interfaces so that initXmppChatEvent can register this one
 * object for every event type; several of the callbacks below have empty bodies.
 */
public abstract class XmppService extends Service implements Handler.Callback,
		Connector.ErrorHandler, JaxmppCore.DisconnectedHandler,
		ResourceBinderModule.ResourceBindSuccessHandler,
		AuthModule.AuthFailedHandler, AuthModule.AuthSuccessHandler,
		MessageModule.MessageReceivedHandler, MucModule.MessageErrorHandler,
		MucModule.MucMessageReceivedHandler,
		MucModule.OccupantChangedPresenceHandler,
		MucModule.OccupantComesHandler, MucModule.OccupantLeavedHandler,
		MucModule.PresenceErrorHandler, MucModule.YouJoinedHandler,
		PresenceModule.ContactUnsubscribedHandler,
		PresenceModule.SubscribeRequestHandler, RosterModule.ItemAddedHandler,
		RosterModule.ItemRemovedHandler, RosterModule.ItemUpdatedHandler {
	protected static final String TAG = "XMPP";
	/**
	 * onCreate sets this to true before passing it as the value of the connector's
	 * "CONNECTOR#DISABLEDEBUGLOG" user property.
	 */
	public static boolean DEBUG_XMPP_LOG = false;
	protected Jaxmpp mXmppClient;
	private HandlerThread mXmppHandlerThread;
	private Handler mXmppHandler;
	private XMPPConfigureInfo mXmppInfo;
	/**
	 * Message codes dispatched by handleMessage; each one is paired with a private method that is
	 * re-entered with useh false on the handler thread.
	 */
	private static final int XMPP_GRAND = -1;
	private static final int XMPP_LOGIN = 1;
	private static final int XMPP_SEND_TEXT = 21;
	private static final int XMPP_CLOSE = -3;
	private static final int XMPP_LEAVE_ROOM = -2;
	private static final int XMPP_JOIN_ROOM = 11;
	private static final int XMPP_RECONNECT = 10;
	private static final long TIME_WAIT_CLOSE = 600000l;
	private static final int XMPP_SEND_SYSTEM_MSG = 31;
	private static final int XMPP_SEND_Chat_TEXT = 41;
	/**
	 * Last room passed to the public joinRoom; onResourceBindSuccess rejoins it after every bind,
	 * and leaveRoom clears it so a left room is not rejoined.
	 */
	private XmppLoginInfo mLoginInfo;
	/**
	 * Holds the message of the latest login exception, stream error or SASL failure; each new
	 * error overwrites it.
	 */
	private String errorStr;
	/**
	 * Optional log buffer supplied through setXmppSb; while it is null, appendXmppInfo does
	 * nothing.
	 */
	protected StringBuffer sb;
	/**
	 * Stays true until the first call to reconncet; after that, a failed login disconnects instead
	 * of starting the reconnect loop again.
	 */
	private boolean isFirst = true;
	/**
	 * Set when a login is queued; cleared by auth success or failure, by a disconnect, or by a
	 * login exception. While it is set, reconncet only reschedules itself.
	 */
	private boolean isLogining = false;
	/**
	 * Chat id to room login info. A second join with the same chat id replaces the entry;
	 * leaveRoom removes it. Writes and the disconnect loop synchronize on the map.
	 */
	private HashMap<String, XmppLoginInfo> mInfoMap = new HashMap<String, XmppLoginInfo>();
	/**
	 * Created once in initXmppChatEvent. While it is null, the chat modules are not registered
	 * yet, so getXRoom returns null and joinRoom gives up.
	 */
	private RoomsManager mRoomsManager;
	private MessageModule messageModule;
	protected int playerId;
	private GameManager gameManager;
	/**
	 * Both friend lists are created in initXmppChatEvent, so removeFriend, removeMyFriend and
	 * addFriend need a successful authentication first.
	 */
	protected List<String> myfriends;
	protected List<String> friends;

	public Jaxmpp getXmppClient() {
		return mXmppClient;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Registers the message and presence modules and the auth and bind handlers before any
		// connection exists; the room and roster modules are added only after authentication.
		mXmppClient = new Jaxmpp();
		DEBUG_XMPP_LOG = true;
		mXmppClient.getProperties().setUserProperty(
				"CONNECTOR#DISABLEDEBUGLOG", DEBUG_XMPP_LOG);
		messageModule = mXmppClient.getModulesManager().register(
				new MessageModule());

		mXmppClient.getProperties().setUserProperty(
				"INITIAL_PRESENCE_ENABLED", true);
		mXmppClient.getProperties()
				.setUserProperty("PresenceModule#PRESENCE_STORE",
						new J2SEPresenceStore());
		PresenceModule module = new PresenceModule();
		mXmppClient.getModulesManager().register(module);

		AuthModule mAuthModule = mXmppClient.getModule(AuthModule.class);
		mAuthModule.addAuthFailedHandler(this);
		mAuthModule.addAuthSuccessHandler(this);

		ResourceBinderModule rb = mXmppClient
				.getModule(ResourceBinderModule.class);
		rb.addResourceBindSuccessHandler(this);
		mXmppClient.getModulesManager().register(rb);

		// Every useh-true call posts here. Handling them one at a time on this single thread keeps
		// login, joins, sends and disconnect in the order they were requested.
		mXmppHandlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
		mXmppHandlerThread.start();
		mXmppHandler = new Handler(mXmppHandlerThread.getLooper(), this);
	}

	/**
	 * Stores the configuration so reconncet can reuse it, then queues the actual connect on the
	 * handler thread.
	 */
	public void login(XMPPConfigureInfo info) {
		this.mXmppInfo = info;
		login(info, true);
	}

	/**
	 * Self-rescheduling watchdog: any pending XMPP_RECONNECT is removed first, so only one stays
	 * queued, and the handler calls this again after 5000 ms. Each run does one of three things:
	 * while a login is in progress it only waits; when connected it logs; otherwise it logs in
	 * again with the stored configuration. The loop stops only when disconnect removes the pending
	 * message.
	 */
	public void reconncet() {
		isFirst = false;
		mXmppHandler.removeMessages(XMPP_RECONNECT);
		mXmppHandler.sendEmptyMessageDelayed(XMPP_RECONNECT, 5000);
		if (isLogining) {
			return;
		}
		if (mXmppClient != null && mXmppClient.isConnected()) {
			Log.e(TAG, "connect");
		} else {
			if (mXmppInfo != null) {
				Log.e(TAG, "disconnect");
				login(mXmppInfo);
			}
		}

	}

	/**
	 * Builds a timestamp as year-month-day, an underscore, then hours, minutes and seconds with no
	 * separators; appendXmppInfo puts it at the front of each log line.
	 */
	public static String getCurrentDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	public void appendXmppInfo(String info) {
		if (sb != null)
			sb.append(getCurrentDate() + "\t" + info + "\n");
	}

	public void removeFriend(String from) {
		friends.remove(from);
	}

	public void removeMyFriend(String from) {
		myfriends.remove(from);
	}

	/**
	 * With useh true it only marks the login as started and posts XMPP_LOGIN; handleMessage then
	 * calls back with useh false to configure and connect on the handler thread. An existing
	 * connection returns early without changing any state.
	 */
	private void login(XMPPConfigureInfo info, boolean useh) {
		this.mXmppInfo = info;
		if (mXmppClient.isConnected()) {
			Log.i(TAG, "mXmppClient already connected.");
			appendXmppInfo("xmpp already connected");
			return;
		}
		isLogining = true;
		if (useh) {
			mXmppHandler.sendEmptyMessage(XMPP_LOGIN);
			return;
		}

		final ConnectionConfiguration cc = mXmppClient
				.getConnectionConfiguration();
		cc.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
		cc.setUseSASL(true);
		cc.setServer(info.getXmpp_server());
		cc.setPort(info.getXmpp_port());
		String name = info.getXmpp_username();
		// The SCRAM keys go in as client user properties, so they must be set before login(true)
		// starts authentication.
		mXmppClient.getProperties().setUserProperty(
				"SCRAM_CLIENT_KEY", info.xmpp_c_key);
		mXmppClient.getProperties().setUserProperty(
				"SCRAM_SERVER_KEY", info.xmpp_s_key);

		// With a user name, the JID is name@domain with a password. Without one, only the room
		// domain becomes the JID and no password is set.
		if (!TextUtils.isEmpty(name)) {
			cc.setUserJID(BareJID.bareJIDInstance(name, info.getXmpp_domain()));
			cc.setUserPassword(info.getXmpp_password());
		} else {
			cc.setUserJID(BareJID.bareJIDInstance(info.getXmpp_room_domain()));
		}
		try {
			appendXmppInfo("mXmppClient logining...");
			Log.i(TAG, "mXmppClient logining...");
			mXmppClient.login(true);
		} catch (Exception e) {
			Log.e(TAG, "mXmppClient login failed: " + e.getMessage());
			appendXmppInfo("mXmppClient login failed:" + e.getMessage());
			errorStr = e.getMessage();
			isLogining = false;
			// The first failure starts the reconnect loop. Later failures only disconnect, because
			// reconncet has already cleared isFirst and its loop is still scheduled to retry.
			if (isFirst) {
				this.reconncet();
			} else {
				this.reDisconnct();
			}
		}
	}

	/**
	 * The uid is the JID local part and must be numeric for parseInt. Adding it to myfriends
	 * before the thread starts turns a repeated call for the same uid into a no-op. A
	 * JaxmppException removes it again so the request can be retried.
	 */
	public void addFriend(final JID jid, final String status) {
		final String uid = jid.getLocalpart();
		final String myUid = Controller.getInstance(this).getUser().getUid()
				+ "";
		if (!myfriends.contains(uid)) {
			myfriends.add(uid);
			new Thread(new Runnable() {

				@Override
				public void run() {
					final PresenceModule presenceModule = getPresenceModule();

					try {
						// If the local store already has a request between myUid and uid, this
						// request is accepted with subscribed. Otherwise a new subscribe is sent
						// and a request record is saved.
						if (AskFriendDbManager.getInstance(XmppService.this)
								.queryAskFriend(myUid, uid) != null) {
							presenceModule.subscribed(jid);
						} else {
							presenceModule.subscribe(jid, status);
							// The request record is filled from the fetched profile and inserted
							// only when the lookup succeeds. It is stored as sent by us (isMy
							// true) and not yet accepted (isFriend false).
							Request.getInstance(XmppService.this).loadUserInfo(
									Integer.parseInt(uid), playerId,
									new ResultCallback<UserResult>() {

										@Override
										public void onCallback(UserResult result) {
											if (result.isSuccess()) {
												KillUser user = result.getUser();
												AskFriend askFriend = new AskFriend();
												askFriend.set_id(null);
												askFriend.setSex(user.getSex()
														+ "");
												askFriend.setNick(user
														.getNick());
												askFriend.setUid(myUid + "");
												askFriend.setToUid(user.getUid()
														+ "");
												askFriend.setHeadUrl(user
														.getHead_image_url());
												// Users without VIP info are stored with level "0".
												askFriend.setViplv(user
														.getVip_info() == null ? "0"
														: user.getVip_info()
																.getVip_level());
												askFriend.setIsFriend(false);
												askFriend.setIsMy(true);
												askFriend.setStatus(status);
												AskFriendDbManager.getInstance(
														XmppService.this)
														.insertAskFriend(
																askFriend);
											}
										}
									});

						}

					} catch (JaxmppException e) {
						e.printStackTrace();
						myfriends.remove(uid);

					}

				}
			}).start();
		}
	}

	/**
	 * Approves the contact's subscription request by sending subscribed on a new thread; failures
	 * are only printed.
	 */
	public void allowFriend(final JID jid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final PresenceModule presenceModule = getPresenceModule();
				try {
					presenceModule.subscribed(jid);
				} catch (JaxmppException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Cancels our subscription to the contact's presence by sending unsubscribe on a new thread.
	 */
	public void deleteFriend(final JID jid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final PresenceModule presenceModule = getPresenceModule();
				try {
					presenceModule.unsubscribe(jid);
				} catch (JaxmppException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Refuses or revokes the contact's subscription to our presence by sending unsubscribed on a
	 * new thread.
	 */
	public void refuseFriend(final JID jid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final PresenceModule presenceModule = getPresenceModule();
				try {
					presenceModule.unsubscribed(jid);
				} catch (JaxmppException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs after every successful authentication. The mRoomsManager check means modules, event
	 * handlers and the friend lists are set up only once per service, so the lists survive
	 * reconnects.
	 */
	private void initXmppChatEvent() {
		if (mRoomsManager != null) {
			Log.i(TAG, "mRoomsManager already inited.");
			return;
		}

		Log.i(TAG, "initXmppChatEvent...");
		gameManager = new GameManager(mXmppClient);
		mRoomsManager = new RoomsManager();
		mXmppClient.getModulesManager().register(new MucModule(mRoomsManager));
		RosterModule rosterModule = new RosterModule();
		mXmppClient.getModulesManager().register(rosterModule);

		EventBus eventBus = mXmppClient.getEventBus();
		// This handler is registered with messageModule as the event source, while every other
		// handler is registered without a source.
		eventBus.addHandler(
				MessageModule.MessageReceivedHandler.MessageReceivedEvent.class,
				messageModule, this);
		eventBus.addHandler(RosterModule.ItemAddedHandler.ItemAddedEvent.class,
				this);
		eventBus.addHandler(
				RosterModule.ItemUpdatedHandler.ItemUpdatedEvent.class, this);
		eventBus.addHandler(
				RosterModule.ItemRemovedHandler.ItemRemovedEvent.class, this);
		eventBus.addHandler(
				PresenceModule.SubscribeRequestHandler.SubscribeRequestEvent.class,
				this);
		eventBus.addHandler(
				PresenceModule.ContactUnsubscribedHandler.ContactUnsubscribedEvent.class,
				this);
		eventBus.addHandler(
				JaxmppCore.DisconnectedHandler.DisconnectedEvent.class, this);
		eventBus.addHandler(
				MucModule.PresenceErrorHandler.PresenceErrorEvent.class, this);
		eventBus.addHandler(
				MucModule.OccupantComesHandler.OccupantComesEvent.class, this);
		eventBus.addHandler(
				MucModule.OccupantLeavedHandler.OccupantLeavedEvent.class, this);
		eventBus.addHandler(
				MucModule.OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class,
				this);
		eventBus.addHandler(Connector.ErrorHandler.ErrorEvent.class, this);
		eventBus.addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class,
				this);
		eventBus.addHandler(
				MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class,
				this);
		eventBus.addHandler(
				MucModule.MessageErrorHandler.MessageErrorEvent.class, this);

		// These lists are filled by addFriend and emptied through removeFriend and removeMyFriend.
		friends = new ArrayList<String>();
		myfriends = new ArrayList<String>();
	}

	public MucModule getMucModule() {
		return mXmppClient.getModule(MucModule.class);
	}

	public DiscoveryModule getDiscoveryModule() {
		return mXmppClient.getModule(DiscoveryModule.class);
	}

	public PresenceModule getPresenceModule() {
		return mXmppClient.getModule(PresenceModule.class);
	}

	public RosterModule getRosterModule() {
		return mXmppClient.getModule(RosterModule.class);
	}

	protected abstract RoomsManager.XMessage createMessage(
			RoomsManager.XRoom room, String message, Msg extend)
			throws XMLException;

	protected abstract RoomsManager.XRoom createChatRoom(MucModule mucModule,
			XmppLoginInfo info);

	protected XmppLoginInfo getConfig(String chatId) {
		return mInfoMap.get(chatId);
	}

	/**
	 * Looks the room up by the bare JID chatId@chatDomain, so the same chat id under another
	 * domain is a different room. Returns null before the first authentication.
	 */
	public RoomsManager.XRoom getXRoom(String chatId, String chatDomain) {
		if (mRoomsManager == null) {
			return null;
		}
		BareJID roomJID = BareJID.bareJIDInstance(chatId, chatDomain);
		RoomsManager.XRoom room = (RoomsManager.XRoom) mRoomsManager
				.get(roomJID);
		return room;
	}

	/**
	 * Runs on the handler thread. Each code calls the matching private method with useh false so
	 * it does not post again; XMPP_RECONNECT calls reconncet, which reschedules itself. Returning
	 * true marks every message as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == XMPP_LOGIN) {
			login(mXmppInfo, false);
		} else if (msg.what == XMPP_JOIN_ROOM) {
			joinRoom((XmppLoginInfo) msg.obj, false);
		} else if (msg.what == XMPP_SEND_TEXT) {
			final Bundle bundle = msg.getData();
			sendText(bundle.getString("CHAT_ID"),
					bundle.getString("CHAT_MSG"),
					(Msg) bundle.getSerializable("CHAT_EXTEND_MSG"),
					(XmppUser) bundle.getSerializable("XMPP_USER"), false);
		} else if (msg.what == XMPP_SEND_SYSTEM_MSG) {
			final Bundle bundle = msg.getData();
			sendSystemMsg(bundle.getString("CHAT_ID"),
					bundle.getString("CHAT_MSG"),
					(Msg) bundle.getSerializable("CHAT_EXTEND_MSG"),
					(Extend) bundle.getSerializable("EXTEND"), false);
		} else if (msg.what == XMPP_LEAVE_ROOM) {
			leaveRoom((String) msg.obj, false);
		} else if (msg.what == XMPP_CLOSE) {
			disconnect(false);
		} else if (msg.what == XMPP_RECONNECT) {
			this.reconncet();
		} else if (msg.what == XMPP_SEND_Chat_TEXT) {

		}
		return true;
	}

	/**
	 * Only records the error text; the reconnect check handles recovery.
	 */
	@Override
	public void onError(SessionObject sessionObject,
			StreamError streamErrorCondition, Throwable caught)
			throws JaxmppException {
		Log.e(TAG, "onerror" + caught.getMessage());
		errorStr = caught.getMessage();
	}

	/**
	 * After a (re)bind, the public joinRoom is used for the remembered room; since the client is
	 * connected by then, the join is posted to the handler thread. The reconncet call also
	 * restarts the watchdog.
	 */
	@Override
	public void onResourceBindSuccess(SessionObject sessionObject,
			JID boundJid) throws JaxmppException {
		if (mLoginInfo != null) {
			joinRoom(mLoginInfo);
		}
		if (gameManager != null) {
			gameManager.reJoin();
		}
		this.reconncet();

	}

	public void setXmppSb(StringBuffer sb) {
		this.sb = sb;
	}

	public boolean isConnected() {
		return mXmppClient != null && mXmppClient.isConnected();
	}

	/**
	 * Removes every known room from the rooms manager so the next join creates a fresh room. The
	 * mInfoMap entries stay, so isJoinRoom still reports true for those chat ids.
	 */
	@Override
	public void onDisconnected(SessionObject sessionObject) {
		isLogining = false;
		synchronized (mInfoMap) {
			Set<String> keySet = mInfoMap.keySet();
			for (String key : keySet) {
				Log.i(TAG, "onDisconnected");
				RoomsManager.XRoom room = getXRoom(key, mInfoMap.get(key)
						.getXmpp_room_domain());
				mRoomsManager.remove(room);
			}
		}
		if (gameManager != null) {
			gameManager.disconnect();
		}
	}

	@Override
	public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
		Log.i(TAG, "onAuthSuccess");
		// Chat modules are registered before isLogining is cleared, so a reconncet run never sees
		// a finished login without its rooms manager.
		initXmppChatEvent();
		isLogining = false;

	}

	/**
	 * The info is remembered even while disconnected; onResourceBindSuccess performs the join once
	 * the connection is bound.
	 */
	public void joinRoom(final XmppLoginInfo info) {
		mLoginInfo = info;
		if (mXmppClient.isConnected()) {
			joinRoom(info, true);
		}
	}

	/**
	 * True as soon as joinRoom has stored the info, even before the room exists, and until
	 * leaveRoom removes it.
	 */
	public boolean isJoinRoom(String chatid) {
		return mInfoMap.containsKey(chatid);
	}

	/**
	 * Rooms are reference-counted. The first join, on the handler thread, creates the room through
	 * the subclass and increments its count; a later join for an existing room increments the
	 * count on the calling thread. For example, two joins of one chat id give a count of 2.
	 */
	private void joinRoom(XmppLoginInfo info, boolean useh) {
		if (info == null) {
			Log.e(TAG, "loginInfo is null and can't join chat room");
			return;
		}

		if (mRoomsManager == null) {
			Log.e(TAG, "RoomsManager not init!");
			return;
		}
		// A join cancels any queued XMPP_CLOSE, so a close posted earlier does not drop the
		// connection after the join.
		mXmppHandler.removeMessages(XMPP_CLOSE);
		String chatId =  info.getXmpp_live_chat_id();
		synchronized (mInfoMap) {
			mInfoMap.put(chatId, info);
		}
		Log.d(TAG, "join ChatRoom [" + chatId + "]");
		RoomsManager.XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
		if (room == null) {
			if (useh) {
				Message msg = Message.obtain(mXmppHandler, XMPP_JOIN_ROOM);
				msg.obj = info;
				mXmppHandler.sendMessage(msg);
				return;
			}

			MucModule mMucModule = mXmppClient.getModule(MucModule.class);
			RoomsManager.XRoom mChatRoom = createChatRoom(mMucModule, info);
			if (mChatRoom != null)
				mChatRoom.increase();

		} else {
			room.increase();
		}
	}

	/**
	 * Clears the login flag and records the SASL error. No retry starts here; a running reconncet
	 * loop tries again on its next run.
	 */
	@Override
	public void onAuthFailed(SessionObject sessionObject,
			SaslModule.SaslError error) throws JaxmppException {
		Log.e(TAG, "onAuthFailed");
		isLogining = false;
		errorStr = error.toString();

	}

	@Override
	public void onMessageError(SessionObject sessionObject,
			telnolor.jaxmpp.core.client.xmpp.stanzas.Message message, Room room,
			String error, Date date) {
		LogUtils.e("xmpp", "onMessageError" + error);

	}

	@Override
	public void onMucMessageReceived(SessionObject sessionObject,
			telnolor.jaxmpp.core.client.xmpp.stanzas.Message message, Room room,
			String nick, Date date) {

	}

	@Override
	public void onPresenceError(SessionObject sessionObject, Room room,
			Presence presence, String nick) {

	}

	@Override
	public void onYouJoined(SessionObject sessionObject, Room room,
			String myNick, Affiliation affiliation) {

	}

	@Override
	public void onOccupantComes(SessionObject sessionObject, Room room,
			Occupant occupant, String id, Element jidS) {

	}

	@Override
	public void onOccupantChangedPresence(SessionObject sessionObject,
			Room room, Occupant occupant, Presence presence,
			Affiliation newAffiliation) {
		Affiliation affiliation = occupant.getAffiliation();

	}

	/**
	 * The public overload takes xmppUser before extendMsg, while the private overload takes them
	 * the other way round.
	 */
	public final void sendText(String chatId, String message, XmppUser xmppUser,
			Msg extendMsg) {
		sendText(chatId, message, extendMsg, xmppUser, true);
	}

	public final void sendSystemMsg(String chatId, String message,
			Msg extendMsg, Extend extend) {
		sendSystemMsg(chatId, message, extendMsg, extend, true);
	}

	/**
	 * The bundle keys must match the ones handleMessage reads for XMPP_SEND_TEXT. On the handler
	 * thread, a chat id without stored info is dropped silently.
	 */
	private final void sendText(String chatId, String message,
			Msg extendMsg, XmppUser xmppUser, boolean useh) {
		if (useh) {
			Message msg = Message.obtain(mXmppHandler, XMPP_SEND_TEXT);
			Bundle bundle = msg.getData();
			bundle.putString("CHAT_ID", chatId);
			bundle.putString("CHAT_MSG", message);
			bundle.putSerializable("CHAT_EXTEND_MSG", extendMsg);
			bundle.putSerializable("XMPP_USER", xmppUser);
			mXmppHandler.sendMessage(msg);
			return;
		}
		XmppLoginInfo info = getConfig(chatId);
		if (info != null) {
			RoomsManager.XRoom mChatRoom = getXRoom(chatId,
					info.getXmpp_room_domain());
			if (mChatRoom != null) {
				try {
					// The room's current extension is parsed, given the sending user, and written
					// back before sending, so each message carries the latest sender in the room
					// extension.
					Extend extend = new Extend()
							.parser(mChatRoom.getExtend());
					extend.setUser(xmppUser);
					mChatRoom.setExtend(extend.toElement());
					mChatRoom.sendExtendMessage(createMessage(mChatRoom,
							message, extendMsg));
				} catch (JaxmppException e) {
					e.printStackTrace();
				}
			} else {
				Log.e(TAG, "Room " + chatId + " not exist.");
			}
		}
	}

	/**
	 * Sends a one-to-one chat stanza on a new thread, outside the handler queue. The extension
	 * holds the user element followed by the Msg element. The recipient is uid at the domain of
	 * the stored configuration, so login must have been called first.
	 */
	public final void sendChatMsg(final String uid, final String context,
			final Msg extend, final XmppUser xmppUser) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (messageModule != null) {
					try {
						Element element = new Extend().toElement();
						element.addChild(xmppUser.toElement());
						element.addChild(extend.toElement());
						telnolor.jaxmpp.core.client.xmpp.stanzas.Message create = telnolor.jaxmpp.core.client.xmpp.stanzas.Message
								.create();
						create.setId(UIDGenerator.next());
						create.setType(StanzaType.chat);
						create.setTo(JID.jidInstance(uid,
								mXmppInfo.getXmpp_domain()));
						create.setExtend(element);
						create.setBody(context);
						messageModule.writeMessage(create);
					} catch (JaxmppException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Works the same way as sendText, except that the given Extend is passed to
	 * createSystemMessage and the room extension is not changed. A missing info entry is logged
	 * and ends the call.
	 */
	private final void sendSystemMsg(String chatId, String message,
			Msg extendMsg, Extend extend, boolean useh) {
		if (useh) {
			Message msg = Message.obtain(mXmppHandler, XMPP_SEND_SYSTEM_MSG);
			Bundle bundle = msg.getData();
			bundle.putString("CHAT_ID", chatId);
			bundle.putString("CHAT_MSG", message);
			bundle.putSerializable("CHAT_EXTEND_MSG", extendMsg);
			bundle.putSerializable("EXTEND", extend);
			mXmppHandler.sendMessage(msg);
			return;
		}

		XmppLoginInfo info = getConfig(chatId);
		if (info == null) {
			Log.e(TAG, "Room " + chatId + " not exist.");
			return;
		}
		RoomsManager.XRoom mChatRoom = getXRoom(chatId,
				info.getXmpp_room_domain());
		if (mChatRoom != null) {
			try {
				mChatRoom.sendExtendMessage(createSystemMessage(extend,
						message, extendMsg));
			} catch (JaxmppException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "Room " + chatId + " not exist.");
		}
	}

	/**
	 * Hook for subclasses; this class's version builds nothing and returns null.
	 */
	protected RoomsManager.XMessage createSystemMessage(Extend extend,
			String message, Msg extendMsg) throws XMLException {
		return null;
	}

	/**
	 * Runs on the calling thread, not the handler. The chat id must be in mInfoMap, because its
	 * room domain is read before any null check. The Extend is serialized into the grant request,
	 * and the callback only logs the outcome.
	 */
	public void grant(String chatId, final JID grantJID,
			final Affiliation aff, Extend extend, String message) {
		XmppLoginInfo info = mInfoMap.get(chatId);
		RoomsManager.XRoom mChatRoom = getXRoom(chatId,
				info.getXmpp_room_domain());
		AsyncCallback callback = new AsyncCallback() {

			@Override
			public void onTimeout() throws JaxmppException {
				Log.i(TAG, "grant " + grantJID.toString() + " onTimeout.");
			}

			@Override
			public void onError(Stanza stanza,
					XMPPException.ErrorCondition errorCondition)
					throws JaxmppException {
				Log.i(TAG, "grant " + grantJID.toString() + " onError:"
						+ errorCondition.toString());
			}

			@Override
			public void onSuccess(Stanza stanza) throws JaxmppException {
				Log.i(TAG, "grant " + grantJID.toString() + " successed.");
			}

		};
		MucModule mMucModule = getMucModule();
		if (mMucModule == null || mChatRoom == null) {
			Log.e(TAG, "grant: mMucModule or mChatRoom is null.");
		} else {
			try {
				mMucModule.grant(mChatRoom, grantJID, aff, message,
						extend.toElement(), callback);
			} catch (XMLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks that the module and the room exist, then asks for grantJID's affiliation with
	 * Affiliation.temp; the answer is passed to the caller's callback.
	 */
	public void obtain(Room mChatRoom, JID grantJID, Affiliation aff,
			AsyncCallback callback) {
		try {
			MucModule mMucModule = mXmppClient
					.getModule(MucModule.class);
			Log.i(TAG,
					"mMucModule != null ? " + (mMucModule != null)
							+ ",  mChatRoom != null ? "
							+ (mChatRoom != null));
			if (mMucModule == null || mChatRoom == null) {
				Log.e(TAG, "obtain: mMucModule or mChatRoom is null.");
			} else {
				mMucModule.getAffiliation(grantJID, Affiliation.temp, callback);
			}
		} catch (JaxmppException e) {
			Log.e(TAG, "obtain failed:" + e.getMessage());
		}
	}

	public void leaveRoom(String chatId) {
		leaveRoom(chatId, true);
	}

	/**
	 * On the handler thread, a chat id that is not in mInfoMap fails at the domain lookup and ends
	 * in the catch block as a warning. A found room has its count decremented and is left.
	 * mLoginInfo is cleared so the next bind does not rejoin it.
	 */
	private void leaveRoom(String chatId, boolean useh) {
		try {
			if (useh) {
				Message msg = new Message();
				msg.what = XMPP_LEAVE_ROOM;
				msg.obj = chatId;
				mXmppHandler.sendMessage(msg);
				return;
			}
			RoomsManager.XRoom mChatRoom = getXRoom(chatId, mInfoMap.get(
					chatId).getXmpp_room_domain());
			if (mChatRoom == null) {
				Log.i(TAG, "Not found room[" + chatId + "]");
			} else {
				mChatRoom.decrease();
				MucModule mMucModule = mXmppClient
						.getModule(MucModule.class);
				if (mMucModule != null) {
					mMucModule.leave(mChatRoom);
					Log.i(TAG, "mMucModule.leave");
				}
				mLoginInfo = null;
				synchronized (mInfoMap) {
					mInfoMap.remove(chatId);
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "TYPE_LEAVE_ROOM:" + Log.getStackTraceString(e));
		}
	}

	/**
	 * The pending XMPP_RECONNECT is removed on both paths, so the watchdog stops before the close
	 * is queued or performed.
	 */
	public void disconnect(boolean useh) {
		mXmppHandler.removeMessages(XMPP_RECONNECT);
		if (useh) {
			mXmppHandler.sendEmptyMessage(XMPP_CLOSE);
			return;
		}

		try {
			if (mXmppClient == null) {
				Log.e(TAG, "mXmppClient is null.");
			} else {
				mXmppClient.disconnect();
				Log.i(TAG, "mXmppClient disconnected");
			}
		} catch (Exception e) {
			Log.w(TAG, "disconnect:" + Log.getStackTraceString(e));
		}
	}

	/**
	 * Disconnects at once on the calling thread and leaves any scheduled reconnect in place; it is
	 * used after repeated login failures.
	 */
	public void reDisconnct() {
		try {
			mXmppClient.disconnect();
		} catch (JaxmppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a service-discovery items query to the room JID built from the chat id and room
	 * domain; every callback only logs.
	 */
	public void getOccupantsListItem(final XMPPConfigureInfo info)
			throws XMLException, JaxmppException {
		JID jid = JID.jidInstance(info.getXmpp_live_chat_id(),
				info.getXmpp_room_domain());
		try {
			mXmppClient.getModule(DiscoveryModule.class).getItems(jid,
					new DiscoveryModule.DiscoItemsAsyncCallback() {

						@Override
						public void onError(Stanza responseStanza,
								XMPPException.ErrorCondition error)
								throws JaxmppException {
							Log.i(TAG, "occupantsListReceived onError():"
									+ responseStanza.getAsString());
						}

						@Override
						public void onTimeout() throws JaxmppException {
							Log.i(TAG, "occupantsListReceived onTimeout.");
						}

						@Override
						public void onInfoReceived(String node,
								ArrayList<DiscoveryModule.Item> items)
								throws XMLException {
							Log.i(TAG, "occupantsListReceived onTimeout():");
						}
					});
		} catch (XMLException e) {
			e.printStackTrace();
		} catch (JaxmppException e) {
			e.printStackTrace();

		}
	}

	/**
	 * The close is posted, then the main thread sleeps 200 ms to give the handler thread time to
	 * run it. quit() discards messages that have not been delivered yet, so a close still queued
	 * after the wait does not run.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "XMPP-onDestroyed.");

		mXmppHandler.sendEmptyMessage(XMPP_CLOSE);
		try {
			Thread.sleep(200l);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mXmppHandlerThread.quit();
	}

	public GameManager getGameManager() {
		return gameManager;
	}

	/**
	 * Returns null when no roster module is found (it is registered on first authentication);
	 * otherwise it returns every item in the roster store.
	 */
	public List<RosterItem> getRosterList() {
		List<RosterItem> Store = null;

		RosterModule rosterModule = getRosterModule();
		if (rosterModule != null) {
			Store = rosterModule.getRosterStore().getAll();
		}
		return Store;
	}

}
