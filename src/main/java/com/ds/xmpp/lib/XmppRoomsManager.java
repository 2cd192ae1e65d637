/*
 * Supplies a MUC rooms manager whose factory builds XmppRoom objects, each numbered from the
 * manager's chatIds counter and carrying the password and extend element it was given. XmppRoom
 * adds a join counter that callers raise and lower to decide when to leave, and it writes group
 * messages to its own bare JID through the context writer. XmppMessage wraps a message element
 * with helpers that set a child element's text and read it back unescaped.
 */
package com.ds.xmpp.lib;

import com.ds.xmpp.XmppLog;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.Context;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.DefaultRoomsManager;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import telnolor.jaxmpp.core.client.xmpp.utils.EscapeUtils;

/**
 * Rooms manager that creates {@link XmppRoom} instances.
 */
public class XmppRoomsManager extends DefaultRoomsManager {

    @Override
    public Room createRoomInstance(BareJID roomJid, String nickname, Element extend, String password) {
        // The post-increment gives each new room the inherited chatIds value and then bumps it, so
        // ids rise by one for every room built.
        final XmppRoom room = new XmppRoom(chatIds++, this.context, roomJid, nickname);
        room.setPassword(password);
        room.setExtend(extend);
        return room;
    }

    /**
     * Only forgets the tracked rooms by emptying the inherited map; nothing is written to the
     * server.
     */
    public void clearRooms() {
        if (rooms != null) {
            rooms.clear();
        }
    }

    /**
     * Single room representation.
     */
    public static class XmppRoom extends Room {
        private static final String LOG_TAG = "XMPP";
        private Context context;
        private BareJID roomJid;
        /**
         * Starts at 0 and is not clamped, so a release without a matching retain takes it below
         * zero.
         */
        private int joinCount = 0;

        public XmppRoom(long chatId, Context context, BareJID roomJID, String nickname) {
            super(chatId, context, roomJID, nickname);
            this.context = context;
            this.roomJid = roomJID;
        }

        public void retain() {
            ++joinCount;
            XmppLog.verbose(LOG_TAG, "[XRoom] increase = " + joinCount + " roomId = " + roomJid.getLocalpart());

        }

        public void release() {
            --joinCount;
            XmppLog.verbose(LOG_TAG, "[XRoom] decrease = " + joinCount + " roomId = " + roomJid.getLocalpart());
        }

        public int getJoinCount() {
            return joinCount;
        }

        public void resetJoinCount() {
            this.joinCount = 0;
        }

        /**
         * Overwrites any recipient and type already set, so the message always goes to this room
         * as groupchat.
         */
        public void sendGroupMessage(XmppMessage message) throws XMLException, JaxmppException {
            message.setTo(JID.jidInstance(roomJid));
            message.setType(StanzaType.groupchat);

            context.getWriter().write(message);
        }
    }

    public static class XmppMessage extends Message {
        public XmppMessage(Element message) throws XMLException {
            super(message);
        }

        @Override
        public String getBody() throws XMLException {
            return super.getBody();
        }

        public void setChildValue(String key, String value) throws XMLException {
            setChildElementValue(key, value);
        }

        /**
         * A missing child is not an error: its null value is passed on to EscapeUtils.unescape.
         */
        public static String getChildValue(Message message, String key) throws XMLException {
            Element child = message.getFirstChild(key);
            String v = child == null ? null : child.getValue();
            return EscapeUtils.unescape(v);
        }
    }
}
