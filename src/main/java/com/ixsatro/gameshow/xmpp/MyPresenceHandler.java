/*
 * Receives multi-user chat events from the XMPP library: your own join, incoming room messages,
 * message errors, and occupants arriving and leaving. Each handler only writes the event to the
 * log with the nickname involved. XmppClientManager registers an instance for all five events on
 * the client's event bus, and XmppHelper extends this class to pass room messages on.
 */
package com.ixsatro.gameshow.xmpp;

import com.ixsatro.common.utils.LogUtils;

import java.util.Date;

import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

public class MyPresenceHandler implements MucModule.OccupantComesHandler, MucModule.OccupantLeavedHandler,
		MucModule.YouJoinedHandler, MucModule.MucMessageReceivedHandler, MucModule.MessageErrorHandler {
	private static final String TAG = MyPresenceHandler.class.getSimpleName();

	@Override
	public void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation) {
		LogUtils.i(TAG, "onYouJoined nickname = " + nickname);

	}

	@Override
	public void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname,
			Date timestamp) {

		LogUtils.i(TAG, "onMucMessageReceived nickname = " + nickname);


	}

	@Override
	public void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp) {
		LogUtils.i(TAG, "onMessageError nickname = " + nickname);

	}

	@Override
	public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element extend) {
		LogUtils.i(TAG, "onOccupantComes nickname = " + nickname);
	}

	@Override
	public void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, String nickname) {
		// A failed name lookup only prints a stack trace during the leave event (the stand-in's
		// getNickname declares no XMLException).
		try {
			// The leave event takes its name from the occupant object rather than from the
			// nickname parameter. The lookup therefore sits in a try block, and any exception is
			// printed instead of propagating into the library's event dispatch.
			LogUtils.i(TAG, "onOccupantLeaved occupant = " + occupant.getNickname());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
