/*
 * Routes incoming room chat messages by their body type. dispatchMessage decides, for each type,
 * whether to store the message with saveMessage, whether to publish it with broadcastMessage, and
 * whether to first send an affiliation update when the sender is the local user. Both kinds of
 * broadcast go through LocalBroadcastManager on the action string held by the nested Receiver, and
 * carry the room id under "CHAT_ID". A Receiver subclass must be registered with a context and
 * given a non-null chat id. Its onReceive then filters by that id and by its accepted types, and
 * passes either the message or the parsed affiliation to the abstract callbacks.
 */
package demo.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ds.xmpp.XmppLog;
import com.ds.xmpp.extend.ds.ChatMessage;
import com.ds.xmpp.extend.ds.DsXmppService;
import com.ds.xmpp.extend.ds.GameMessage;
import com.ds.xmpp.extend.model.Extend;
import com.ds.xmpp.extend.model.MessageBody;
import com.ds.xmpp.extend.model.User;

import java.util.Arrays;
import java.util.UUID;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class DsXmppServiceImpl extends DsXmppService {

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Returns null when there is no current user, so the sender-id equals checks in
     * dispatchMessage come out false instead of matching.
     */
    public String getLocalUserId() {
        User user = getCurrentUser();
        return user == null ? null : user.getUserId();
    }

    /**
     * A message with no extend or no body is logged and dropped before any storing or
     * broadcasting.
     */
    @Override
    protected final void dispatchMessage(String roomId, ChatMessage msg) {
        Extend extend = msg.getExtend();
        if (extend == null) {
            XmppLog.log("Xmpp", "extend == null");
            return;
        }
        User user = extend.getUser();
        MessageBody m = extend.getMsg();
        if (m == null) {
            XmppLog.log("Xmpp", "extend.getMsg == null");
            return;
        }
        int type = m.getType();

        // For types -2 and -1, the affiliation broadcast for the local user is sent before the
        // message broadcast, so receivers get the affiliation change first.
        if (type == -2) {
            if (user != null && user.getUserId().equals(getLocalUserId())) {
                broadcastAffiliation(roomId, true, msg.getAffiliation());
            }
            if (user != null) {
                saveMessage(roomId, msg);
                broadcastMessage(roomId, msg);
            }
        } else if (type == -3) {
            saveMessage(roomId, msg);
            broadcastAffiliation(roomId, false, null);
            broadcastMessage(roomId, msg);
        } else if (type == -1) {
            if (user != null && user.getUserId().equals(getLocalUserId())) {
                broadcastAffiliation(roomId, true, msg.getAffiliation());
            }
            // A deleted type -1 message first gets a sender-less type -4 message from
            // createMessage inserted into the room. The original is then stored and broadcast only
            // if it has a sender.
            if (msg.isDeleted()) {
                insertMessage(roomId, createMessage(-4), true);
                if (user != null) {
                    saveMessage(roomId, msg);
                    broadcastMessage(roomId, msg);
                }
            } else if (Affiliation.outcast == msg.getAffiliation()) {
                // outcast: neither stored nor broadcast
            } else {
                if (user != null) {
                    saveMessage(roomId, msg);
                    broadcastMessage(roomId, msg);
                }
            }
        } else if (type == 0) {
            saveMessage(roomId, msg);
            broadcastMessage(roomId, msg);
        } else if (type == 1) {
            // The cast assumes every type 1 body is a GameMessage; any other body class throws
            // ClassCastException here.
            GameMessage game = (GameMessage) m;
            String liveRoomId = game.getLiveRoomId();
            // The message is stored only when there is no live room id or the room matches it. For
            // example, live room id "42" is stored only in room "live-chat-42". It is broadcast in
            // every case.
            if (TextUtils.isEmpty(liveRoomId) || ("live-chat-" + liveRoomId).equals(roomId)) {
                saveMessage(roomId, msg);
            }
            broadcastMessage(roomId, msg);
        } else if (type == 2) {
            saveMessage(roomId, msg);
            broadcastMessage(roomId, msg);
        } else if (type == 3) {
            saveMessage(roomId, msg);
            broadcastMessage(roomId, msg);
        } else if (type == 4) {
            saveMessage(roomId, msg);
            broadcastMessage(roomId, msg);
        } else if (type == 5) {
            saveMessage(roomId, msg);
            broadcastMessage(roomId, msg);
        } else {
            // Any other type, for example 6, is only logged and is neither stored nor broadcast.
            XmppLog.log("Xmpp", "msg type " + type + " is not support.");
        }
    }

    /**
     * Builds a bare message that carries only an extend with a body of the given type, and no
     * user.
     */
    private ChatMessage createMessage(int type) {
        ChatMessage msg = new ChatMessage();
        Extend extend = new Extend();
        msg.setExtend(extend);
        MessageBody m = new MessageBody(type);
        extend.setMsg(m);
        return msg;
    }

    /**
     * The intent has no "CHAT_DATA" extra, so Receiver.onReceive takes its affiliation branch. A
     * null aff is encoded as an empty string.
     */
    protected void broadcastAffiliation(String id, boolean isMe, Affiliation aff) {
        Intent intent = new Intent(Receiver.ACTION);
        intent.putExtra("CHAT_ID", id);
        intent.putExtra("AFFILIATION", aff == null ? "" : aff.name());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Receivers read this message back with getSerializableExtra. Since there is no "AFFILIATION"
     * extra, only the message branch in onReceive runs.
     */
    protected void broadcastMessage(String id, ChatMessage msg) {
        Intent intent = new Intent(Receiver.ACTION);
        intent.putExtra("CHAT_ID", id);
        intent.putExtra("CHAT_DATA", msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public static abstract class Receiver extends BroadcastReceiver {
        /**
         * A random UUID is appended once, when the class loads, so only intents built from this
         * constant inside this process match the filter.
         */
        private static final String ACTION = "com.ds.xmpplib.MessgeReceiver" + UUID.randomUUID();
        private static final IntentFilter FILTER = new IntentFilter(ACTION);
        private String chatId;
        private final int[] types;

        public void register(Context context) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, FILTER);
        }

        public void unregister(Context context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }

        /**
         * Rejects a null or empty list. It puts five built-in types first and then the caller's,
         * so {1, 2} becomes {-1, -2, -3, 0, -4, 1, 2}.
         */
        public Receiver(int[] types, String chatId) {
            if (types == null || types.length == 0) {
                throw new RuntimeException("Types cannot be null.");
            }
            this.types = new int[types.length + 5];
            this.types[0] = -1;
            this.types[1] = -2;
            this.types[2] = -3;
            this.types[3] = 0;
            this.types[4] = -4;
            System.arraycopy(types, 0, this.types, 5, types.length);
            Arrays.sort(types);
            setChatId(chatId);
        }

        public void setChatId(String chatId) {
            this.chatId = chatId;
        }

        /**
         * Ignores intents with another action, and any intent while chatId is null or differs from
         * the intent's "CHAT_ID". A message extra takes priority over an affiliation extra.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!ACTION.equals(intent.getAction()) || this.chatId == null ||
                    !this.chatId.equals(intent.getStringExtra("CHAT_ID"))) {
                return;
            }
            if (intent.hasExtra("CHAT_DATA")) {
                ChatMessage msg = (ChatMessage) intent.getSerializableExtra("CHAT_DATA");
                if (acceptsType(msg)) {
                    onMessage(msg);
                }
            } else if (intent.hasExtra("AFFILIATION")) {
                String affiliation = intent.getStringExtra("AFFILIATION");
                // Affiliation.valueOf throws IllegalArgumentException for a name that matches no
                // constant. An empty string maps to null.
                onAffiliation(TextUtils.isEmpty(affiliation) ? null : Affiliation.valueOf(affiliation));
            }
        }

        /**
         * Does a linear scan over the accepted types. Messages with no extend or no body are
         * rejected, and duplicate entries do no harm.
         */
        private boolean acceptsType(ChatMessage msg) {
            Extend extend = msg.getExtend();
            if (extend == null || extend.getMsg() == null) {
                return false;
            }
            int type = extend.getMsg().getType();
            for (int i = 0; i < types.length; i++) {
                if (types[i] == type) {
                    return true;
                }
            }
            return false;
        }

        protected abstract void onMessage(ChatMessage msg);

        protected abstract void onAffiliation(Affiliation aff);
    }
}
