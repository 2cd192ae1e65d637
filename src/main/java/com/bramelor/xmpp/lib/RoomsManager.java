/*
 * Makes the MUC rooms manager build XRoom instances, which add a plain counter and a way to send a
 * custom message to the room. XMessage sets and reads the text of a named child element. A message
 * built as XMessage goes to sendExtendMessage, which addresses it and writes it through the room's
 * context.
 */
package com.bramelor.xmpp.lib;

import android.util.Log;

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

public class RoomsManager extends DefaultRoomsManager {
    /**
     * Each room takes the current chatIds value as its id and then advances it, so ids follow
     * creation order.
     */
    @Override
    public Room createRoomInstance(BareJID roomJid, java.lang.String nickname, Element extend, java.lang.String password) {
        XRoom room = new XRoom(chatIds++, context, roomJid, nickname);
        room.setPassword(password);
        room.setExtend(extend);
        return room;
    }

    public static class XRoom extends Room {
        private static final String TAG = "XMPP";
        private Context context;
        private BareJID roomJid;
        /**
         * Starts at 0. increase and decrease move it by one with no bounds, so it can go below
         * zero, and reInit returns it to 0.
         */
        private int count = 0;

        public XRoom(long id, Context context, BareJID roomJid, String nickname) {
            super(id, context, roomJid, nickname);
            this.context = context;
            this.roomJid = roomJid;
        }

        public void increase() {
            this.count++;
            Log.v (TAG, "[XRoom] increase = " + count);
        }

        public void decrease() {
            this.count--;
            Log.v (TAG, "[XRoom] decrease = " + count);
        }

        public int get() {
            return this.count;
        }

        public void reInit() {
            this.count = 0;
        }

        /**
         * Overwrites any recipient and type already on msg, so it always goes to this room's bare
         * JID as groupchat.
         */
        public void sendExtendMessage(XMessage msg) throws XMLException, JaxmppException {
            msg.setTo(JID.jidInstance(roomJid));
            msg.setType(StanzaType.groupchat);
            context.getWriter().write(msg);
        }
    }

    public static class XMessage extends Message {

        public XMessage(Element element) throws XMLException {
            super(element);
        }

        @Override
        public java.lang.String getBody() throws XMLException {
            return super.getBody();
        }

        public void setExtend(java.lang.String prefx, java.lang.String extend) throws XMLException {
            this.setChildElementValue(prefx, extend);
        }

        /**
         * Reads only the first child named prefx; when there is none, null is handed to unescape.
         */
        public static java.lang.String getExtend(Message message, java.lang.String prefx) throws XMLException {
            Element extendEl = message.getFirstChild(prefx);
            java.lang.String subject = EscapeUtils.unescape(extendEl == null ? null : extendEl.getValue());
            return subject;
        }
    }
}
