/*
 * An Android bound service that extends the XMPP service and sorts incoming traffic into two
 * paths. Group-room messages go to per-room callbacks on the main thread. One-to-one chat and
 * order-event messages are written to local databases, and friend-request records are kept in step
 * with roster and subscription events. deliverMessage decides by message type whether a room
 * message is stored and notified. notifyRoomMessage then filters it against ALLOWED_MSG_TYPES,
 * stores it through DsXmppService.addExtendMessage and passes it to every RoomCallback registered
 * for that room. onCreate has to run before the other calls, since it creates mainHandler,
 * registers the order-event parser and builds the GameClient that is left on disconnect and
 * rejoined after resource binding.
 */
package com.ixsatro.common;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ds.xmpp.XmppLog;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.ExtendMessage;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ds.xmpp.extend.message.DsExtendParser;
import com.ds.xmpp.extend.message.DsGiftExtend;
import com.ds.xmpp.extend.message.DsMessageInfo;
import com.ds.xmpp.extend.message.DsXmppService;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.SharedPrefs;
import com.ixsatro.dashen.UserController;
import com.ixsatro.live.util.UserLevels;
import com.ixsatro.message.callback.ChatFormatter;
import com.ixsatro.message.db.AskFriendDbManager;
import com.ixsatro.message.db.ChatDBManager;
import com.ixsatro.message.db.ChatHistoryDBManager;
import com.ixsatro.message.db.OrderEventManager;
import com.ixsatro.message.model.AskFriend;
import com.ixsatro.message.model.Chat;
import com.ixsatro.message.model.ChatHistory;
import com.ixsatro.message.model.OrderEvent;
import com.ixsatro.message.parser.OrderEventParser;
import com.ixsatro.playtogether.http.rs.OrderActionListResult;
import com.ixsatro.playtogether.model.OrderAction;
import com.ixsatro.playtogether.model.OrderStatus;
import com.ixsatro.playtogether.model.PlayGame;
import com.ixsatro.playtogether.model.PlayOrder;
import com.ixsatro.wawa.game.GameClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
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

/**
 * Registers itself with the resource binder module in onCreate, so onResourceBindSuccess is called
 * on each successful bind.
 */
public class DsXmppServiceImpl extends DsXmppService implements
        ResourceBinderModule.ResourceBindSuccessHandler {

    /**
     * Negative room event types. TYPE_ROOM_ENTER is the type of the extra entry notice that
     * deliverMessage builds for users with an entry privilege or level tier.
     */
    public static final int TYPE_ROOM_LEAVE = -10;
    public static final int TYPE_ROOM_KICK = -12;
    public static final int TYPE_ROOM_BAN = -13;
    public static final int TYPE_ROOM_ENTER = -14;
    /**
     * Action sent through LocalBroadcastManager after onChatMessage writes a history row, and
     * again after loadUserInfo fills in a missing nick.
     */
    public static final String HISTORY_CHANGE_ACTION = DsXmppServiceImpl.class.getName() + "-onHistoryChange";
    /**
     * Whitelist checked by encodeExtendMessage: a message whose type is absent is neither stored
     * nor passed to room callbacks. The field is static and setAllowedMsgTypes replaces it, so a
     * change applies to every instance of this service.
     */
    private static int[] ALLOWED_MSG_TYPES = new int[]{
            TYPE_ROOM_LEAVE,
            TYPE_ROOM_KICK,
            TYPE_ROOM_BAN,
            TYPE_ROOM_ENTER,

            -1, -2, -3,
            0, 1, 2, 3, 4, 5, 6,
            10, 100, 110, 111, 200,
    };
    /**
     * Set through setChatNotifier and may stay null. onChatMessage then uses an empty formatted
     * string, and loadOrderActions skips its refresh call.
     */
    private ChatFormatter chatNotifier;

    /**
     * Returned from onBind so that clients in the same process can reach this service instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public DsXmppServiceImpl getService() {
            return DsXmppServiceImpl.this;
        }
    }


    /**
     * Maps a room id to its callbacks. Lists are created in addRoomListener and are never taken
     * out of the map, even when they become empty. Every access synchronizes on this map, because
     * caller threads and main-thread runnables both use it.
     */
    private Map<String, ArrayList<RoomCallback>> roomListeners = new HashMap<String, ArrayList<RoomCallback>>();
    /**
     * Serializes the query-then-insert-or-update of chat history rows in onChatMessage.
     */
    private Object historyLock = new Object();
    /**
     * GameClient built over xmppClient in onCreate and null before that. It is left on disconnect
     * and rejoined after resource binding.
     */
    private GameClient wawaManager;
    /**
     * Created on the main looper in onCreate. refreshAffiliation and notifyRoomMessage post
     * through it, so they need onCreate to have run first.
     */
    private Handler mainHandler;

    /**
     * Lets the superclass handle the disconnect first, then leaves the game session, if one was
     * created, so it does not stay joined across a dropped connection.
     */
    @Override
    public void onDisconnected(SessionObject sessionObject) {
        super.onDisconnected(sessionObject);
        if (wawaManager != null) {
            wawaManager.leaveGame();
        }
    }

    /**
     * Runs after each successful resource bind, which includes a reconnect. Together with
     * leaveGame in onDisconnected, this puts the game client back into its session.
     */
    @Override
    public void onResourceBindSuccess(SessionObject sessionObject, JID jid) throws JaxmppException {
        if (wawaManager != null) {
            wawaManager.rejoin();
        }
    }

    /**
     * Returns the GameClient created in onCreate, or null if onCreate has not run yet.
     */
    public GameClient initTextEncoder() {
        return wawaManager;
    }

    /**
     * False when xmppClient has not been created as well as when it is not connected.
     */
    public boolean isConnected() {
        return xmppClient != null && xmppClient.isConnected();
    }

    /**
     * Relies on xmppClient being usable once super.onCreate returns, because every step after it
     * uses that client.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(getMainLooper());
        // Maps message type 200 to OrderEventParser. This is what lets onChatMessage cast a
        // type-200 MsgInfo to OrderEventParser.
        DsExtendParser.registerType(200, OrderEventParser.class);
        // Adds this service as a bind-success handler on the module and registers the module with
        // the modules manager again.
        ResourceBinderModule resourceBinderModule = xmppClient.getModule(ResourceBinderModule.class);
        resourceBinderModule.addResourceBindSuccessHandler(this);
        xmppClient.getModulesManager().register(resourceBinderModule);
        wawaManager = new GameClient(xmppClient);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each bind gets a new LocalBinder, but every binder returns this same service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void setChatNotifier(ChatFormatter chatNotifier) {
        this.chatNotifier = chatNotifier;
    }

    /**
     * Called by DsMessageApi.sendAck, which nothing in this tree calls; no ack stanza for these ids exists in
     * the tree, so they are only logged.
     */
    public void sendAck(int[] ids) {
        XmppLog.debug("DS-XMPP", "sendAck " + java.util.Arrays.toString(ids));
    }

    /**
     * Stores the caller's array as given, without copying it. Later changes to its elements
     * therefore take effect in encodeExtendMessage for every instance.
     */
    public void setAllowedMsgTypes(int[] allowedMsgTypes) {
        ALLOWED_MSG_TYPES = allowedMsgTypes;
    }


    /**
     * Takes the uid from the UserInfo returned by disconnectNow, and returns null when that call
     * returns null.
     */
    public String getSelfId() {
        UserInfo userInfo = disconnectNow();
        return userInfo == null ? null : userInfo.getUid();
    }

    /**
     * True only for a non-null user whose uid is non-empty and equal to getSelfId(). For example,
     * uid "42" with self id "42" gives true, and uid "42" with self id null gives false.
     */
    private boolean isSelf(UserInfo userInfo) {
        boolean result = false;
        if (userInfo != null) {
            String uid = userInfo.getUid();
            final String selfId = getSelfId();
            if (!TextUtils.isEmpty(uid) && uid.equals(selfId))
                result = true;
        }
        return result;
    }


    /**
     * Dispatches on the message type taken from the extend info. A message with no extend or no
     * MsgInfo is logged and dropped. Each branch decides whether the message is stored and
     * notified, or only notified.
     */
    @Override
    protected final void deliverMessage(final String roomId, final DsMessageInfo msg) {
        ExtendInfo extend = msg.getExtend();
        if (extend == null) {
            XmppLog.debug("Xmpp", "extend == null");
        } else {
            final UserInfo userInfo = extend.getUser();
            MsgInfo msgInfo = extend.getMsg();
            if (msgInfo == null) {
                XmppLog.debug("Xmpp", "extend.getMsg == null");
            } else { // if msgInfo is not null

                int msgType = msgInfo.getType();

                // Type -2 with a user: if the user is the current account, room listeners are told
                // its affiliation from this message, then the message is stored and notified.
                // Without a user it is dropped.
                if (msgType == -2) {
                    if (userInfo != null) {
                        if (isSelf(userInfo))
                            refreshAffiliation(roomId, msg.getAffiliation());
                        sendRoomMessage(roomId, msg, false);
                    }
                } else if (msgType == -3) {
                    sendRoomMessage(roomId, msg, false);
                    refreshAffiliation(roomId, (Affiliation) null);
                } else if (msgType == -1) {
                    if (userInfo != null) {
                        if (isSelf(userInfo)) {
                            refreshAffiliation(roomId, msg.getAffiliation());
                        }
                        // Gifted messages are always stored. An extra TYPE_ROOM_ENTER notice is
                        // appended (isAdd true) when the level tier of "dwlv" or the
                        // "enter_privilege" value is above zero. For example, enter_privilege "1"
                        // gives 1 > 0 and adds the notice.
                        if (msg.isGifted()) {
                            sendRoomMessage(roomId, msg, false);
                            int dwlv = UserLevels.getLevelTier(FormatUtil.stringToInt(userInfo.getExtra("dwlv")));
                            int enter_privilege = FormatUtil.stringToInt(userInfo.getExtra("enter_privilege"));
                            if (dwlv > 0 || enter_privilege > 0) {
                                // 额外发送一条进入提示
                                sendRoomMessage(roomId, buildMessage(TYPE_ROOM_ENTER, userInfo, msg.getAffiliation()), true);
                            }
                        } else {
                            // A non-gifted message from an outcast is dropped. Any other
                            // affiliation is stored and notified.
                            if (Affiliation.outcast != msg.getAffiliation()) {
                                sendRoomMessage(roomId, msg, false);
                            }
                        }
                    }
                } else if (msgType == 0) {
                    if (userInfo != null)
                        sendRoomMessage(roomId, msg, false);
                } else if (msgType == 1) {
                    String liveId = ((DsGiftExtend)msgInfo).getRoomId();
                    // 属于其他直播间的消息只通知，不保存
                    if (TextUtils.isEmpty(liveId) || ("live-chat-" + liveId).equals(roomId))
                        sendRoomMessage(roomId, msg,false) ;
                    else
                        notifyRoomMessage(roomId, msg,false,false);
                } else if (msgType == 2) {
                    // Types 2, 3, 4, 5, 110, 111 and 100 are stored and notified unchanged.
                    sendRoomMessage(roomId, msg, false);
                } else if (msgType == 3) {
                    sendRoomMessage(roomId, msg, false);
                } else if (msgType == 4) {
                    sendRoomMessage(roomId, msg, false);
                } else if (msgType == 5) {
                    sendRoomMessage(roomId, msg, false);
                } else if (msgType == 110) {
                    sendRoomMessage(roomId, msg, false);
                } else if (msgType == 111) {
                    sendRoomMessage(roomId, msg, false);
                } else if (msgType == 100) {
                    sendRoomMessage(roomId, msg, false);
                } else {
                    // Any other type is logged and dropped here, including 6, 10 and 200, even
                    // though they are in ALLOWED_MSG_TYPES.
                    XmppLog.debug("Xmpp", "msg type " + msgType + " is not support.");
                }
            }
        }
    }


    /**
     * Builds a local message with the given type, user and affiliation, as deliverMessage does for
     * the entry notice.
     */
    private DsMessageInfo buildMessage(final int type, final UserInfo user, final Affiliation a) {
        DsMessageInfo extendMessage = new DsMessageInfo();
        ExtendInfo extend = new ExtendInfo();
        extend.setMsg(new MsgInfo(type));
        extend.setUser(user);
        extendMessage.setAffiliation(a);
        extendMessage.setExtend(extend);
        return extendMessage;
    }

    /**
     * Builds a local message that has only a type. Its user and affiliation are not set.
     */
    private DsMessageInfo buildMessage(final int type) {
        DsMessageInfo extendMessage = new DsMessageInfo();
        ExtendInfo extend = new ExtendInfo();
        extendMessage.setExtend(extend);
        extend.setMsg(new MsgInfo(type));
        return extendMessage;
    }

    /**
     * 刷新房间身份
     */
    protected void refreshAffiliation(final String roomId, final Affiliation affilition) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (roomListeners) {
                    ArrayList<RoomCallback> list = roomListeners.get(roomId);

                    if (list != null && list.size() > 0) {
                        for (RoomCallback roomCallback : list) {
                            roomCallback.refreshRoomAffiStatus(affilition);
                        }
                    }
                }
            }
        });
    }


    /**
     * Runs on the main thread under the roomListeners lock. A message of a type not in
     * ALLOWED_MSG_TYPES is neither stored nor delivered, even when isStore is true. Callbacks are
     * called while the room's list is being iterated, so they must not add or remove listeners for
     * the same room during that call.
     */
    protected void notifyRoomMessage(final String roomId, final DsMessageInfo msg, final boolean isAdd, final boolean isStore) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (roomListeners) {
                    ArrayList<RoomCallback> list = roomListeners.get(roomId);
                    if (encodeExtendMessage(msg)) {
                        if (isStore)
                            DsXmppService.addExtendMessage(roomId, msg, isAdd);
                        if (list != null && list.size() > 0) {
                            for (RoomCallback roomCallback : list) {
                                roomCallback.refreshRoomMsg(msg);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The storing variant of notifyRoomMessage. isAdd is passed through to
     * DsXmppService.addExtendMessage.
     */
    protected void sendRoomMessage(final String roomId, final DsMessageInfo msg, final boolean isAdd) {
        notifyRoomMessage(roomId, msg, isAdd, true);
    }



    /**
     * Linear scan of ALLOWED_MSG_TYPES. Returns false when the message has no extend or no
     * MsgInfo, so such messages never reach storage or listeners.
     */
    private boolean encodeExtendMessage(final DsMessageInfo extendMessage) {
        ExtendInfo extend = extendMessage.getExtend();
        if (extend != null && extend.getMsg() != null) {
            int msgType = extend.getMsg().getType();
            for (int ALLOWED_MSG_TYPE : ALLOWED_MSG_TYPES) {
                if (ALLOWED_MSG_TYPE == msgType) {
                    //输入的msg type 是允许的类型
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Creates the room's list on first use. A callback already in the list, as judged by equals,
     * is not added twice, so it is notified once per message.
     */
    public void addRoomListener(String roomId, RoomCallback callback) {
        synchronized (roomListeners) {
            if (!roomListeners.keySet().contains(roomId))
                roomListeners.put(roomId, new ArrayList<RoomCallback>());
            ArrayList<RoomCallback> list = roomListeners.get(roomId);

            if (!list.contains(callback))
                list.add(callback);
        }
    }


    /**
     * Ignores a room with no list. The room's list stays in the map even after it becomes empty.
     */
    public void removeRoomListener(String roomId, RoomCallback callback) {
        synchronized (roomListeners) {
            ArrayList<RoomCallback> list = roomListeners.get(roomId);
            if (list != null)
                list.remove(callback);
        }
    }


    /**
     * Asks the server for the affiliation list of the room named localPart on the configured room
     * domain. On success, every returned item is added to the local Room as an occupant, but only
     * occupants whose affiliation matches are passed to the callback. Errors and timeouts are only
     * logged, and the callback is not called. The callback is also not called when getRoom finds
     * no room.
     */
    public void loadAffiliationList(String localPart, final Affiliation affiliation, final RoomCallback callback) {
        MucModule.MucAffiliationItemsAsyncCallback mucCallback = new MucModule.MucAffiliationItemsAsyncCallback() {
            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                XmppLog.debug("DS-XMPP", "getAffiliationList onError");
            }

            @Override
            public void onTimeout() throws JaxmppException {
                XmppLog.debug("DS-XMPP", "getAffiliationList onTimeout");
            }

            @Override
            public void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> listItem) {
                XmppLog.debug("DS-XMPP", " onRoomOccupantsReceived");
                Room room = getRoom(roomJid);
                if (room != null) {
                    List<Occupant> resultList = new ArrayList<Occupant>();

                    for (DiscoveryModule.Item item : listItem) {
                        Occupant occupant = new Occupant(item.getJid(),item.getName(),item.getAffiliation(),item.getExtend());
                        // The matching occupant is added to the result before room.add runs. If
                        // room.add throws XMLException, the error is swallowed: that occupant
                        // still reaches the callback, and the loop goes on to the next item.
                        try {
                            if (item.getAffiliation() == affiliation) {
                                resultList.add(occupant);
                            }
                            room.add(occupant);
                        } catch (XMLException e) {
                        }
                    }

                    if (callback != null) {
                        callback.onRoomOccupantsReceived(resultList);
                    }
                }
            }
        };

        queryAffiliation(localPart, getConfig().getRoomDomain(), mucCallback);
    }

    /**
     * refreshRoomAffiStatus and refreshRoomMsg are called on the main thread through mainHandler.
     * onRoomOccupantsReceived is called from the affiliation query's response callback.
     */
    public interface RoomCallback {

        public void onRoomOccupantsReceived(List<Occupant> listRoomOccupants);

        public void refreshRoomAffiStatus(Affiliation affiliation);

        public void refreshRoomMsg(DsMessageInfo extendMessage);


    }

    /**
     * Turns a one-to-one message into a Chat row and a ChatHistory row keyed by the current user's
     * uid and the peer's uid. Type 10 is ignored once the superclass has handled the message.
     */
    @Override
    protected void onChatMessage(String roomId,ExtendMessage extendMessage) {
        super.onChatMessage(roomId,extendMessage);
        MsgInfo msgInfo = extendMessage.getExtend().getMsg();
        int type = msgInfo.getType();
        if (type == 10) {
            return;
        }
        Chat chat = new Chat();
        // Received chats are marked 2. The locally made notice in onItemUpdated is marked 1.
        chat.sendReceive = 2;
        chat.type = type;
        UserInfo userInfo = extendMessage.getExtend().getUser();
        // The current account's uid, as a string, is the owner key of every row written here.
        User user = UserController.getInstance(this).loadUser();
        int uid = user.getUid();
        chat.fromUid = userInfo.getUid();
        chat.headUrl = userInfo.getHeadimg();
        chat.nick = userInfo.getNick();
        chat.curTime = extendMessage.getTimestamp();
        chat.uid = uid + "";
        chat.content = msgInfo.getContext();
        chat._id = null;

        ChatHistory chatHistory = new ChatHistory();
        chatHistory.fromUid = userInfo.getUid();
        chatHistory.headUrl = userInfo.getHeadimg();
        chatHistory.curTime = extendMessage.getTimestamp();
        chatHistory.uid = uid + "";
        chatHistory.fromNick = userInfo.getNick();
        chatHistory.sex = userInfo.getSex();
        chatHistory.toNick = userInfo.getNick();
        chatHistory.content = msgInfo.getContext();
        chatHistory._id = null;

        // Type 200 is an order event, and the cast is valid because onCreate registered
        // OrderEventParser for 200. If the current user is the order's uid, the peer is the dashen
        // uid and the role is "0"; otherwise the peer is the order's uid and the role is "1". For
        // example, user 42 with order uid "42" chats with getDashenUid(). The message text is
        // replaced by a fixed order notice.
        if (type == 200) {
            OrderEventParser eventParser = (OrderEventParser) msgInfo;
            OrderEvent event = eventParser.toOrderEvent();

            String chatUid;
            if (user.getUid() == FormatUtil.stringToInt(eventParser.getUid())) {
                chatUid = eventParser.getDashenUid();
                event.setRole_type("0");
            } else {
                chatUid = eventParser.getUid();
                event.setRole_type("1");
            }
            long id = FormatUtil.toLong(eventParser.getId());
            chat.setDataId(id);
            chat.fromUid = chatUid;
            chat.content = "你有新的订单消息";

            chatHistory.setDataId(id);
            chatHistory.fromUid = chatUid;
            chatHistory.content = "你有新的订单消息";

            OrderEventManager orderEventManager = OrderEventManager.getInstance(this);
            // Deleting before inserting replaces any stored copy of the same event instead of
            // adding a second one.
            orderEventManager.deleteEvent(event);
            orderEventManager.insertEvent(event);

            // Fetches the order's full action log in the background and replaces the stored events
            // when it arrives.
            loadOrderActions(eventParser.getOrderId());
        }
        ChatDBManager chatDBManager = ChatDBManager.getInstance(this);
        // showTime is set when this peer has no earlier chat, or when the latest one is more than
        // 60,000 ms older than the current clock. For example, a chat 30 s old leaves showTime
        // unset, and one 2 min old sets it to now.
        Chat curChat = chatDBManager.queryLatestChat(uid + "", chat.fromUid);
        if (curChat != null) {
            if (System.currentTimeMillis() - curChat.curTime > 60 * 1000) {
                chat.showTime = System.currentTimeMillis();
            }
        } else {
            chat.showTime = System.currentTimeMillis();
        }

        // Stays empty without a notifier. In that case isAsk is false unless the peer uid is
        // itself empty.
        String chatFormat = "";
        if (chatNotifier != null) {
            chatFormat = chatNotifier.formatChat(chat);
        }

        // When the formatted string equals the peer uid, the global unread counter and the row's
        // num are not incremented.
        boolean isAsk = chatHistory.fromUid.equals(chatFormat);
        // Only types 6, 0 and 200 are written and broadcast. Other types are built but not saved.
        if (chat.type.intValue() == 6 || chat.type.intValue() == 0 || chat.type.intValue() == 200) {
            ChatHistoryDBManager chatHistoryDBManager = ChatHistoryDBManager.getInstance(this);
            // The lock keeps two messages from the same peer from both inserting a row, or from
            // losing a num increment between the query and the write.
            synchronized (historyLock) {
                ChatHistory temChatHistory = chatHistoryDBManager.queryOne(chat.uid, chat.fromUid);

                if (!isAsk) {
                    SharedPrefs.setChatUnread(SharedPrefs.getChatUnread() + 1);
                    if (temChatHistory != null) {
                        // num counts unread messages from this peer: the previous row's count plus
                        // one, or 1 for a new row.
                        chatHistory.num = temChatHistory.num + 1;

                    } else {
                        chatHistory.num = 1;
                    }
                }

                // Reuses the existing row id, so each owner and peer pair keeps a single history
                // row that is updated in place.
                if (temChatHistory != null) {
                    chatHistory._id = temChatHistory._id;
                    chatHistoryDBManager.updateHistory(chatHistory);
                    XmppLog.log("updateUser[" + chatHistory._id + "]");
                } else {
                    long insert = chatHistoryDBManager.insertHistory(chatHistory);
                    chatHistory._id = insert;
                    XmppLog.log("insertChatHistory[" + insert + "]");
                }

                chatDBManager.insertChat(chat);
            }

            // With no nick in the message, the peer's profile is fetched and the same row updated
            // later. The broadcast is sent now and again after that fetch.
            if (FormatUtil.isEmpty(chatHistory.getFromNick())) {
                loadUserInfo(uid, FormatUtil.stringToInt(chatHistory.fromUid), chatHistoryDBManager, chatHistory);
            }
            Intent intent = new Intent(HISTORY_CHANGE_ACTION);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        }
    }

    /**
     * On success, overwrites the nick, head image and sex on the same ChatHistory object, whose
     * _id was set by the earlier insert or update, writes the row and broadcasts the change. An
     * unsuccessful result changes nothing.
     */
    private void loadUserInfo(int myUid, int toUid, final ChatHistoryDBManager dbManager,
                              final ChatHistory chatHistory) {
        XmppLog.log("loadUserInfo[" + toUid + "]");
        ApiClient.getInstance(this).getUserInfoByUid(toUid, myUid, new Callback<UserResult>() {
            @Override
            public void onCallback(UserResult userResult) {
                if (userResult.isSuccess()) {
                    User user = userResult.getUser();
                    chatHistory.setFromNick(user.getNick());
                    chatHistory.setHeadUrl(user.getHead_image_url());
                    chatHistory.setSex(String.valueOf(user.getSex()));
                    dbManager.updateHistory(chatHistory);
                    XmppLog.log("updateUser[" + chatHistory.getUid() + "]");
                    Intent intent = new Intent(HISTORY_CHANGE_ACTION);
                    LocalBroadcastManager.getInstance(DsXmppServiceImpl.this).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Fetches the order's action log and copies the nested early-start, refund, order and game
     * fields onto each action as flat fields before they replace the stored events. A null or
     * empty log returns without replacing anything or notifying.
     */
    private void loadOrderActions(final String orderId) {
        final OrderEventManager eventManager = OrderEventManager.getInstance(this);
        ApiClient.getInstance(this).getOrderActionLog(orderId, new Callback<OrderActionListResult>() {
            @Override
            public void onCallback(OrderActionListResult result) {
                if (result.isSuccess()) {
                    ArrayList<OrderAction> list = (ArrayList<OrderAction>) result.getResult_data();
                    ArrayList<OrderEvent> events = new ArrayList<OrderEvent>();
                    if (list == null || list.isEmpty())
                        return;
                    for (OrderAction action : list) {
                        // Early-start and refund records are optional and copied only when
                        // present.
                        OrderStatus earlyStartStatus = action.getEarly_start_record();
                        if (earlyStartStatus != null) {
                            action.setEarly_start_id(earlyStartStatus.getId());
                            action.setEarly_start_status(earlyStartStatus.getStatus());
                        }

                        OrderStatus refundStatus = action.getOrder_refund();
                        if (refundStatus != null) {
                            action.setRefund_order_id(refundStatus.getId());
                            action.setRefund_order_type(refundStatus.getType());
                            action.setRefund_order_reason(refundStatus.getReason());
                            action.setRefund_order_status(refundStatus.getStatus());
                        }
                        // Unlike the early-start and refund records, each action's order and its
                        // game are read without null checks, so every action must carry both.
                        PlayOrder order = action.getOrder();
                        PlayGame g = order.getGame();
                        action.setOrder_game_id(g.getId());
                        action.setOrder_game_name(g.getName());
                        action.setOrder_game_icon(g.getIcon());

                        action.setOrder_start_time(order.getStart_time());
                        action.setOrder_quantity(order.getQuantity());
                        action.setOrder_unit(order.getUnit());
                        action.setOrder_status(order.getStatus());
                        // OrderAction items are added to an OrderEvent list, so replaceEvents
                        // stores them as events.
                        events.add(action);
                    }
                    eventManager.replaceEvents(events);

                    if (chatNotifier != null) {
                        // A null chat passed to formatChat serves as the signal that order events
                        // changed.
                        chatNotifier.formatChat(null);
                    }

                    XmppLog.log("loadOrderActionEvent [" + orderId + "] size = " + events.size());
                }
            }
        });
    }

    /**
     * Looks up a stored request for the current uid and the requester's localpart. If a stored
     * request has isMy set, the subscription is accepted at once; any other stored request is left
     * as it is. With no stored request, the requester's profile is fetched to build one.
     */
    @Override
    public void onSubscribeRequest(SessionObject sessionObject, Presence stanza, final BareJID barejid) {
        super.onSubscribeRequest(sessionObject, stanza, barejid);
        final String localpart = barejid.getLocalpart();
        try {
            XmppLog.info("DS-XMPP", stanza.getAsString() + "\r\n localpart = " + localpart);
        } catch (XMLException e) {
            e.printStackTrace();
        }

        // Kept final so that the profile callback below uses the uid read when the request
        // arrived.
        final int uid = UserController.getInstance(this).loadUser().getUid();

        final AskFriendDbManager askFriendDbManager = AskFriendDbManager.getInstance(this);
        AskFriend queryAskFriend = askFriendDbManager.queryOne(String.valueOf(uid), localpart);
        final Presence f_stanza = stanza;
        if (queryAskFriend != null) {
            if (queryAskFriend.getIsMy()) {
                JID jid = JID.jidInstance(barejid);
                acceptSubscription(jid);
            }
        } else {
            // The requester's localpart is parsed as a numeric uid for the profile lookup.
            final int toUid = FormatUtil.stringToInt(localpart);
            ApiClient.getInstance(this).getUserInfoByUid(toUid, uid, new Callback<UserResult>() {
                @Override
                public void onCallback(UserResult userResult) {
                    if (userResult.isSuccess()) {
                        User fUser = userResult.getUser();
                        AskFriend askFriend = new AskFriend();
                        askFriend.set_id(null);
                        askFriend.setSex(fUser.getSex() + "");
                        askFriend.setNick(fUser.getNick());
                        askFriend.setUid(String.valueOf(uid));
                        askFriend.setToUid(fUser.getUid() + "");
                        askFriend.setHeadUrl(fUser.getHead_image_url());
                        askFriend.setIsFriend(false);
                        askFriend.setIsMy(false);
                        try {
                            askFriend.setStatus(f_stanza.getStatus());
                        } catch (XMLException e) {
                            e.printStackTrace();
                        }

                        // Queried again inside the callback because a record may have been written
                        // while the fetch ran. Only a new insert increments the friend and chat
                        // unread counters, so a repeated request updates the record without
                        // counting twice.
                        AskFriend queryAskFriend = askFriendDbManager.queryOne(String.valueOf(uid), localpart);
                        if (queryAskFriend != null) {
                            askFriend.set_id(queryAskFriend.get_id());
                            askFriendDbManager.updateFriend(askFriend);
                        } else {
                            SharedPrefs.setFriendUnread(SharedPrefs.getFriendUnread() + 1);
                            SharedPrefs.setChatUnread(SharedPrefs.getChatUnread() + 1);
                            askFriendDbManager.insertFriend(askFriend);
                        }

                    }
                }
            });
        }

    }

    /**
     * Deletes the stored request for the current uid and the contact's localpart once that contact
     * unsubscribes.
     */
    @Override
    public void onContactUnsubscribed(SessionObject sessionObject, Presence stanza, BareJID jid) {
        super.onContactUnsubscribed(sessionObject, stanza, jid);
        XmppLog.debug("DS-XMPP", "onContactUnsubscribed::" + stanza.toString());
        String localpart = jid.getLocalpart();
        int uid = UserController.getInstance(this).loadUser().getUid();
        AskFriendDbManager.getInstance(this).deleteByKeys(uid + "", localpart);
    }

    /**
     * When the added roster item has a two-way subscription, an existing request for that contact
     * is marked as a friend. The write is skipped when the request is already a friend or there is
     * none.
     */
    @Override
    public void onItemAdded(SessionObject sessionObject, RosterItem rosterItem, Set<String> set) {
        super.onItemAdded(sessionObject, rosterItem, set);
        RosterItem.Subscription subscription = rosterItem.getSubscription();
        String subscriptionStr = "subscription null";
        if (subscription != null) {
            subscriptionStr = subscription.toString();
        }
        XmppLog.debug("DS-XMPP", "onItemAdded--" + rosterItem.getJid().getLocalpart()
                + "---id " + subscriptionStr);
        User user = UserController.getInstance(this).loadUser();

        if (RosterItem.Subscription.both == subscription) {
            AskFriendDbManager askFriendDbManager = AskFriendDbManager.getInstance(this);
            AskFriend askFriend = askFriendDbManager.queryOne(user.getUid() + "", rosterItem.getJid().getLocalpart());
            if (askFriend != null && !askFriend.getIsFriend()) {
                askFriend.setIsFriend(true);
                askFriendDbManager.updateFriend(askFriend);

            }
        } else if (RosterItem.Subscription.none == subscription) {
        }
    }

    /**
     * A roster item removed with subscription remove or none deletes both the chat history row and
     * the request record stored for that contact under the current uid.
     */
    @Override
    public void onItemRemoved(SessionObject sessionObject, RosterItem rosterItem, Set<String> set) {
        RosterItem.Subscription subscription = rosterItem.getSubscription();
        String subscriptionStr = "subscription null";
        if (subscription != null) {
            subscriptionStr = subscription.toString();
        }
        XmppLog.info("DS-XMPP", "onItemRemoved--" + rosterItem.getJid().getLocalpart()
                + "---id" + subscriptionStr);

        String localpart = rosterItem.getJid().getLocalpart();
        User user = UserController.getInstance(this).loadUser();

        if (RosterItem.Subscription.remove == subscription || RosterItem.Subscription.none == subscription) {
            XmppLog.debug("xmpp", "onItemRemoved--" + localpart + "---id" + subscriptionStr);

            ChatHistoryDBManager chatHistoryDBManager = ChatHistoryDBManager
                    .getInstance(this);
            chatHistoryDBManager.deleteByKeys(user.getUid() + "", rosterItem.getJid().getLocalpart());

            AskFriendDbManager askFriendDbManager = AskFriendDbManager.getInstance(this);
            askFriendDbManager.deleteByKeys(user.getUid() + "", localpart);
        }
    }

    /**
     * True only when the roster store holds the contact with a two-way subscription. Returns false
     * when the roster module is unavailable.
     */
    public boolean isFriend(BareJID jid) {
        boolean isFriend = false;
        RosterModule rosterModule = getRosterModule();
        if (rosterModule != null) {
            RosterItem rosterItem = rosterModule.getRosterStore().get(jid);
            isFriend = rosterItem != null && (rosterItem.getSubscription() == RosterItem.Subscription.both);
        }


        return isFriend;
    }

    /**
     * Any stored presence for the bare JID counts as online, whatever its type. Returns false when
     * the presence module is unavailable.
     */
    public boolean isOnline(BareJID jid) {
        boolean isOnline = false;
        PresenceModule presenceModule = getPresenceModule();
        if (presenceModule != null) {
            Map<String, Presence> presences = presenceModule.getPresenceStore().getPresences(jid);
            if (presences != null && presences.values() != null && presences.values().size() > 0) {
                isOnline = true;
            }
        }


        return isOnline;
    }

    /**
     * A subscription of none removes the item from the local roster store. A two-way subscription
     * marks an existing request as a friend. If the other side started the request (isMy false), a
     * fixed greeting is sent to them, and a local notice is written as a chat and a history row.
     */
    @Override
    public void onItemUpdated(SessionObject sessionObject, RosterItem rosterItem, RosterModule.Action action, Set<String> set) {
        RosterItem.Subscription subscription = rosterItem.getSubscription();
        String subscriptionStr = "subscription null";
        if (subscription != null) {
            subscriptionStr = subscription.toString();
        }
        XmppLog.debug("DS-XMPP", "onItemUpdated--" + rosterItem.getJid().getLocalpart()
                + "---id" + subscriptionStr);

        User user = UserController.getInstance(this).loadUser();
        String localpart = rosterItem.getJid().getLocalpart();

        if (RosterItem.Subscription.none == subscription) {
            try {
                getRosterModule().getRosterStore().remove(rosterItem.getJid());
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        } else if (RosterItem.Subscription.both == subscription) {
            AskFriend askFriend = AskFriendDbManager.getInstance(this).queryOne(user.getUid() + "", localpart);
            if (askFriend != null) {
                askFriend.setIsFriend(true);
                MsgInfo msgInfo = new MsgInfo(0);
                msgInfo.setType(0);

                if (!askFriend.getIsMy()) {
                    UserInfo userInfo = null;
                    // Sends a fixed text to the requester's uid as a type 0 message.
                    sendMessage(askFriend.getToUid(), null, "我同意了你的好友验证请求，我们可以开始聊天了~", 0, null);

                    Chat chat = new Chat();
                    chat.sendReceive = 1;
                    chat.fromUid = askFriend.getToUid();
                    chat.uid = askFriend.getUid();
                    chat.type = 0;
                    chat._id = null;
                    chat.content = "你已经添加了" + askFriend.getNick() + "，可以开始聊天了";
                    chat.headUrl = askFriend.getHeadUrl();
                    chat.curTime = System.currentTimeMillis();
                    ChatDBManager chatDBManager = ChatDBManager.getInstance(this);
                    ChatHistoryDBManager chatHistoryDBManager = ChatHistoryDBManager.getInstance(this);
                    Chat curChat = chatDBManager.queryLatestChat(askFriend.getUid(), askFriend.getToUid());
                    // Applies the same 60,000 ms rule as onChatMessage to decide whether the
                    // notice shows a time.
                    if (curChat != null) {
                        if (System.currentTimeMillis() - curChat.curTime > 60 * 1000) {
                            chat.showTime = System.currentTimeMillis();
                        }
                    } else {
                        chat.showTime = System.currentTimeMillis();
                    }
                    chatDBManager.insertChat(chat);

                    ChatHistory chatHistory = new ChatHistory();
                    chatHistory.fromUid = askFriend.getToUid();
                    chatHistory.uid = askFriend.getUid();
                    chatHistory.fromNick = user.getNick();
                    chatHistory.toNick = askFriend.getNick();
                    chatHistory.sex = askFriend.getSex();
                    chatHistory.curTime = System.currentTimeMillis();
                    chatHistory.headUrl = askFriend.getHeadUrl();
                    // num is 0 so the notice adds no unread count. The row is updated in place
                    // when one exists for the pair, and inserted otherwise.
                    chatHistory.num = 0;
                    chatHistory._id = null;
                    chatHistory.content = "你已经添加了" + askFriend.getNick() + "，可以开始聊天了";

                    ChatHistory temChatHistory = chatHistoryDBManager.queryOne(chat.uid, chat.fromUid);
                    if (temChatHistory != null) {
                        chatHistory._id = temChatHistory._id;
                        ChatHistoryDBManager.getInstance(this).updateHistory(chatHistory);
                    } else {
                        ChatHistoryDBManager.getInstance(this).insertHistory(chatHistory);
                    }
                }

                // The request is written with isFriend true whenever a record exists, whichever
                // side started it.
                AskFriendDbManager.getInstance(this).updateFriend(askFriend);
            }


        }
    }


}
