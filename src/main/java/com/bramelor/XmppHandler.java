/*
 * Connects the app to a bound DssXmppService for XMPP chat. It fetches the server config over
 * HTTP, logs in, joins a live chat room, loads that room's occupants and affiliations, sends
 * messages, manages friends and grants room roles. Network work is queued to mAsyncHandler on a
 * private HandlerThread, which calls back into the same methods with sync=false, or into loginXmpp
 * and grant. Events from the registered MessgeReceiver are posted to MsgHandler and passed on to
 * mFragment, the chat and extend receivers, the listeners and the local chat databases. One
 * instance, created by getInstance and dropped by release, holds this shared state, and room calls
 * need setOnlive to have set mFragment and mLoginInfo first.
 */
package com.bramelor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.XmppConfigResult;
import com.bramelor.utils.LogUtils;
import com.bramelor.utils.SpUtils;
import com.bramelor.xmpp.XMPPConfigureInfo;
import com.bramelor.xmpp.XmppLoginInfo;
import com.bramelor.xmpp.db.ChatDBManager;
import com.bramelor.xmpp.db.ChatHistoryDBManager;
import com.bramelor.xmpp.extend.dss.DssXmppService;
import com.bramelor.xmpp.extend.dss.MessgeReceiver;
import com.bramelor.xmpp.extend.node.Extend;
import com.bramelor.xmpp.extend.node.ExtendMsg;
import com.bramelor.xmpp.extend.node.Msg;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.GameManager;
import com.bramelor.xmpp.game.GameRoomInfo;
import com.bramelor.xmpp.interfaces.IGameReceiver;
import com.bramelor.xmpp.interfaces.IXmppCallback;
import com.bramelor.xmpp.interfaces.IXmppChatReceiver;
import com.bramelor.xmpp.interfaces.IXmppExtendReceiver;
import com.bramelor.xmpp.lib.RoomsManager;
import com.bramelor.xmpp.model.Chat;
import com.bramelor.xmpp.model.ChatHistory;
import com.ixsatro.common.model.KillUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.modules.roster.RosterItem;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class XmppHandler implements ServiceConnection, Handler.Callback {
    /**
     * Message codes that handleMessage switches on for mAsyncHandler; MsgHandler handles a
     * different set of codes.
     */
    private static final int GETOCCUPANTLIST = 10000;
    private static final int GETSPECIALAFFILIATIONS = 20000;
    /**
     * Static, so it outlives a release and re-creation of the singleton. It is set only when
     * MsgHandler handles JOIN_ROOM, and grant and getSpecialAffiliations() read it.
     */
    private static RoomsManager.XRoom xRoom;
    /**
     * Holds the newest affiliation list. Each reply replaces the whole list rather than merging
     * into it.
     */
    private List<XmppUser> mAfflications = new ArrayList<XmppUser>();
    /**
     * Holds the newest occupant list, replaced in the same way on each reply.
     */
    private List<Extend> mUsers = new ArrayList<Extend>();
    private static XmppHandler instance;
    private DssXmppService mXmppService;
    private String TAG = "xmpp";
    private XMPPConfigureInfo mConfig;
    private static final int GETXMPPINFO = 5555;
    private static final int GRANT = 30000;
    /**
     * True while the HTTP config request is running. Both login and loginXmpp check it so that
     * only one request runs at a time.
     */
    private boolean isGetConfig;
    private StringBuffer sb;
    private IXmppCallback mFragment;
    private XmppLoginInfo mLoginInfo;
    private IXmppChatReceiver mChatReceiver;
    private IXmppExtendReceiver mExtendReceiver;
    private boolean isJoin;
    private static FriendInviteListener mFriendInveiteListener;
    /**
     * These four fields carry the arguments of the public grant to the handler thread, because the
     * GRANT message has no payload. They hold only the most recent request.
     */
    private Affiliation grantAffiliation;
    private Extend grantExtend;
    private String grantReason;
    private JID grantJid;
    /**
     * The bindService result. unbind checks it so the service is not unbound twice.
     */
    private boolean isBind;
    private String mUid;
    private HistoryListeter mHistoryListener;
    private FriendNewListener mFriendNewListener;
    private NewMessageListener mNewMessageListener;

    private HandlerThread mXmppHandlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
    private Thread xmppInfoT;
    /**
     * Runs handleMessage on mXmppHandlerThread, which keeps discovery, affiliation, grant and
     * config work on that thread.
     */
    private Handler mAsyncHandler;
    private MessgeReceiver receiver;
    private MsgHandler msgHandler;

    /**
     * Holds only a weak reference to the XmppHandler, so queued messages do not keep it alive.
     * Messages that arrive after it has been collected are dropped. It is built with the
     * no-argument Handler constructor, so it runs on the Looper of the thread that first calls
     * getInstance.
     */
    private static class MsgHandler extends Handler {
        WeakReference<XmppHandler> wk;

        public MsgHandler(WeakReference<XmppHandler> wk) {
            this.wk = wk;

        }

        @Override
        public void handleMessage(Message msg) {
            XmppHandler h = wk.get();

            if (h != null) {
                super.handleMessage(msg);
                // The msg.what values are the event codes MessgeReceiver passes to its callbacks.
                switch (msg.what) {
                    case MessgeReceiver.JOIN_ROOM: {
                        // The room is looked up by the live chat id and room domain from
                        // mLoginInfo, so setOnlive must have run first. The two requests that
                        // follow queue work to the background thread, so mFragment hears
                        // setOnYouJoined before either list comes back.
                        xRoom = h.mXmppService.getXRoom(h.mLoginInfo.getXmpp_live_chat_id(), h
                                .mLoginInfo.getXmpp_room_domain());
                        h.getOccupantList(xRoom);
                        h.getSpecialAffiliations(xRoom, true);
                        h.mFragment.setOnYouJoined();
                    }
                    break;
                    case MessgeReceiver.USER_COME:
                        Extend extend = (Extend) msg.obj;
                        h.mFragment.setOnoccupantcomes(extend);
                        break;
                    case MessgeReceiver.USER_LEFT:
                        String roomJID = (String) msg.obj;
                        h.mFragment.setOnoccupantleaved(roomJID);
                        break;
                    case MessgeReceiver.MESSAGE_RECEIVE:
                        ExtendMsg em = (ExtendMsg) msg.obj;
                        h.mFragment.setOnMessageReceived(em);
                        break;
                    case MessgeReceiver.FRIEND_NEW:
                        if (h.mHistoryListener != null) {
                            h.mHistoryListener.onNewFriend();
                        }
                        break;
                    case MessgeReceiver.SINGLE_MESSAGE: {
                        ExtendMsg e = (ExtendMsg) msg.obj;
                        Msg chatMsg = e.getExtend().getMsg();
                        XmppUser xmppUser = e.getExtend().getUser();
                        int type = chatMsg.getType();
                        // Type 10 is a friend invite. It goes only to the static invite listener
                        // and the history listener and is never stored as a chat.
                        if (type == 10) {
                            if (mFriendInveiteListener != null) {
                                mFriendInveiteListener.onInvite(chatMsg.roomID, xmppUser);
                            }
                            if (h.mHistoryListener != null) {
                                h.mHistoryListener.onNewFriend();
                            }
                        } else {
                            Chat chat = new Chat();
                            chat.type = type;
                            chat.toUid = e.getExtend().getUser().getUid();
                            chat.headUrl = e.getExtend().getUser().getHeadimg();
                            chat.curTime = System.currentTimeMillis();
                            // The local user's uid becomes chat.uid, and the sender's uid becomes
                            // toUid, so each conversation is keyed by the pair (me, sender).
                            KillUser user = Controller.getInstance().getUser();
                            chat.uid = user.getUid() + "";
                            chat._id = null;
                            chat.sendReceive = 2;
                            ChatHistory chatHistory = new ChatHistory();
                            chatHistory.toUid = e.getExtend().getUser().getUid();
                            chatHistory.headUrl = e.getExtend().getUser().getHeadimg();
                            chatHistory.curTime = System.currentTimeMillis();
                            chatHistory.uid = user.getUid() + "";
                            chatHistory.sendNick = e.getExtend().getUser().getNick();
                            chatHistory.sex = e.getExtend().getUser().getSex();
                            chatHistory.toNick = e.getExtend().getUser().getNick();
                            chatHistory._id = null;
                            // A missing VIP level is stored as "0" so the history row always has a
                            // value.
                            if (e.getExtend().getUser().getViplv() != null) {
                                chatHistory.viplv = e.getExtend().getUser().getViplv();
                            } else {
                                chatHistory.viplv = "0";
                            }

                            // 0 = text message, 6 = image message
                            if (chat.type == 0) {
                                chat.content = e.getBody();
                                chatHistory.content = e.getBody();
                            } else if (chat.type == Chat.TYPE_PIC) {
                                // Image messages store a fixed preview text in the history row,
                                // and the picture URL goes on the chat itself.
                                chatHistory.content = "发送了一张图片";
                                chat.imgUrl = e.getExtend().getMsg().getFileUrl();
                            }

                            // The existing history row for this pair is read before anything is
                            // written. Its num gives the unread count and its _id is used for the
                            // update further down.
                            ChatHistory mChatHistory = ChatHistoryDBManager.getInstance(
                                    GameShowApp.getInstance()).queryUser(chat.uid, chat.toUid);
                            if (chatHistory.uid.equals(h.mUid)) {
                                if (h.mChatReceiver == null && h.mExtendReceiver != null) {
                                }
                            }

                            Chat mChat = ChatDBManager.getInstance(GameShowApp.getContext())
                                    .queryUser(user.getUid() + "", chat.toUid);
                            // A time label is shown when there is no earlier chat, or when the
                            // last one is more than 60 s old. For example, with a stored curTime
                            // of 1,000,000 and a current time of 1,045,000 the gap is 45,000 ms,
                            // so showTime stays unset. At 1,070,000 the gap is 70,000 ms and
                            // showTime is set.
                            if (mChat != null) {
                                if (System.currentTimeMillis() - mChat.curTime > 60 * 1000) {
                                    chat.showTime = System.currentTimeMillis();
                                }
                            } else {
                                chat.showTime = System.currentTimeMillis();
                            }

                            // Each receiver returns the uid of the conversation it is showing. An
                            // empty string means no receiver is set, and it cannot match a
                            // sender's uid.
                            String chatUid = "";
                            if (h.mChatReceiver != null) {
                                chatUid = h.mChatReceiver.setOnChatReceived(chat);
                            }
                            String extendUid = "";
                            if (h.mExtendReceiver != null) {
                                extendUid = h.mExtendReceiver.setOnChatReceived(e);
                            }
                            // Storage and the badge refresh are skipped only when the extend
                            // receiver shows this sender. The unread count is raised only when
                            // neither receiver shows the sender. For example, if extendUid is
                            // empty and chatUid equals the sender, the message is saved but not
                            // counted as unread.
                            if (!chatHistory.toUid.equals(extendUid)) {
                                if (!chatHistory.toUid.equals(chatUid)) {
                                    if (chat.type == Chat.TYPE_PIC
                                            || chat.type == 0) {
                                        // The global unread counter and the per-conversation num
                                        // both go up by one. A first message from a sender gives
                                        // num = 1, and an existing row with num 3 gives 4.
                                        int chatUnread = SpUtils.getChatUnread();
                                        LogUtils.e("xmpp", "chatUnread:" + chatUnread);
                                        LogUtils.e("xmpp", "chatUnread:" + (chatUnread + 1));
                                        SpUtils.setChatUnread(chatUnread + 1);

                                        if (mChatHistory != null) {
                                            chatHistory.num = mChatHistory.num + 1;
                                        } else {
                                            chatHistory.num = 1;
                                        }
                                    }

                                }
                                // setDot and refreshMessageNum run for any message type, but only
                                // text (0) and image messages are written to the databases.
                                MainActivity.setDot();
                                if (h.mNewMessageListener != null)
                                    // 每次收到消息通知fragment刷新
                                    h.mNewMessageListener.refreshMessageNum();
                                if (chat.type == Chat.TYPE_PIC
                                        || chat.type == 0) {
                                    ChatDBManager.getInstance(GameShowApp.getContext()).insertChat(
                                            chat);
                                }
                                // Reusing the stored _id makes updateUser overwrite the existing
                                // row for the pair. Otherwise a new history row is inserted.
                                if (mChatHistory != null) {
                                    chatHistory._id = mChatHistory._id;
                                    if (chat.type == Chat.TYPE_PIC
                                            || chat.type == 0) {
                                        ChatHistoryDBManager.getInstance(GameShowApp.getContext())
                                                .updateUser(chatHistory);
                                    }
                                } else {
                                    if (chat.type == Chat.TYPE_PIC
                                            || chat.type == 0) {
                                        ChatHistoryDBManager.getInstance(GameShowApp.getContext())
                                                .insertChatHistory(chatHistory);
                                    }
                                }
                            }
                            // The history listener is told after every non-invite single message,
                            // including those shown by an open receiver.
                            if (h.mHistoryListener != null) {
                                h.mHistoryListener.onHistoryChange();
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    ;

    private void initReceiver() {
    }

    /**
     * The thread must be started before getLooper, or mAsyncHandler would have no looper.
     * bindService connects asynchronously, so mXmppService stays null until onServiceConnected
     * runs. The receiver is registered on the application object, and release unregisters it.
     */
    private XmppHandler() {
        mXmppHandlerThread.start();
        mAsyncHandler = new Handler(mXmppHandlerThread.getLooper(), this);
        Intent service = new Intent(GameShowApp.getContext(), DssXmppService.class);
        isBind = GameShowApp.getContext().getApplicationContext()
                .bindService(service, this, Context.BIND_AUTO_CREATE);

        msgHandler = new MsgHandler(new WeakReference<>(this));

        // Each callback wraps its event code and payload in a Message so that MsgHandler handles
        // them on its own looper, one at a time.
        receiver = new MessgeReceiver() {

            @Override
            protected void onUserReceived(int event, Extend e) {
                Message msg = Message.obtain();
                msg.what = event;
                msg.obj = e;
                msgHandler.sendMessage(msg);
            }

            @Override
            protected void onExtendMsgReceived(int event, ExtendMsg e) {
                Message msg = Message.obtain();
                msg.what = event;
                msg.obj = e;
                msgHandler.sendMessage(msg);
            }

            @Override
            protected void onOccupantLeave(int event, String roomJID) {
                Message msg = Message.obtain();
                msg.what = event;
                msg.obj = roomJID;
                msgHandler.sendMessage(msg);
            }

            @Override
            protected void onFriendNew(int event) {
                Message msg = Message.obtain();
                msg.what = event;
                msgHandler.sendMessage(msg);
            }

            @Override
            protected void onAffiliationChanged(Extend changedUser, Affiliation from, Affiliation to) {
                // Unlike the other callbacks, this one calls mFragment directly instead of posting
                // through msgHandler.
                mFragment.setOnAffiliationChanged(changedUser, from, to);
            }
        };
        IntentFilter intentFilter = new IntentFilter(MessgeReceiver.ACTION);
        GameShowApp.getInstance().registerReceiver(receiver, intentFilter);

    }

    public void init() {

    }

    /**
     * Without a config, this queues one config fetch; removeMessages drops any fetch already
     * waiting. Once loginXmpp stores the config, it calls login again, and the config branch runs.
     * If the service is not yet bound, onServiceConnected does the login instead.
     */
    public void login() {
        if (mConfig == null) {
            if (!isGetConfig) {
                mAsyncHandler.removeMessages(GETXMPPINFO);
                mAsyncHandler.sendEmptyMessage(GETXMPPINFO);
            }
        } else {
            if (mXmppService != null) {
                mXmppService.login(mConfig);
            }
        }
    }

    /**
     * The instance is created at most once under the class lock. Every caller after that gets the
     * same handler, thread and binding until release clears it.
     */
    public static XmppHandler getInstance() {
        if (instance == null) {
            synchronized (XmppHandler.class) {
                if (instance == null) {
                    instance = new XmppHandler();
                }
            }
        }
        return instance;
    }

    public void setNewMessageListener(NewMessageListener l) {
        mNewMessageListener = l;
    }

    /**
     * Clears the message listener, so MsgHandler stops calling refreshMessageNum.
     */
    public void registerNewMessageListener() {
        mNewMessageListener = null;
    }

    public static void setmFriendInveiteListener(FriendInviteListener l) {
        mFriendInveiteListener = l;
    }

    public void setmFriendNewListener(FriendNewListener l) {
        mFriendNewListener = l;
    }

    public void setHistoryListener(HistoryListeter listener) {
        mHistoryListener = listener;
    }

    public void setXmppSb(StringBuffer sb) {
        this.sb = sb;
    }

    /**
     * 设置活动状态
     */
    public void setOnlive(IXmppCallback activity, XmppLoginInfo info) {
        mFragment = activity;
        mLoginInfo = info;
        if (mXmppService != null) {
            mXmppService.joinRoom(info);
        }
    }

    /**
     * Returns null when the service is not bound. Otherwise it returns the service's GameManager
     * after asking it to join the room.
     */
    public GameManager JoinGameRoom(AsyncCallback callback, IGameReceiver receiver,
            GameRoomInfo info, boolean isProtected) {
        GameManager mGameManager = null;
        if (mXmppService != null) {
            mGameManager = mXmppService.getGameManager();
            mGameManager.joinRoom(callback, receiver, info, isProtected);
            return mGameManager;
        }
        return mGameManager;

    }

    /**
     * Sends to the live chat room named in mLoginInfo, so nothing is sent before setOnlive.
     */
    public void sendMessage(String message, XmppUser user, Msg msg) {
        if (mXmppService != null && mLoginInfo != null) {
            mXmppService.sendText(mLoginInfo.getXmpp_live_chat_id(), message, user, msg);
        }
    }

    public void sendChatMsg(String roomId, String message, Msg msg, XmppUser toUser) {
        if (mXmppService != null) {
            mXmppService.sendChatMsg(roomId, message, msg, toUser);
        }
    }

    /**
     * Unlike sendMessage, this takes the room id from mConfig, so it needs the config to be
     * loaded.
     */
    public void sendSystemMsg(String message, Msg msg, Extend to) {
        if (mXmppService != null) {
            mXmppService.sendSystemMsg(mConfig.getXmpp_live_chat_id(), message, msg, to);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.e(TAG, "onServiceConnected" + service.toString());
        mXmppService = ((DssXmppService.XmppBinder) service).get();
        if (mConfig != null) {
            mXmppService.login(mConfig);
        }
    }

    public void reLogin(XMPPConfigureInfo info) {
        if (mXmppService != null) {
            mXmppService.login(info);
        }
    }

    /**
     * Clearing mConfig makes the next login fetch the config again. It runs only while the service
     * is bound.
     */
    public void disConnect() {
        if (mXmppService != null) {
            mConfig = null;
            mXmppService.disconnect(true);
        }
    }

    /**
     * setReceiver and setExtendReceiver both overwrite the shared mUid.
     */
    public void setReceiver(String uid, IXmppChatReceiver receiver) {
        mUid = uid;
        mChatReceiver = receiver;
    }

    public void setExtendReceiver(String uid, IXmppExtendReceiver receiver) {
        mUid = uid;
        mExtendReceiver = receiver;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        isBind = false;
    }

    public void getOccupantList(Room room) {
        getOccupantList(room, true);
    }

    /**
     * With sync true, the request is queued to mAsyncHandler, whose handleMessage calls back in
     * with sync false. The discovery query then runs on the background thread, and its result
     * reaches mFragment through the callback.
     */
    public void getOccupantList(Room room, boolean sync) {
        if (sync) {
            Message msg = Message.obtain();
            msg.obj = room;
            msg.what = GETOCCUPANTLIST;
            mAsyncHandler.sendMessage(msg);
        } else {
            DiscoveryModule discoveryModule = mXmppService.getDiscoveryModule();

            try {
                discoveryModule.getItems(JID.jidInstance(room.getRoomJid()),
                        new MucModule.MucOccupantsItemsAsyncCallback() {

                            @Override
                            public void onError(Stanza responseStanza,
                                    XMPPException.ErrorCondition error) throws JaxmppException {

                            }

                            @Override
                            public void onTimeout() throws JaxmppException {

                            }

                            @Override
                            public void occupantsListReceived(BareJID bareJID,
                                    ArrayList<DiscoveryModule.Item> items) {
                                // The list is rebuilt as a new list on every reply. The
                                // callback fires once with the whole list, including an empty
                                // one. Items that fail to parse are skipped.
                                List<Extend> users = new ArrayList<Extend>();
                                for (DiscoveryModule.Item item : items) {
                                    Extend extend;
                                    try {
                                        extend = new Extend();
                                        extend = extend.parser(item.getExtend());
                                        users.add(extend);
                                    } catch (XMLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mUsers = users;
                                mFragment.setOnoccupantListComes(users);
                            }
                        });
            } catch (XMLException e) {
                e.printStackTrace();
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns the occupants of the joined room, or null before any JOIN_ROOM has been handled.
     */
    public Map<String, Occupant> getSpecialAffiliations() {
        return xRoom != null ? xRoom.getOccupants() : null;
    }

    /**
     * Follows the same two-step path as getOccupantList: sync true queues the work, and sync false
     * sends the affiliation query through MucModule.
     */
    public void getSpecialAffiliations(final Room room, boolean sync) {
        if (sync) {
            Message msg = Message.obtain();
            msg.obj = room;
            msg.what = GETSPECIALAFFILIATIONS;
            mAsyncHandler.sendMessage(msg);
        } else {
            MucModule mMucModule = mXmppService.getMucModule();
            if (mMucModule != null && room != null) {
                try {
                    mMucModule.getAffiliation(JID.jidInstance(room.getRoomJid()), null,
                            new MucModule.MucAffiliationItemsAsyncCallback() {
                                @Override
                                public void onError(Stanza responseStanza,
                                        XMPPException.ErrorCondition error)
                                        throws JaxmppException {

                                }

                                @Override
                                public void onTimeout() throws JaxmppException {

                                }

                                @Override
                                public void affiliationListReceived(BareJID bareJID,
                                        ArrayList<DiscoveryModule.Item> items) {
                                    // An occupant is added to the room and to mAfflications only
                                    // when its extension parses. As with occupants, mFragment
                                    // receives the whole new list once, including an empty one.
                                    List<XmppUser> users = new ArrayList<XmppUser>();
                                    // The Occupant is built before parsing, but it is added to the
                                    // room only after its extension parses. A failed item is
                                    // therefore left out of both the room and the list.
                                    for (DiscoveryModule.Item item : items) {
                                        Occupant occupant = new Occupant(
                                                item.getJid(), // 用户ID
                                                item.getName(), // 用户昵称
                                                item.getAffiliation(), // 用户权限
                                                item.getExtend());// 用户附加信息
                                        try {
                                            Extend the = new Extend();
                                            the = the.parser(item.getExtend());
                                            XmppUser user = the.getUser();
                                            user.setAffiliation(item.getAffiliation());
                                            users.add(user);
                                            room.add(occupant);
                                        } catch (XMLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mAfflications = users;
                                    mFragment.setAffiliationList(users);
                                }
                            });
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("xmpp", "grant: mMucModule or mChatRoom is null.");
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GETOCCUPANTLIST:
                getOccupantList((Room) msg.obj, false);
                break;
            case GETSPECIALAFFILIATIONS:
                getSpecialAffiliations((Room) msg.obj, false);
                break;
            case GRANT:
                // The values come from the fields set by the public grant. If two grants are made
                // before this message is handled, both messages use the later values.
                grant(grantJid, grantAffiliation, grantExtend, grantReason);
                break;
            case GETXMPPINFO:
                loginXmpp();
                break;
            default:
                break;
        }
        return true;
    }

    public void leaveRoom() {
        if (mXmppService != null) {
            mXmppService.leaveRoom(mLoginInfo.getXmpp_live_chat_id());
        }
    }

    /**
     * Clears mXmppService after unbinding, so later calls take their not-connected paths.
     */
    public void unbind() {
        if (isBind) {
            GameShowApp.getInstance().getApplicationContext().unbindService(this);
            mXmppService = null;
            isBind = false;
        }
    }

    /**
     * Quits the background thread, so messages still queued are never handled. Clearing instance
     * makes the next getInstance build a new thread, binding and receiver.
     */
    public void release() {
        unbind();
        if (mAsyncHandler != null) {
            mXmppHandlerThread.quit();
        }
        if (receiver != null) {
            GameShowApp.getInstance().unregisterReceiver(receiver);
        }

        instance = null;
    }

    public boolean isConnected() {
        return mXmppService != null && mXmppService.isConnected();
    }

    /**
     * Calls the service directly and so needs it to be bound.
     */
    public boolean isJoinRoom(String roomId) {
        return mXmppService.isJoinRoom(roomId);
    }
    
    /**
     * 交换权限
     * 
     * @param jid
     *            用户ID
     * @param affiliation
     *            权限
     * @param mExtend
     *            用户信息
     * @param reason
     *            原因
     */
    public void grant(String jid, Affiliation affiliation, Extend mExtend, String reason) {
        grantAffiliation = affiliation;
        grantExtend = mExtend;
        grantReason = reason;
        grantJid = JID.jidInstance(jid, mConfig.getXmpp_domain());
        mAsyncHandler.sendEmptyMessage(GRANT);
    }

    /**
     * Runs on the background thread. On success it stores the config and calls login to connect.
     * On failure it retries after 5000 ms, and removeMessages first keeps a single retry pending.
     */
    private void loginXmpp() {
        if (!isGetConfig) {
            isGetConfig = true;
            Request.getInstance(GameShowApp.getContext()).getXmppInfo(
                    new ResultCallback<XmppConfigResult>() {
                        @Override
                        public void onCallback(XmppConfigResult result) {
                            isGetConfig = false;
                            if (result.isSuccess()) {
                                mConfig = result.getResult_data();
                                login();
                            } else {
                                mAsyncHandler.removeMessages(GETXMPPINFO);
                                mAsyncHandler.sendEmptyMessageDelayed(GETXMPPINFO, 5000);
                            }
                        }
                    });

        }
    }

    /**
     * Needs a joined room in xRoom and a MUC module. Failures and timeouts are reported through
     * mFragment.setOnGrantFail, and success is only logged.
     */
    private void grant(final JID grantJID, Affiliation affiliation, final Extend mExtend,
            String reason) {
        AsyncCallback callback = new AsyncCallback() {

            @Override
            public void onTimeout() throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " onTimeout.");
                mFragment.setOnGrantFail();
            }

            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
                    throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " onError:" + error.toString());
                mFragment.setOnGrantFail();
            }

            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " successed.");

            }
        };
        MucModule mMucModule = mXmppService.getMucModule();
        if (mMucModule != null && xRoom != null) {
            try {
                mMucModule.grant(xRoom, grantJID, affiliation, reason, mExtend.toElement(),
                        callback);
            } catch (XMLException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "grant: mMucModule or mChatRoom is null.");
        }
    }
    
    /**
     * Unlike the other friend methods, this also requires a live connection. The result only says
     * whether the request was handed to the service.
     */
    public boolean addFriend(String uid, String message) {

        boolean result = false;
        // getJid returns null until the config is loaded.
        JID friend = getJid(uid);
        if (mXmppService != null && mXmppService.isConnected()) {
            mXmppService.addFriend(friend, message);
            result = true;
        }
        return result;
    }

    public boolean allowFriend(String uid) {
        boolean result = false;
        JID friend = getJid(uid);
        if (mXmppService != null) {
            mXmppService.allowFriend(friend);
            result = true;
        }
        return result;
    }

    public boolean deleteFriend(String uid) {
        boolean result = false;
        JID friend = getJid(uid);
        if (mXmppService != null) {
            mXmppService.deleteFriend(friend);
            result = true;
        }
        return result;
    }

    public boolean refuseFriend(String uid) {
        boolean result = false;
        JID friend = getJid(uid);
        if (mXmppService != null) {
            mXmppService.refuseFriend(friend);
            result = true;
        }
        return result;
    }

    /**
     * This method and removeMyFriend pass the raw uid instead of a JID.
     */
    public boolean removeFriend(String uid) {
        boolean result = false;
        if (mXmppService != null) {
            mXmppService.removeFriend(uid);
            result = true;
        }
        return result;
    }

    public boolean removeMyFriend(String uid) {
        boolean result = false;
        if (mXmppService != null) {
            mXmppService.removeMyFriend(uid);
            result = true;
        }
        return result;
    }

    public JID getJid(String uid) {
        return mConfig != null ? JID.jidInstance(uid, mConfig.getXmpp_domain()) : null;
    }

    public List<RosterItem> getFriendList() {
        return mXmppService != null ? mXmppService.getRosterList() : null;
    }

    /**
     * The local user counts as their own friend. Anyone else is a friend only if a roster item
     * with the same local part has subscription both. With no bound service the roster is null,
     * and the result is false.
     */
    public boolean isFriend(String uid) {
        if ((GameShowApp.getInstance().getKillUser().getUid() + "").equals(uid) ) {
            return true;
        }
        List<RosterItem> list = getFriendList();
        if (list != null) {
            for (RosterItem item : list) {
                if (uid.equals(item.getJid().getLocalpart())) {
                    if (RosterItem.Subscription.both.equals(item.getSubscription())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public interface HistoryListeter {
        public void onHistoryChange();

        public void onNewFriend();
    }

    public interface FriendInviteListener {
        public void onInvite(String roomId, XmppUser user);
    }

    public interface FriendNewListener {
        public void onNewFriend();
    }

    public interface NewMessageListener {
        public void refreshMessageNum();
    }

}
