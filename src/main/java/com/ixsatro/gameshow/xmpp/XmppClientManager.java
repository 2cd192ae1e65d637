/*
 * Owns one XMPP client connection and its multi-user chat room, and runs the blocking network
 * steps on AsyncTask background threads. loginXmppServer must come first: it builds the client,
 * registers the ping, message and MUC modules, routes auth and room events to the given
 * XmppHelper, and starts login. createChatRoom then polls until the client connects or is marked
 * disconnected, and only then joins and configures the room. sendChatText and leaveRoom act on
 * that joined room. The mXmppClientDisconnect flag is written by the login, ping and disconnect
 * paths and tells the join wait loop when to stop.
 */
package com.ixsatro.gameshow.xmpp;

import android.os.AsyncTask;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.model.XMPPConfigureInfo;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.PingModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.DefaultRoomsManager;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.j2se.ConnectionConfiguration;
import telnolor.jaxmpp.j2se.Jaxmpp;

public class XmppClientManager {

    private static final String TAG = "XMPPManager";

    private Jaxmpp mXmppClient;
    private MucModule mMucModule;
    private DefaultRoomsManager mRoomsManager;
    /**
     * Set by the room-join task and read by sendChatText and leaveRoom; stays null until a join
     * has run.
     */
    private Room mChatRoom;
    private PingModule mPingModule;

    /**
     * Set true just before login and cleared by auth success or a ping reply; set true again by
     * disconnect. The room-join wait loop stops polling once it is true.
     */
    private boolean mXmppClientDisconnect;

    private XMPPConfigureInfo mXmppInfo;

    /**
     * Package-private, so instances are created within this package, as XmppHelper's constructor
     * does.
     */
    XmppClientManager() {

    }

    /**
     * Each call builds a new client and replaces the client, modules and rooms manager held in the
     * fields. Auth start and failure go straight to the helper. Success is wrapped so the
     * disconnect flag is cleared before the helper's onAuthSuccess queues the room join.
     */
    public void loginXmppServer(XMPPConfigureInfo xmppInfo, final XmppHelper xmppHandler) {
        mXmppClient = new Jaxmpp() {
            @Override
            protected void onException(JaxmppException e) throws JaxmppException {
                super.onException(e);
            }
        };
        mXmppInfo = xmppInfo;
        ConnectionConfiguration conConfig = mXmppClient.getConnectionConfiguration();
        // Plain socket connection with TLS left enabled and SASL authentication on; server, port,
        // bare JID and password all come from the configuration object.
        conConfig.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
        conConfig.setDisableTLS(false);
        conConfig.setUseSASL(true);
        conConfig.setServer(xmppInfo.getXmpp_server());
        conConfig.setPort(xmppInfo.getXmpp_port());
        conConfig.setUserJID(BareJID.bareJIDInstance(xmppInfo.getXmpp_username(), xmppInfo.getXmpp_domain()));
        conConfig.setUserPassword(xmppInfo.getXmpp_password());

        mPingModule = new PingModule();
        mXmppClient.getModulesManager().register(mPingModule);

        AuthModule authModule = mXmppClient.getModule(AuthModule.class);
        authModule.addAuthStartHandler(xmppHandler);
        authModule.addAuthFailedHandler(xmppHandler);
        authModule.addAuthSuccessHandler(new AuthModule.AuthSuccessHandler() {
            @Override
            public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
                mXmppClientDisconnect = false;
                xmppHandler.onAuthSuccess(sessionObject);
            }
        });

        MessageModule chatModule = new MessageModule();
        mXmppClient.getModulesManager().register(chatModule);

        mRoomsManager = new DefaultRoomsManager();
        mMucModule = new MucModule(mRoomsManager);
        mXmppClient.getModulesManager().register(mMucModule);
        // The helper extends MyPresenceHandler, so the same object can be registered for all five
        // room events on the event bus.
        mXmppClient.getEventBus().addHandler(MucModule.OccupantComesHandler.OccupantComesEvent.class, xmppHandler);
        mXmppClient.getEventBus().addHandler(MucModule.OccupantLeavedHandler.OccupantLeavedEvent.class, xmppHandler);
        mXmppClient.getEventBus().addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class, xmppHandler);
        mXmppClient.getEventBus().addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class,
                xmppHandler);
        mXmppClient.getEventBus().addHandler(MucModule.MessageErrorHandler.MessageErrorEvent.class, xmppHandler);

        // Marks the client disconnected until auth success clears the flag. A join wait loop that
        // runs before then ends after its first 100 ms sleep instead of polling.
        mXmppClientDisconnect = true;

        // login blocks on network I/O, so it runs in doInBackground; an exception thrown from
        // login is only printed there.
        LoginXmppAsync loginxmpp = new LoginXmppAsync();
        loginxmpp.execute();
    }

    private class LoginXmppAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                mXmppClient.login(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Timeouts and errors are only logged. A pong clears the disconnect flag, which lets a waiting
     * join keep polling for the connection.
     */
    private final PingModule.PingAsyncCallback mPingAsyncCallback = new PingModule.PingAsyncCallback() {
        @Override
        public void onTimeout() throws JaxmppException {
            LogUtils.verbose(TAG, "PingAsyncCallback.onTimeout");
        }

        @Override
        public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
            LogUtils.verbose(TAG, "PingAsyncCallback.onError = " + responseStanza.getAsString());
        }

        @Override
        protected void onPong(long time) {
            LogUtils.verbose(TAG, "PingAsyncCallback.onPong time=" + time);
            mXmppClientDisconnect = false;
        }
    };

    protected void keepAlive(JID jid) throws JaxmppException {
        // loginXmppServer assigns mPingModule only after mXmppClient, so a non-null ping module
        // means the client exists. No ping is sent while the client is disconnected.
        if (mPingModule != null && mXmppClient.isConnected()) {
            mPingModule.ping(jid, mPingAsyncCallback);
        }
    }

    public void createChatRoom(String sid, String username, AsyncCallback callback) {
        CreateChatRoomAsync createChatRoom = new CreateChatRoomAsync(callback);
        // The params are the room name, then the nickname; XmppHelper passes the live chat id and
        // the configured nick.
        createChatRoom.execute(sid, username);
    }

    public boolean isConnected() {
        // Reports false before the first loginXmppServer call, when no client exists yet.
        return mXmppClient == null ? false : mXmppClient.isConnected();
    }

    private class CreateChatRoomAsync extends AsyncTask<String, Void, Void> {
        AsyncCallback callback;

        public CreateChatRoomAsync(AsyncCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Wait until the client is connected or has been disconnected
            do {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                LogUtils.e(TAG, "waiting mXmppClient.isConnected = " + mXmppClient.isConnected());
            } while (!mXmppClient.isConnected() && !mXmppClientDisconnect);
            try {
                // After joining, the room is registered with the rooms manager built at login. A
                // null configuration is then sent with the inner callback, whose result is passed
                // on to the caller's callback.
                if (mMucModule != null && mXmppClient.isConnected()) {
                    String roomDomain = mXmppInfo.getXmpp_room_domain();
                    mChatRoom = mMucModule.join(params[0], roomDomain, params[1]);
                    mRoomsManager.register(mChatRoom);
                    mMucModule.setRoomConfiguration(mChatRoom, null, asyncCallback);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "CreateChatRoomAsync Exception : " + LogUtils.getStackTraceString(e));
            }
            return null;
        }

        /**
         * Each outcome is logged and then forwarded to the caller's callback when one was given;
         * with a null callback only the forwarding is skipped.
         */
        private AsyncCallback asyncCallback = new AsyncCallback() {

            @Override
            public void onTimeout() throws JaxmppException {
                LogUtils.e(TAG, "CreateChatRoomAsync onTimeout");
                if (callback != null) {
                    callback.onTimeout();
                }
            }

            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                LogUtils.e(TAG, "CreateChatRoomAsync onSuccess : " + responseStanza.getAsString());
                if (callback != null) {
                    callback.onSuccess(responseStanza);
                }
            }

            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                LogUtils.e(TAG, "CreateChatRoomAsync onError : " + responseStanza.getAsString());
                if (callback != null) {
                    callback.onError(responseStanza, error);
                }
            }
        };

    }

    public void sendChatText(String text) {
        SendChatAsync sendChat = new SendChatAsync();
        sendChat.execute(text);
    }

    private class SendChatAsync extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Text is dropped without notice when no room has been joined or the client is not
                // connected.
                if (mChatRoom != null && mXmppClient.isConnected()) {
                    mChatRoom.sendMessage(params[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    public void leaveRoom() {
        // Unlike joining and sending, this runs on the calling thread rather than in an AsyncTask.
        try {
            if (mChatRoom != null && mXmppClient.isConnected()) {
                mMucModule.leave(mChatRoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            if (mXmppClient != null) {
                mXmppClient.disconnect();
            }
            // Setting the flag ends any room-join task still waiting for a connection.
            mXmppClientDisconnect = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
