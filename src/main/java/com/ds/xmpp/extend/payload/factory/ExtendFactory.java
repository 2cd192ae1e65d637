/*
 * Abstract strategy for interpreting and creating extend payloads. It turns incoming room data
 * into ExtendInfo and ExtendMessage objects and builds outgoing chat messages and room joins;
 * DefaultExtendFactory is the concrete version.
 */
package com.ds.xmpp.extend.payload.factory;

import com.ds.xmpp.XmppConfig;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.ExtendMessage;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.lib.XmppRoomsManager;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

public abstract class ExtendFactory {


    /**
     * Declares XMLException, so callers must handle parse failures themselves; createExtendMessage
     * declares no checked exception.
     */
    public abstract ExtendInfo createExtend(Room room, Occupant occupant, String nickname, Element extend) throws XMLException;

    public abstract ExtendMessage createExtendMessage(Room room, Message message, String nickname, long timestamp);

    public abstract XmppRoomsManager.XmppMessage createChatMessage(XmppRoomsManager.XmppRoom room, String text, MsgInfo msgInfo, int type, XmppConfig config) throws XMLException;

    public abstract XmppRoomsManager.XmppRoom createChatRoom(MucModule mucModule, XmppConfig config, String jid);


}
