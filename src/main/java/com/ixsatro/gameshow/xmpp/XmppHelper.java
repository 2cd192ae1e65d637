/*
 * Drives the chat session. It holds the server settings, logs in on the first joinChatRoom, joins
 * the room once authentication succeeds, and pings the server from a background thread every
 * minute while authenticated. The object is the listener for auth events, for room events
 * inherited from MyPresenceHandler, and for the result of the room configuration request, and it
 * passes itself to XmppClientManager for all three. mAuthed is the shared switch: auth events set
 * it, joinChatRoom and sendChatText read it, and clearing it stops the keep-alive loop.
 */
package com.ixsatro.gameshow.xmpp;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.model.XMPPConfigureInfo;

import java.util.Date;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class XmppHelper extends MyPresenceHandler implements AuthModule.AuthStartHandler,
		AuthModule.AuthSuccessHandler, AuthModule.AuthFailedHandler, AsyncCallback {
	private static final String TAG = "XMPPManager";
	/**
	 * Pause between keep-alive pings in milliseconds: 60 * 1000 = 60000, one minute.
	 */
	private static int KEEP_ALIVE = 60 * 1000;

	private XMPPConfigureInfo mXmppInfo;
	private XmppClientManager mClientManager;
	private Thread mKeepAliveThread;

	/**
	 * Set true only in onAuthSuccess and cleared by auth start, auth failure or leaveRoom; the
	 * keep-alive thread loops while it stays true.
	 */
	private boolean mAuthed = false;

	public XmppHelper() {
		mClientManager = new XmppClientManager();
	}

	public void setXmppConfigureInfo(XMPPConfigureInfo config) {
		mXmppInfo = config;
	}

	public boolean isConnected() {
		return mClientManager == null ? false : mClientManager.isConnected();
	}

	/**
	 * Before auth this starts login, and onAuthSuccess then joins the room; after auth it joins
	 * straight away. setXmppConfigureInfo must be called first, since both paths read mXmppInfo.
	 */
	public void joinChatRoom() {
		if (mAuthed) {
			mClientManager.createChatRoom(mXmppInfo.getXmpp_live_chat_id(), mXmppInfo.getXmpp_nick(), this);
		} else {
			mClientManager.loginXmppServer(mXmppInfo, this);
		}
	}

	public void sendChatText(String text) {
		if (mAuthed)
			mClientManager.sendChatText(text);
	}

	public void leaveRoom() {
		// The auth state is saved and cleared before the interrupt, so the keep-alive loop's while
		// check sees false after its sleep is broken and the thread ends. The room is left only if
		// auth had succeeded, but the client is disconnected either way.
		boolean wasAuthed = mAuthed;
		mAuthed = false;
		if (mKeepAliveThread != null && mKeepAliveThread.isAlive()) {
			try {
				mKeepAliveThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (wasAuthed)
			mClientManager.leaveRoom();
		mClientManager.disconnect();
	}

	private void keepAlive(final JID jid) {
		// Starts at most one pinging thread; a second auth success while that thread is alive
		// reuses it.
		if (mKeepAliveThread == null || !mKeepAliveThread.isAlive()) {
			mKeepAliveThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (mAuthed) {
						try {
							mClientManager.keepAlive(jid);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// An interrupt lands in the catch below and is printed; the loop then
							// ends only if mAuthed is already false.
							Thread.sleep(KEEP_ALIVE);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			mKeepAliveThread.start();
		}
	}

	/**
	 * These three callbacks receive the result of setRoomConfiguration, because this object is the
	 * callback passed to createChatRoom; they only log.
	 */
	@Override
	public void onTimeout() throws JaxmppException {
		LogUtils.d(TAG, "setRoomConfiguration onTimeout");

	}

	@Override
	public void onSuccess(Stanza stanza) throws JaxmppException {
		LogUtils.d(TAG, "setRoomConfiguration onSuccess:" + stanza.getAsString());
	}

	@Override
	public void onError(Stanza stanza, XMPPException.ErrorCondition error) throws JaxmppException {
		LogUtils.verbose(TAG, "setRoomConfiguration onError" + stanza.getAsString());
	}

	@Override
	public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException {
		LogUtils.d(TAG, "onAuthFailed");
		mAuthed = false;
	}

	@Override
	public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
		LogUtils.d(TAG, "onAuthSuccess");
		mAuthed = true;
		// The room join is queued before the keep-alive thread starts; the join task itself waits
		// for the connection.
		mClientManager.createChatRoom(mXmppInfo.getXmpp_live_chat_id(), mXmppInfo.getXmpp_nick(), this);
		keepAlive(JID.jidInstance(sessionObject.getUserBareJid()));
	}

	@Override
	public void onAuthStart(SessionObject sessionObject) {
		LogUtils.d(TAG, "onAuthStart");
		mAuthed = false;
	}

	@Override
	public void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname,
			Date timestamp) {
		chatReceived(message, room, nickname, timestamp);
	}

	/**
	 * Has an empty body, so incoming room messages go nowhere unless a subclass overrides it.
	 */
	public void chatReceived(Message message, Room room, String nickname, Date timestamp) {

	}
}
