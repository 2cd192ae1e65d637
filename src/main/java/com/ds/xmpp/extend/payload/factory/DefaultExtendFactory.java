/*
 * Builds and reads the extend payloads of chat messages and rooms. Incoming messages become
 * ExtendMessage objects: the extend element is parsed, and the sender's affiliation is looked up
 * in the room's occupant map. Outgoing messages get an extend element with a msg child, built
 * either from the config for direct chat or from a copy of the room's own extend. createChatRoom
 * joins a room and sends the configured user element with the join.
 */
package com.ds.xmpp.extend.payload.factory;

import java.util.Map;

import android.text.TextUtils;

import com.ds.xmpp.XmppConfig;
import com.ds.xmpp.XmppLog;
import com.ds.xmpp.extend.data.Broadcast;
import com.ds.xmpp.extend.data.DeviceInfo;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.ExtendMessage;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.data.UserInfo;
import com.ds.xmpp.extend.message.DsGiftExtend;
import com.ds.xmpp.lib.XmlElementCopy;
import com.ds.xmpp.lib.XmppRoomsManager;

import telnolor.jaxmpp.core.client.UIDGenerator;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class DefaultExtendFactory extends ExtendFactory {
    private static final String TAG = DefaultExtendFactory.class.getSimpleName();

    /**
     * Nickname and timestamp are set first, so an XMLException during parsing still returns a
     * message that carries them. The exception is only printed, not rethrown.
     */
    @Override
    public ExtendMessage createExtendMessage(Room room, Message msg, String nickname, long timestamp) {


        ExtendMessage extendMessage = new ExtendMessage();
        try {
            extendMessage.setNickname(nickname);
            extendMessage.setTimestamp(timestamp);
            Element extend = msg.getExtend();
            ExtendInfo extendInfo = new ExtendInfo().parse(extend);
            MsgInfo msgInfo = extendInfo.getMsg();
            // A msg part without a context child takes the stanza body as its context.
            if (msgInfo != null && msgInfo.getContext() == null) {
                msgInfo.setContext(msg.getBody());
            }
            extendMessage.setExtend(extendInfo);
            Map<String, Occupant> occupantMap = room.getOccupants();
            // A sender who is not listed among the room's occupants gets Affiliation.none.
            if (occupantMap.containsKey(nickname)) {
                extendMessage.setAffiliation(occupantMap.get(nickname).getAffiliation());
            } else {
                extendMessage.setAffiliation(Affiliation.none);
            }
            extendMessage.setBroadcast(new Broadcast().fromMessage(msg));
        } catch (XMLException e) {
            e.printStackTrace();
        }
        return extendMessage;
    }

    @Override
    public ExtendInfo createExtend(Room room, Occupant occupant, String nick, Element element) throws XMLException {
        ExtendInfo extendInfo = null;
        // element takes precedence, and the occupant's extend is read only when element is null.
        // At least one of the two must be non-null to enter this branch.
        if (occupant != null || element != null) {
            if (element == null) {
                element = occupant.getExtend();
            }
            extendInfo = new ExtendInfo().parse(element);
            // The affiliation is looked up only when a nickname is given; without one, the parsed
            // info keeps a null affiliation.
            if (extendInfo != null && nick != null) {
                Affiliation affiliation;
                Map<String, Occupant> occupantMap = room.getOccupants();


                if (occupantMap.containsKey(nick)) {
                    affiliation = occupantMap.get(nick).getAffiliation();
                } else {
                    affiliation = Affiliation.none;
                }

                extendInfo.setAffiliation(affiliation);
            }
        } else {
            // without occupant or element, the room's own extend is parsed
            Element extend = room.getExtend();

            extendInfo = new ExtendInfo().parse(extend);
        }
        return extendInfo;
    }

    protected Element buildExtendElement(XmppConfig config) throws XMLException {
        // A new ExtendInfo has no parts, so this yields an empty extend element, to which the
        // configured user and device children are then added.
        Element extendElement = new ExtendInfo().toXml();
        UserInfo userInfo = config.getConnectionOptions();
        if (userInfo != null)
            extendElement.addChild(userInfo.toXml());

        DeviceInfo payload = config.getSecurityConfig();
        if (payload != null) {
            XmlElementCopy xmlElementCopy = payload.toXml();
            extendElement.addChild(xmlElementCopy);
        }
        return extendElement;
    }

    @Override
    public XmppRoomsManager.XmppMessage createChatMessage(XmppRoomsManager.XmppRoom room, String text, MsgInfo msgInfo, int type, XmppConfig config) throws XMLException {
        XmppRoomsManager.XmppMessage message = new XmppRoomsManager.XmppMessage(ElementFactory.create("message"));
        if (!TextUtils.isEmpty(text))
            message.setBody(text);
        // With no room this is a one-to-one chat: the stanza gets a fresh id, the chat type, and
        // an extend built from the config.
        if (room == null) {
            message.setId(UIDGenerator.next());
            message.setType(StanzaType.chat);


            Element extendElement = buildExtendElement(config);
            // Only a MsgInfo created here takes the text as its context; one passed in is used
            // unchanged.
            if (msgInfo == null) {
                msgInfo = new MsgInfo(type);
                msgInfo.setContext(text);
            }
            extendElement.addChild(msgInfo.toXml());
            message.setExtend(extendElement);
            message.setBody(text);

        } else {
            Element element = room.getExtend();
            // When the room has no extend element, the message carries only its body.
            if (element != null) {
                XmlElementCopy extendElement = XmlElementCopy.copyElement(element, 2);
                if (msgInfo == null) {
                    msgInfo = new MsgInfo(type);
                }
                extendElement.addChild(msgInfo.toXml());
                // The configured device element is added only if the copied extend has none, so
                // this path adds no second device child.
                if (extendElement != null && extendElement.getFirstChild("device") == null
                        && config.getSecurityConfig() != null) {
                    extendElement.addChild(config.getSecurityConfig().toXml());
                }
                // A gift message with a non-empty receiver also gets a broadcast element as a
                // sibling of extend. Because it is built from a new Broadcast, it has no type or
                // content.
                if (msgInfo instanceof DsGiftExtend) {
                    if (!TextUtils.isEmpty(((DsGiftExtend) msgInfo).getReceiver())) {
                        XmlElementCopy broadcast = new Broadcast().toXml();
                        message.addChild(broadcast);
                    }
                }
                message.addChild(extendElement);
            }
        }

        return message;
    }

    @Override
    public XmppRoomsManager.XmppRoom createChatRoom(MucModule mucModule, XmppConfig config, String roomName) {
        // Returns null when mucModule is null or the join throws, including when the config has no
        // user info. The error is logged, not rethrown.
        if (mucModule != null)
            try {

                String domain = config.getRoomDomain();
                UserInfo userInfo = config.getConnectionOptions();

                XmlElementCopy xmlElementCopy = userInfo.toXml();
                XmppRoomsManager.XmppRoom jaxmppRoom = (XmppRoomsManager.XmppRoom) mucModule.join(roomName, domain, config.getNick(), xmlElementCopy);
                return jaxmppRoom;
            } catch (Exception e) {
                XmppLog.error(TAG, "createChatRoom" + " Exception : " + XmppLog.getStackTraceString(e));
            }
        return null;
    }
}
