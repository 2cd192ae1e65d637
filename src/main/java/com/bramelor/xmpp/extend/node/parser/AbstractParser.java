/*
 * Defines the operations that turn incoming messages and occupant data into node objects and that
 * build outgoing messages and room joins. DefaultParser is the implementation shown, and every
 * method here is abstract.
 */
package com.bramelor.xmpp.extend.node.parser;

import com.bramelor.xmpp.XmppLoginInfo;
import com.bramelor.xmpp.extend.node.Extend;
import com.bramelor.xmpp.extend.node.ExtendMsg;
import com.bramelor.xmpp.extend.node.Msg;
import com.bramelor.xmpp.lib.RoomsManager.XMessage;
import com.bramelor.xmpp.lib.RoomsManager.XRoom;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

public abstract class AbstractParser {
    /**
     * In DefaultParser, sp is both the uuid stored on the result and the key looked up in the
     * room's occupants, and ts becomes the message time.
     */
    public abstract ExtendMsg parserMessage(Room room, Message message, String sp, long ts);

    public abstract Extend parserUser(Room room, Occupant occupant, String sp, Element extend) throws XMLException;

    public abstract XMessage createMessage(XRoom room, String body, Msg msg) throws XMLException;

    public abstract XMessage createSystemMessage(Extend extend, String body, Msg msg) throws XMLException;

    public abstract Msg parserMsg(Element extend);

    public abstract XRoom createChatRoom(MucModule mucModule, XmppLoginInfo info);


}
