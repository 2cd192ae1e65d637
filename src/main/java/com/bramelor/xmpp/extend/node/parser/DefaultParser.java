/*
 * Implements AbstractParser on top of the jaxmpp MUC classes. Incoming messages and occupant data
 * become ExtendMsg and Extend objects, with affiliation taken from the room's occupant map.
 * Outgoing messages get an extend element, built from the room's template or from a given Extend,
 * plus one msg child. createChatRoom joins a room with an extend holding the logged-in user, and
 * errors are logged with Android's Log.
 */
package com.bramelor.xmpp.extend.node.parser;

import android.text.TextUtils;
import android.util.Log;

import com.bramelor.xmpp.XmppLoginInfo;
import com.bramelor.xmpp.extend.node.BroadcastMsg;
import com.bramelor.xmpp.extend.node.Extend;
import com.bramelor.xmpp.extend.node.ExtendMsg;
import com.bramelor.xmpp.extend.node.Msg;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.lib.ExtendElement;
import com.bramelor.xmpp.lib.RoomsManager.XMessage;
import com.bramelor.xmpp.lib.RoomsManager.XRoom;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

public class DefaultParser extends AbstractParser {
    private static final String TAG = DefaultParser.class.getSimpleName();

    @Override
    public ExtendMsg parserMessage(Room room, Message message, String sp, long ts) {
        final ExtendMsg extendMsg = new ExtendMsg();
        // An XMLException at any step discards the whole result and returns null.
        try {
            extendMsg.setUuid(sp);
            extendMsg.setBody(message.getBody());
            extendMsg.setTime(ts);
            extendMsg.setExtend(new Extend().parser(message.getExtend()));

            // A sender missing from the occupant map gets Affiliation.none rather than null.
            if (room.getOccupants().containsKey(sp)) {
                extendMsg.setAffiliation(room.getOccupants().get(sp).getAffiliation());
            } else {
                extendMsg.setAffiliation(Affiliation.none);
            }
            extendMsg.setBroadcastMsg(new BroadcastMsg().parser(message));
        } catch (XMLException e) {
            Log.e(TAG, "parserMessage : XMLException" + Log.getStackTraceString(e));
            return null;
        }
        return extendMsg;
    }

    @Override
    public Extend parserUser(Room room, Occupant occupant, String sp, Element extend) throws XMLException {
        Extend user;
        // With neither occupant nor extend, the room's own extend is parsed and affiliation is
        // left unset. Otherwise an explicit extend wins over the occupant's, so occupant must be
        // non-null when extend is null.
        if (occupant == null && extend == null) {
            final Element room_extend = room.getExtend();
            user = new Extend().parser(room_extend);
        } else {
            user = new Extend().parser(extend == null ? occupant.getExtend() : extend);
            // Affiliation is applied only when sp is given, and only to the Extend; its user was
            // already parsed with a null affiliation.
            if (user != null && sp != null) {
                if (room.getOccupants().containsKey(sp)) {
                    user.setAffiliation(room.getOccupants().get(sp).getAffiliation());
                } else {
                    user.setAffiliation(Affiliation.none);
                }
            }
        }
        return user;
    }

    @Override
    public XMessage createMessage(XRoom room, String body, Msg msg) throws XMLException {
        final XMessage xMessage = new XMessage(ElementFactory.create("message"));
        if (!TextUtils.isEmpty(body)) {
            xMessage.setBody(body);
        }
        final Element extendbase = room.getExtend();
        if (extendbase != null) {
            // The msg is added to the result of ExtendElement.copy, not to room.getExtend()
            // itself. If the room has no extend, the message goes out without one and msg is
            // dropped.
            ExtendElement extend = ExtendElement.copy(extendbase, 2);

            if (msg != null) {
                extend.addChild(msg.toElement());
            } else {
                extend.addChild(new Msg(0).toElement());
            }
            xMessage.addChild(extend);
        }
        return xMessage;
    }

    @Override
    public XMessage createSystemMessage(Extend objextend, String body, Msg msg) throws XMLException {
        final XMessage xMessage = new XMessage(ElementFactory.create("message"));
        if (!TextUtils.isEmpty(body)) {
            xMessage.setBody(body);
        }
        // objextend must be non-null. The msg child is appended after whatever toElement wrote,
        // including any msg that objextend already holds.
        ExtendElement extend = objextend.toElement();
        if (msg != null) {
            extend.addChild(msg.toElement());
        } else {
            extend.addChild(new Msg(0).toElement());
        }
        xMessage.addChild(extend);
        return xMessage;
    }

    @Override
    public Msg parserMsg(Element extend) {
        // Never returns null: on XMLException the stack trace is printed and the partly filled Msg
        // is returned.
        Msg msg = new Msg();
        try {
            msg.parser(extend);
        } catch (XMLException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public XRoom createChatRoom(MucModule mucModule, XmppLoginInfo info) {
        if (mucModule != null) {
            try {
                String roomname = info.getXmpp_room_domain();
                XmppUser xmppuser = info.getUser();
                Extend extend = new Extend();
                extend.setUser(xmppuser);
                // Joins with the live chat id, the room domain, the user's uid and an extend that
                // holds only the user, then casts the result to XRoom. An exception, or a null
                // mucModule, yields null.
                return (XRoom) mucModule.join(info.getXmpp_live_chat_id(), roomname, xmppuser.getUid(), extend.toElement());

            } catch (Exception ex) {
                Log.e(TAG, "createChatRoom : Exception" + Log.getStackTraceString(ex));
            }
        }
        return null;
    }

}
