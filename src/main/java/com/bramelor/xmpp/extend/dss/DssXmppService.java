/*
 * Bridges XMPP client events into app-wide Android broadcasts and local friend and chat database
 * updates. Room creation and message construction are handed to a DefaultParser built in onCreate,
 * and the occupant callbacks use the same parser to turn presence data into Extend objects. Chat,
 * room-join, occupant and affiliation events become Intents on MessgeReceiver.ACTION carrying an
 * int MSG_TYPE plus a typed payload extra, which a registered MessgeReceiver subclass dispatches.
 * Roster and subscription callbacks keep the AskFriend, Chat and ChatHistory tables and the
 * inherited friends and myfriends sets in step with the roster.
 */
package com.bramelor.xmpp.extend.dss;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bramelor.MainActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.utils.LogUtils;
import com.bramelor.utils.SpUtils;
import com.bramelor.xmpp.XmppLoginInfo;
import com.bramelor.xmpp.db.AskFriendDbManager;
import com.bramelor.xmpp.db.ChatDBManager;
import com.bramelor.xmpp.db.ChatHistoryDBManager;
import com.bramelor.xmpp.extend.node.Extend;
import com.bramelor.xmpp.extend.node.ExtendMsg;
import com.bramelor.xmpp.extend.node.Msg;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.extend.node.parser.DefaultParser;
import com.bramelor.xmpp.lib.RoomsManager;
import com.bramelor.xmpp.lib.XmppService;
import com.ixsatro.message.model.AskFriend;
import com.bramelor.xmpp.model.ChatHistory;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;

import java.util.Set;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.Chat;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.modules.roster.RosterItem;
import telnolor.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class DssXmppService extends XmppService {
    /**
     * Assigned in onCreate; createChatRoom, createMessage and the occupant callbacks all
     * dereference it, so they must not run before onCreate.
     */
    private DefaultParser mParser;

    @Override
    public void onCreate() {
        super.onCreate();
        mParser = new DefaultParser();
    }

    @Override
    protected RoomsManager.XRoom createChatRoom(MucModule mucModule, XmppLoginInfo xmppLoginInfo) {
        return mParser.createChatRoom(mucModule, xmppLoginInfo);
    }

    @Override
    protected RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String from, Msg msg) throws XMLException {
        return mParser.createMessage(room, from, msg);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder on each bind; in-process callers use XmppBinder.get() to reach this service
        // instance and call its public methods.
        return new XmppBinder();
    }

    @Override
    public void onMessageReceived(SessionObject sessionObject, Chat chat, Message message) {
        Log.e("xmpp", "onmessagereceived");
        try {
            // Copies the body and the parsed custom extension into an ExtendMsg that can travel as
            // an Intent extra; if parsing throws XMLException the trace is printed and nothing is
            // broadcast.
            ExtendMsg extendMsg = new ExtendMsg();
            extendMsg.setBody(message.getBody());
            extendMsg.setExtend(new Extend().parser(message.getExtend()));
            sendBroadcast(MessgeReceiver.SINGLE_MESSAGE, extendMsg);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onYouJoined(SessionObject sessionObject, Room room, String fullJidAsString, Affiliation affiliation) {
        // Goes through the String overload, so the intent carries an empty UID extra and no EXTEND
        // extra.
        sendBroadcast(MessgeReceiver.JOIN_ROOM, "");
    }

    @Override
    public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String s, Element element) {
        try {
            // The parser builds the arriving occupant's Extend from the room, the occupant, the
            // string argument and the presence element; a parse failure means no USER_COME
            // broadcast.
            Extend extend = mParser.parserUser(room, occupant, s, element);
            sendBroadcast(MessgeReceiver.USER_COME, extend);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, String s) {
        // Only the callback's string is broadcast, under the UID key; no occupant details are
        // attached.
        sendBroadcast(MessgeReceiver.USER_LEFT, s);
    }

    @Override
    public void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence, Affiliation affiliation) {
        // The occupant's own affiliation is read first and sent together with the callback's
        // affiliation argument, so a receiver gets both values.
        Affiliation old = occupant.getAffiliation();
        try {
            // Passes null for the string argument and re-parses the occupant's stored extension
            // element rather than the new presence stanza.
            Extend extend = mParser.parserUser(room, occupant, null, occupant.getExtend());
            sendBroadcast(MessgeReceiver.IDENTITY_CHANGE, extend, affiliation, old);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each overload builds an Intent on the shared ACTION with MSG_TYPE plus payload extras;
     * MessgeReceiver reads these back by the same key names with getSerializableExtra or
     * getStringExtra.
     */
    public void sendBroadcast(int msgType, ExtendMsg msg) {
        Intent intent = new Intent(MessgeReceiver.ACTION);
        intent.putExtra("MSG_TYPE", msgType);
        intent.putExtra("EXTENDMSG", msg);
        sendBroadcast(intent);
    }

    public void sendBroadcast(int msgType, Extend extend) {
        Intent intent = new Intent(MessgeReceiver.ACTION);
        intent.putExtra("MSG_TYPE", msgType);
        intent.putExtra("EXTEND", extend);
        sendBroadcast(intent);
    }

    /**
     * The string is stored under UID, which MessgeReceiver reads for USER_LEFT.
     */
    public void sendBroadcast(int msgType, String s) {
        Intent intent = new Intent(MessgeReceiver.ACTION);
        intent.putExtra("MSG_TYPE", msgType);
        intent.putExtra("UID", s);
        sendBroadcast(intent);
    }

    /**
     * The receiver looks up the two affiliation extras by these exact key names, so key changes
     * must be made on both sides.
     */
    public void sendBroadcast(int msgType, Extend extend, Affiliation newAffill, Affiliation old) {
        Intent intent = new Intent(MessgeReceiver.ACTION);
        intent.putExtra("MSG_TYPE", msgType);
        intent.putExtra("EXTEND", extend);
        intent.putExtra("OLDAFFILIATION", newAffill);
        intent.putExtra("NEWAFFILIATION", old);
        sendBroadcast(intent);
    }

    @Override
    public void grant(String roomName, final JID grantJID, Affiliation affiliation, Extend applyReason, String description) {
        // The room domain comes from this room's config, so getConfig must return non-null for
        // roomName or this line throws before the null check below.
        final RoomsManager.XRoom xRoom = getXRoom(roomName, getConfig(roomName).getXmpp_room_domain());

        // The callback only logs the outcome; a grant triggers no state change or broadcast here.
        AsyncCallback asyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                Log.i("XMPP", "grant " + grantJID.toString() + " onTimeout.");
            }

            @Override
            public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException {
                Log.i("XMPP", "grant " + grantJID.toString() + " onError:" + errorCondition.toString());
            }

            @Override
            public void onSuccess(Stanza stanza) throws JaxmppException {
                Log.i("XMPP", "grant " + grantJID.toString() + " successed.");
            }
        };

        MucModule mucModule = getMucModule();
        // Without an MUC module or a resolved room the grant is skipped with just a log entry.
        if (mucModule != null && xRoom != null) {
            try {
                // applyReason is serialized to an element and sent with the grant, so it must be
                // non-null.
                mucModule.grant(xRoom,
                        grantJID, affiliation, description, applyReason.toElement(), asyncCallback);
            } catch (XMLException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("XMPP", "grant: mMucModule or mChatRoom is null.");
        }
    }

    @Override
    public void onContactUnsubscribed(SessionObject sessionObject, Presence presence, final BareJID bareJID) {
        LogUtils.e("xmpp", "onContactUnsubscribed::" + presence.toString());
        // The JID local part is the other user's uid and is parsed as an int below, so it must be
        // numeric.
        final String toUid = bareJID.getLocalpart();

        final String uid = "" + Controller.getInstance(this).getUser().getUid();

        Request.getInstance(this).loadUserInfo(Integer.parseInt(toUid), playerId, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
            }
        });
        // Removes the stored friend-request row between the current user and this contact.
        AskFriendDbManager.getInstance(this).deleteAskFriend(uid, toUid);

    }

    @Override
    public void onSubscribeRequest(SessionObject sessionObject, final Presence presence, final BareJID bareJID) {
        LogUtils.e("xmpp", presence.toString());
        final String jidStr = bareJID.getLocalpart();
        final String uid = "" + Controller.getInstance().getUser().getUid();
        // Locks on the class object so concurrent subscribe callbacks cannot both pass the
        // contains check for one uid; the first adds it and later duplicates return early.
        synchronized (getClass()) {
            if (friends.contains(jidStr)) {
                LogUtils.e("xmpp", "contains::" + jidStr);
                return;
            }
            LogUtils.e("xmpp", "discontains::" + jidStr);
            friends.add(jidStr);
        }
        // A stored row means a request between these two users already exists locally.
        AskFriend askFriend = AskFriendDbManager.getInstance(DssXmppService.this).queryAskFriend(uid, jidStr);
        if (askFriend != null) {
            // When the current user sent the original request, the incoming subscription is
            // accepted at once; when the other side sent it, nothing more happens here.
            boolean isMy = askFriend.getIsMy();
            if (isMy) {
                //表明我主动添加的
                allowFriend(JID.jidInstance(bareJID));
            }
        } else {
            try {
                // No stored row: the request is new, so the sender's profile is fetched
                // asynchronously and an AskFriend row is built from it.
                Request.getInstance(DssXmppService.this).loadUserInfo(Integer.parseInt(jidStr), playerId, new ResultCallback<UserResult>() {
                    @Override
                    public void onCallback(UserResult result) {
                        if (result.isSuccess()) {
                            KillUser killUser = result.getUser();
                            AskFriend askFriendNew = new AskFriend();

                            askFriendNew.set_id(null);
                            askFriendNew.setSex(killUser.getSex() + "");
                            askFriendNew.setNick(killUser.getNick());
                            askFriendNew.setUid("" + Controller.getInstance().getUser().getUid());
                            // A missing VIP block is stored as level "0".
                            askFriendNew.setViplv(killUser.getVip_info() == null ? "0" : killUser.getVip_info().getVip_level());
                            askFriendNew.setToUid(killUser.getUid() + "");
                            askFriendNew.setHeadUrl(killUser.getHead_image_url());
                            askFriendNew.setIsFriend(false);
                            // isMy false marks the row as incoming; onItemUpdated later uses this
                            // to decide whether to send the acceptance chat message.
                            askFriendNew.setIsMy(false);
                            try {
                                askFriendNew.setStatus(presence.getStatus());
                            } catch (XMLException e) {
                                e.printStackTrace();
                            }

                            // Both unread counters grow by one, e.g. stored values 2 and 5 become
                            // 3 and 6.
                            int friendUnread = SpUtils.getFriendUnread();
                            LogUtils.e("xmpp", "friendUnread:;" + friendUnread);
                            friendUnread++;
                            SpUtils.setFriendUnread(friendUnread);
                            LogUtils.e("xmpp", "setFriendUnread:;" + friendUnread);

                            int chatUnread = SpUtils.getChatUnread();
                            chatUnread++;
                            LogUtils.e("xmpp", "setChatUnread:;" + chatUnread);
                            SpUtils.setChatUnread(chatUnread);

                            // A broadcast with no payload; MessgeReceiver routes FRIEND_NEW to
                            // onFriendNew.
                            Intent intent = new Intent(MessgeReceiver.ACTION);
                            intent.putExtra("MSG_TYPE", MessgeReceiver.FRIEND_NEW);
                            sendBroadcast(intent);

                            MainActivity.setDot();
                            AskFriendDbManager.getInstance(DssXmppService.this).insertAskFriend(askFriendNew);

                        } else {
                            // A failed lookup removes the uid from friends, so a repeated request
                            // from the same user is tried again instead of being stopped by the
                            // contains check.
                            friends.remove(jidStr);
                        }
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemAdded(SessionObject sessionObject, RosterItem rosterItem, Set<String> set) {
        RosterItem.Subscription subscription = rosterItem.getSubscription();
        String subscriptionS = subscription != null ? subscription.toString() : "subscription null";
        LogUtils.e("xmpp", "onItemAdded--" + rosterItem.getJid().getLocalpart() + "---id" + subscriptionS);
        KillUser killUser = GameShowApp.getInstance().getKillUser();
        // Only a both-way subscription does anything: the stored request row, if present, is
        // marked as a friend and written back only when the flag changes.
        if (RosterItem.Subscription.both == subscription) {
            //双向好友
            String uid = killUser.getUid() + "";
            AskFriendDbManager askFriendDbManager = AskFriendDbManager.getInstance(this);
            AskFriend askFriend = askFriendDbManager.queryAskFriend(uid, rosterItem.getJid().getLocalpart());
            if (askFriend != null) {
                boolean isFriend = askFriend.getIsFriend();
                if (!isFriend) {
                    askFriend.setIsFriend(true);
                    askFriendDbManager.updateAskFriend(askFriend);
                }
            }
        } else if (RosterItem.Subscription.none == subscription) {
        }

    }

    @Override
    public void onItemRemoved(SessionObject sessionObject, RosterItem rosterItem, Set<String> set) {
        RosterItem.Subscription subscription = rosterItem.getSubscription();
        String subscriptionS;
        if (subscription != null) {
            subscriptionS = subscription.toString();
        } else {
            subscriptionS = "subscription null";
        }
        LogUtils.e("xmpp", "onItemRemoved--" + rosterItem.getJid().getLocalpart() + "---id" + subscriptionS);
        final String jidStr = rosterItem.getJid().getLocalpart();
        final KillUser killUser = GameShowApp.getInstance().getKillUser();
        // remove or none means the contact is gone: its chat history and request row are deleted
        // and it leaves both in-memory sets, so a later subscribe request is handled afresh.
        if (RosterItem.Subscription.remove == subscription || RosterItem.Subscription.none == subscription) {
            LogUtils.e("xmpp", "onItemRemoved--" + jidStr + "---id" + subscriptionS);
            ChatHistoryDBManager.getInstance(this).deleteUser("" + killUser.getUid(), rosterItem.getJid().getLocalpart());
            AskFriendDbManager.getInstance(this).deleteAskFriend("" + killUser.getUid(), jidStr);
            friends.remove(jidStr);
            myfriends.remove(jidStr);
        }
    }

    @Override
    public void onItemUpdated(SessionObject sessionObject, RosterItem rosterItem, RosterModule.Action action, Set<String> set) {
        RosterItem.Subscription subscription = rosterItem.getSubscription();
        String subscriptionS = subscription != null ? subscription.toString() : "subscription null";

        LogUtils.e("xmpp", "onItemUpdated--" + rosterItem.getJid().getLocalpart() + "---id" + subscriptionS);
        KillUser killUser = GameShowApp.getInstance().getKillUser();
        KillUserGameInfo killUserGameInfo = Controller.getInstance().getUserGameInfo();
        final String jidStr = rosterItem.getJid().getLocalpart();

        // A none subscription takes the item out of the roster store.
        if (RosterItem.Subscription.none == subscription) {
            try {
                getRosterModule().getRosterStore().remove(rosterItem.getJid());
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        } else if (RosterItem.Subscription.both == subscription) {
            String uid = killUser.getUid() + "";
            AskFriendDbManager askFriendDbManager = AskFriendDbManager.getInstance(this);
            AskFriend askFriend = askFriendDbManager.queryAskFriend(uid, jidStr);
            // Only pairs with a stored request row are handled; the row is marked as a friend in
            // every case and saved at the end.
            if (askFriend != null) {
                askFriend.setIsFriend(true);
                Msg msg = new Msg();
                msg.setType(0);
                XmppUser user = new XmppUser(killUser, killUserGameInfo.getLevel_name());
                // For an incoming request the current user is the one who accepted, so a message
                // announcing the acceptance is sent and a local notice that the contact was added
                // is stored in both the chat and history tables.
                if (!askFriend.getIsMy()) {
                    sendChatMsg(askFriend.getToUid(), "我同意了你的好友验证请求，我们可以开始聊天了~", msg, user);

                    com.bramelor.xmpp.model.Chat chat = new com.bramelor.xmpp.model.Chat();
                    chat.sendReceive = 1;
                    chat.toUid = askFriend.getToUid();
                    chat.uid = askFriend.getUid();
                    chat.type = 0;
                    chat._id = null;
                    chat.content = "你已经添加了" + askFriend.getNick() + "，可以开始聊天了";
                    chat.headUrl = askFriend.getHeadUrl();
                    chat.curTime = System.currentTimeMillis();
                    ChatDBManager chatDBManager = ChatDBManager.getInstance(DssXmppService.this);
                    ChatHistoryDBManager chatHistoryDBManager = ChatHistoryDBManager.getInstance(DssXmppService.this);
                    com.bramelor.xmpp.model.Chat selectChat = chatDBManager.queryUser(askFriend.getUid(), askFriend.getToUid());
                    // showTime is set only when there is no earlier chat with this user or the
                    // last one is over 60 seconds old, e.g. a previous entry 90000 ms ago gets a
                    // time stamp and one 30000 ms ago does not.
                    if (selectChat != null) {
                        long time = System.currentTimeMillis() - selectChat.curTime;
                        if (time > 60 * 1000)
                            chat.showTime = System.currentTimeMillis();
                    } else {
                        chat.showTime = System.currentTimeMillis();
                    }
                    chatDBManager.insertChat(chat);

                    ChatHistory chatHistory = new ChatHistory();
                    chatHistory.toUid = askFriend.getToUid();
                    chatHistory.uid = askFriend.getUid();
                    chatHistory.sendNick = killUser.getNick();
                    chatHistory.toNick = askFriend.getNick();
                    chatHistory.sex = askFriend.getSex();
                    chatHistory.curTime = System.currentTimeMillis();
                    chatHistory.headUrl = askFriend.getHeadUrl();
                    // A null VIP level falls back to "0", the same default used when the request
                    // row was created.
                    if (askFriend.getViplv() != null) {
                        chatHistory.viplv = askFriend.getViplv();
                    } else {
                        chatHistory.viplv = "0";
                    }
                    chatHistory.num = 0;
                    chatHistory._id = null;
                    chatHistory.content = "你已经添加了" + askFriend.getNick() + "，可以开始聊天了";
                    // Upserts the conversation summary: an existing row for this pair keeps its
                    // _id and is overwritten, otherwise a new row is inserted.
                    ChatHistory chatHistoryNew = chatHistoryDBManager.queryUser(chat.uid, chat.toUid);
                    if (chatHistoryNew != null) {
                        chatHistory._id = chatHistoryNew._id;
                        ChatHistoryDBManager.getInstance(GameShowApp.getContext()).updateUser(chatHistory);
                    } else {
                        ChatHistoryDBManager.getInstance(GameShowApp.getContext()).insertChatHistory(chatHistory);
                    }
                }
                askFriendDbManager.updateAskFriend(askFriend);
            }
        }
    }

    /**
     * Returned from onBind so bound clients in the same process can reach the service object.
     */
    public class XmppBinder extends Binder {
        public DssXmppService get() {
            return DssXmppService.this;
        }
    }
}
