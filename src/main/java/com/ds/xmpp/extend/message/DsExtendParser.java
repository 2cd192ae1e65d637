/*
 * Turns an extend element into a MsgInfo, choosing the class from the element's type attribute.
 * Type 1 becomes a DsGiftExtend and type 0 becomes a plain MsgInfo. Any other type uses a class
 * registered through registerType, or a plain MsgInfo of that type if none is registered. The
 * registry is a static map shared by every parser, so a type must be registered before a message
 * of that type is parsed.
 */
package com.ds.xmpp.extend.message;

import com.ds.xmpp.XmppLog;
import com.ds.xmpp.extend.data.ExtendInfo;
import com.ds.xmpp.extend.data.MsgInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class DsExtendParser extends ExtendInfo {
  // MsgInfo subclasses by message type; each needs a constructor taking the type as int
  private final static HashMap<Integer, Class> typeClasses = new HashMap<Integer, Class>();
  public static <T extends MsgInfo> void registerType(int type, Class<T> clazz) {
    typeClasses.put(type, clazz);
  }
  @Override
  protected MsgInfo parseMsg(Element element) throws XMLException {
    MsgInfo ret = null;
    String typeStr = element.getAttribute("type");
    if ("1".equals(typeStr)) {
      ret = new DsGiftExtend().parseGift(element);
    } else if ("0".equals(typeStr)) {
      ret = new MsgInfo(0).parse(element);
    } else {
      int type = 0;
      try {
        // If the type attribute is missing or not numeric, type stays 0. It then gets a plain
        // MsgInfo of type 0, unless a class is registered under 0.
        type = Integer.parseInt(typeStr);
      }catch (Exception ignored){
      }
      if (typeClasses.containsKey(type)) {
        Class clazz = typeClasses.get(type);
        try {
          Constructor<MsgInfo> c = clazz.getConstructor(int.class);
          ret = c.newInstance(type);
          ret.parse(element);
        } catch (Exception e) {
          XmppLog.error("parser Msg Element failed." + e);
          // If the class has no int constructor, or construction or parsing throws, the result is
          // an unparsed MsgInfo whose type is Integer.MIN_VALUE.
          ret = new MsgInfo(Integer.MIN_VALUE);
        }
      } else {
        ret = new MsgInfo(type).parse(element);
      }
    }
    return ret;
  }
}
