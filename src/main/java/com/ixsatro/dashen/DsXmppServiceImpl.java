/*
 * Receives room messages from the XMPP base service, routes each one by its extended message type,
 * and forwards it to per-room listeners on the main thread. onMessage decides for each type
 * whether to refresh the member status, pass the message on, save it, or add a synthetic privilege
 * message. dispatchMsg and notifyChatMsg then post a task through mainHandler that filters by
 * SUPPORTED_TYPES, optionally saves, and calls each registered ChatRefreshListener.
 * listenersByRoom is shared between callers and those posted tasks, so every access locks on it.
 * onCreate must run before any message arrives, because posting relies on mainHandler.
 */
package com.ixsatro.dashen;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ds.xmpp.XmppLog;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.DsMessage;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.model.ExtendInfo;
import com.ds.xmpp.extend.model.ExtendMsg;
import com.ds.xmpp.extend.model.ExtendUser;
import com.ixsatro.common.utils.FormatUtils;
import com.ixsatro.live.utils.LevelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class DsXmppServiceImpl extends DsXmppService {
    public static final int MSG_TYPE_ROOM_STATUS = -10;
    public static final int MSG_TYPE_KICKED = -12;
    public static final int MSG_TYPE_BANNED = -13;
    public static final int MSG_TYPE_PRIVILEGE = -14;

    /**
     * Per-room switch read only by getRoomFlag; when it is true for a room, the privilege entry
     * message is suppressed. A room that was never set counts as false.
     */
    private Map<String, Boolean> roomFlags = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Callbacks are posted here so listeners always run on the main looper; the notify methods
        // depend on this field being set first.
        mainHandler = new Handler(getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Handler mainHandler;


    // message types that are handed on to the listeners
    private static final int[] SUPPORTED_TYPES = new int[]{MSG_TYPE_ROOM_STATUS, MSG_TYPE_KICKED, MSG_TYPE_BANNED, MSG_TYPE_PRIVILEGE, -1, -2, -3, 0, 1, 2, 3, 4, 5, 6, 10, 100, 110, 111};

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh binder whose getService hands out this service instance,
        // giving callers access to addListener and setRoomFlag.
        return new LocalBinder();
    }

    public void setRoomFlag(String room, boolean flag) {
        roomFlags.put(room, flag);
    }

    private boolean getRoomFlag(String room) {
        Boolean flag = roomFlags.get(room);
        return flag == null ? false : flag;
    }


    /**
     * Null when the base service has no current user.
     */
    public String getSelfName() {
        ExtendUser exn = getCurrentUser();
        return exn == null ? null : exn.getName();
    }

    /**
     * True only when the sender has a non-empty name equal to the current user's name; a null
     * sender or no current user gives false.
     */
    private boolean isSelfMessage(ExtendUser exn) {
        if (exn != null) {
            String fromUser = exn.getName();
            if (!TextUtils.isEmpty(fromUser) && fromUser.equals(getSelfName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Messages without extend info or an inner message are logged and dropped. Types -2 and -1
     * refresh the status only when the sender is the current user, and type -3 refreshes it with a
     * null affiliation after dispatching. Types not handled in the chain are logged and ignored.
     */
    @Override
    protected final void onMessage(String room, DsMessage ti) {
        ExtendInfo extendIndex = ti.getExtend();
        if (extendIndex == null) {
            XmppLog.log("Xmpp", "extend == null");
            return;
        }
        ExtendUser exn = extendIndex.getUser();
        ExtendMsg mto = extendIndex.getMsg();
        if (mto == null) {
            XmppLog.log("Xmpp", "extend.getMsg == null");
            return;
        }
        int msgType = mto.getType();
        if (msgType == -2) {
            if (isSelfMessage(exn)) {
                notifyStatusChanged(room, ti.getAffiliation());
            }
            if (exn != null) {
                dispatchMsg(room, ti, false);
            }
        } else if (msgType == -3) {
            dispatchMsg(room, ti, false);
            notifyStatusChanged(room, null);
        } else if (msgType == -1) {
            if (isSelfMessage(exn)) {
                notifyStatusChanged(room, ti.getAffiliation());
            }
            // For an available presence the message is passed on first. Then, if the room flag is
            // off and either the level converted from dwlv or the enter_privilege value is above
            // zero, a synthetic privilege message with notification enabled follows. Example: a
            // level of 0 with enter_privilege 3 still triggers it.
            if (ti.isAvailable()) {
                if (exn != null) {
                    dispatchMsg(room, ti, false);
                    int showLevel = LevelUtils.toLevel(FormatUtils.toInt(exn.getAttribute("dwlv")));
                    int enterPrivilege = FormatUtils.toInt(exn.getAttribute("enter_privilege"));
                    if (!getRoomFlag(room) && (showLevel > 0 || enterPrivilege > 0)) {
                        dispatchMsg(room, createMessage(MSG_TYPE_PRIVILEGE, exn, ti.getAffiliation()), true);
                    }
                }
            } else {
                // An unavailable presence from an outcast is dropped; other senders are passed on
                // when the message carries a user.
                if (ti.getAffiliation() != Affiliation.outcast) {
                    if (exn != null) {
                        dispatchMsg(room, ti, false);
                    }
                }
            }
        } else if (msgType == 0) {
            dispatchMsg(room, ti, false);
        } else if (msgType == 1) {
            // Type 1 messages are expected to be DsExtendMsg, and the cast fails for anything
            // else. Example: roomId 42 in room live-chat-42 is dispatched and saved, while the
            // same message in live-chat-7 only reaches that room's listeners.
            String roomId = ((DsExtendMsg) mto).getRoomId();
            // a message that belongs to another live room is passed on without being saved
            if (!TextUtils.isEmpty(roomId) && !("live-chat-" + roomId).equals(room)) {
                notifyChatMsg(room, ti, false, false);
            } else {
                dispatchMsg(room, ti, false);
            }
        } else if (msgType == 2) {
            dispatchMsg(room, ti, false);
        } else if (msgType == 3) {
            dispatchMsg(room, ti, false);
        } else if (msgType == 4) {
            dispatchMsg(room, ti, false);
        } else if (msgType == 5) {
            dispatchMsg(room, ti, false);
        } else if (msgType == 110) {
            dispatchMsg(room, ti, false);
        } else if (msgType == 111) {
            dispatchMsg(room, ti, false);
        } else if (msgType == 100) {
            dispatchMsg(room, ti, false);
        } else {
            XmppLog.log("Xmpp", "msg type " + msgType + " is not support.");
        }
    }

    /**
     * Builds a message that carries only a type, a sender and an affiliation. It is used for the
     * privilege entry message, so that message travels the same listener path as received ones.
     */
    private DsMessage createMessage(int type, ExtendUser exn, Affiliation affiliation) {
        ExtendInfo extendIndex;
        ExtendMsg mto;
        DsMessage ti;
        ti = new DsMessage();
        extendIndex = new ExtendInfo();
        mto = new ExtendMsg(type);
        extendIndex.setMsg(mto);
        extendIndex.setUser(exn);
        ti.setAffiliation(affiliation);
        ti.setExtend(extendIndex);//扩展信息(自定义消息信息)
        return ti;
    }

    private DsMessage createSimpleMessage(int type) {
        DsMessage ti;
        ExtendInfo extendIndex;
        ExtendMsg mto;
        ti = new DsMessage();
        extendIndex = new ExtendInfo();
        ti.setExtend(extendIndex);//扩展信息(自定义消息信息)
        mto = new ExtendMsg(type);
        extendIndex.setMsg(mto);
        return ti;
    }

    public class LocalBinder extends Binder {
        public DsXmppServiceImpl getService() {
            return DsXmppServiceImpl.this;
        }
    }


    /**
     * Runs later on the main thread; a room with no registered listeners is simply skipped.
     */
    protected void notifyStatusChanged(final String room, final Affiliation affiliation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listenersByRoom) {
                    ArrayList<ChatRefreshListener> listeners = listenersByRoom.get(room);
                    if (listeners != null && listeners.size() > 0) {
                        for (ChatRefreshListener listener : listeners) {
                            listener.refreshStatus(affiliation);
                        }
                    }
                }
            }
        });
    }

    /**
     * A message whose type is missing or absent from SUPPORTED_TYPES is neither saved nor
     * delivered. When save is true, the message is stored through the base service, with
     * showNotify passed along, before any listener sees it.
     */
    protected void notifyChatMsg(final String room, final DsMessage message, final boolean showNotify, final boolean save) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listenersByRoom) {
                    ArrayList<ChatRefreshListener> listeners = listenersByRoom.get(room);
                    if (isSupportedType(message)) {
                        if (save) {
                            DsXmppService.saveMessage(room, message, showNotify);
                        }
                        if (listeners != null && listeners.size() > 0) {
                            for (ChatRefreshListener listener : listeners) {
                                listener.refreshChatMsg(message);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Normal path: the message is always saved before listeners are notified.
     */
    protected void dispatchMsg(final String room, final DsMessage message, final boolean showNotify) {
        notifyChatMsg(room, message, showNotify, true);
    }

    private boolean isSupportedType(DsMessage message) {
        ExtendInfo extendIndex = message.getExtend();
        if (extendIndex == null || extendIndex.getMsg() == null) {
            return false;
        }
        int type = extendIndex.getMsg().getType();
        for (int i = 0; i < SUPPORTED_TYPES.length; i++) {
            if (SUPPORTED_TYPES[i] == type) {
                return true;
            }
        }
        return false;
    }

    private Map<String, ArrayList<ChatRefreshListener>> listenersByRoom = new HashMap<>();

    /**
     * Creates the room's list on first use and ignores a listener that is already registered, so
     * each listener appears at most once per room.
     */
    public void addListener(String room, ChatRefreshListener listener) {
        synchronized (listenersByRoom) {
            if (!listenersByRoom.keySet().contains(room)) {
                listenersByRoom.put(room, new ArrayList<ChatRefreshListener>());
            }
            ArrayList<ChatRefreshListener> list = listenersByRoom.get(room);
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }

    }

    /**
     * An unknown room is ignored; an emptied list stays in the map.
     */
    public void removeListener(String room, ChatRefreshListener listener) {
        synchronized (listenersByRoom) {
            ArrayList<ChatRefreshListener> listeners = listenersByRoom.get(room);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Both callbacks are invoked on the main thread while listenersByRoom is locked.
     */
    public interface ChatRefreshListener {
        void refreshStatus(Affiliation affiliation);

        void refreshChatMsg(DsMessage message);
    }
}
