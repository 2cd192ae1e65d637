/*
 * Extends the default factory to build DsMessageInfo objects from incoming room messages and to
 * join chat rooms. createExtendMessage parses the extend element through DsExtendParser and copies
 * the gift child and the sender's current affiliation. It also fills in broadcast data taken from
 * the message. Sending a chat message is left to the parent factory unchanged. createChatRoom
 * joins through the MUC module with parameters built from the config.
 */
package com.ds.xmpp.extend.message;

import com.ds.xmpp.XmppConfig;
import com.ds.xmpp.XmppLog;
import com.ds.xmpp.extend.data.Broadcast;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.ExtendMessage;
import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.extend.payload.factory.DefaultExtendFactory;
import com.ds.xmpp.lib.XmppRoomsManager.XmppMessage;
import com.ds.xmpp.lib.XmppRoomsManager.XmppRoom;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

public class DsMessageHandler extends DefaultExtendFactory {

  private final static String TAG = "DS-XMPP";

  @Override
  public ExtendMessage createExtendMessage(Room room, Message message, String nick, long time) {
    DsMessageInfo ret = new DsMessageInfo();
    // Only XMLException is caught. After one, the partly filled result is still returned, holding
    // every field set before the failure.
    try {
      {
        ret.setNickname(nick);
        ret.setTimestamp(time);
        if (message.getExtend()!=null){
          DsExtendParser extendParser = new DsExtendParser();
          ExtendInfo info = extendParser.parse(message.getExtend());
          MsgInfo msgInfo= info.getMsg();
          // An extend with no context of its own, such as a gift without a context child, takes
          // the message body as its context.
          if (msgInfo!=null && msgInfo.getContext() == null) {
            msgInfo.setContext(message.getBody());
          }
          ret.setExtend(info);
        }
        Element gift = message.getFirstChild("gift");
        if (gift!= null){
          ret.setGift(gift.getValue());
        }

        // A nick missing from the room's current occupants gets Affiliation.none rather than no
        // affiliation.
        if (room.getOccupants().containsKey(nick)) {
          ret.setAffiliation(room.getOccupants().get(nick).getAffiliation());
        }else{
          ret.setAffiliation(Affiliation.none);
        }
        Broadcast b = new Broadcast();
        ret.setBroadcast(b.fromMessage(message));
      }
    }catch (XMLException e){
      e.printStackTrace();
    }
    return ret;
  }

  @Override
  public XmppMessage createChatMessage(XmppRoom room, String body, MsgInfo info, int retry, XmppConfig config) throws XMLException {
    return super.createChatMessage(room, body, info, retry, config);
  }

  @Override
  public XmppRoom createChatRoom(MucModule module, XmppConfig config, String room) {
    // Returns null when there is no MUC module or when joining throws. In the second case the
    // stack trace is logged.
    if (module != null) {
      try {
        String serviceName = config.getRoomDomain();
        Element roomParams = buildExtendElement(config);
        // Joins on the configured room domain under the configured nick, passing extra parameters
        // from buildExtendElement; the join result is cast to XmppRoom.
        return (XmppRoom) module.join(room,serviceName, config.getNick(), roomParams);
      } catch (Exception e) {
        XmppLog.error(TAG, "createChatRoom Exception : " + XmppLog.getStackTrace(e));
      }
    }
    return null;
  }

}
