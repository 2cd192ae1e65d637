/*
 * Holds a gift message (type 1): the gift id, description, count, url, and an optional receiver
 * and room id. It converts in both directions between these fields and an XML element. parseGift
 * fills the object from child elements, and parse and parseElement both route to it. toXml starts
 * from the MsgInfo element and appends one child per field. Because DsExtendParser builds a fresh
 * instance and calls parseGift for type 1, any change to the child names must be made in both
 * parseGift and toXml.
 */
package com.ds.xmpp.extend.message;

import android.text.TextUtils;

import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.lib.XmlElementCopy;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class DsGiftExtend extends MsgInfo {
  private int giftId;
  private String description;
  private int count;
  private String url;
  private String receiver;
  private String roomId;

  /**
   * Both parse entry points inherited from MsgInfo delegate to parseGift, so every caller gets the
   * same gift parsing.
   */
  @Override
  public MsgInfo parse(Element element) throws XMLException {
    return parseGift(element);
  }

  @Override
  public Object parseElement(Element element) throws XMLException {
    return parseGift(element);
  }

  /**
   * Fixes the message type to 1, the value DsExtendParser maps to gifts and toXml writes into the
   * type child.
   */
  public DsGiftExtend(){
    super(1);
  }

  public int getGiftId() {
    return giftId;
  }

  public void setGiftId(int id) {
    this.giftId = id;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int num) {
    this.count = num;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getReceiver() {
    return receiver;
  }

  public void setReceiver(String receiver) {
    this.receiver = receiver;
  }

  public String getRoomId() {
    return roomId;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  @Override
  public XmlElementCopy toXml() throws XMLException {
    // receiver and roomid are written only when non-empty, and parseGift reads them only when
    // present, so a round trip keeps them absent.
    XmlElementCopy el = super.toXml();
    el.addChild(new XmlElementCopy("id", String.valueOf(getGiftId())));
    el.addChild(new XmlElementCopy("desc", getDescription()));
    el.addChild(new XmlElementCopy("num", String.valueOf(getCount())));
    el.addChild(new XmlElementCopy("url", getUrl()));
    el.addChild(new XmlElementCopy("type", String.valueOf(this.getType())));
    String receiver = getReceiver();
    if (!TextUtils.isEmpty(receiver)) {
      el.addChild(new XmlElementCopy("receiver", receiver));
    }
    String roomId = getRoomId();
    if (!TextUtils.isEmpty(roomId)) {
      el.addChild(new XmlElementCopy("roomid", roomId));
    }
    return el;
  }

  /**
   * Fills this object in place and returns it, so a new instance can be created and parsed in one
   * expression.
   */
  public DsGiftExtend parseGift(Element extEl) throws XMLException {
    // The context child is optional. When it is absent, the context keeps whatever it held before,
    // which DsMessageHandler may later replace with the message body.
    if (extEl.getFirstChild("context")!=null)
      setContext(extEl.getFirstChild("context").getValue());
    // id and num are read without null checks. If either child is missing, this throws a
    // NullPointerException; if either holds a non-numeric value, it throws a
    // NumberFormatException. Neither is an XMLException.
    setGiftId(Integer.valueOf(extEl.getFirstChild("id").getValue()));
    setCount(Integer.valueOf(extEl.getFirstChild("num").getValue()));
    // desc, url, receiver and roomid are optional. When one is absent, its field keeps its
    // previous value, which is null on a fresh instance.
    Element desc = extEl.getFirstChild("desc");
    if (desc != null) {
      setDescription(desc.getValue());
    }
    Element url = extEl.getFirstChild("url");
    if (url != null) {
      setUrl(url.getValue());
    }
    Element receiver = extEl.getFirstChild("receiver");
    if (receiver != null) {
      setReceiver(receiver.getValue());
    }
    Element roomid = extEl.getFirstChild("roomid");
    if (roomid != null) {
      setRoomId(roomid.getValue());
    }
    return this;
  }
}
