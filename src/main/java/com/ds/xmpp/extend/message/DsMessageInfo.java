/*
 * Extends ExtendMessage with gift text, a previous affiliation, a gifted flag and an index, each a
 * plain field with a getter and setter. DsMessageHandler creates one per incoming room message and
 * sets its nickname, timestamp, extend, gift, affiliation and broadcast. The copy constructor
 * turns any ExtendMessage into this type.
 */
package com.ds.xmpp.extend.message;

import com.ds.xmpp.extend.data.ExtendMessage;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Message data with gift text, the previous affiliation, a gifted flag and an index.
 */
public class DsMessageInfo extends ExtendMessage {
  private Affiliation previousAffiliation;
  private String gift;
  private boolean gifted;
  private int index;
  public DsMessageInfo(){}
  /**
   * Copies only the nickname, timestamp, extend and broadcast. The affiliation and all four fields
   * declared here keep their defaults: null, false or 0.
   */
  public DsMessageInfo(ExtendMessage other) {
    this.setNickname(other.getNickname());
    this.setTimestamp(other.getTimestamp());
    this.setExtend(other.getExtend());
    this.setBroadcast(other.getBroadcast());
  }

  public String getGift() {
    return gift;
  }

  public void setGift(String gift) {
    this.gift = gift;
  }

  public Affiliation getPreviousAffiliation() {
    return previousAffiliation;
  }

  public void setPreviousAffiliation(Affiliation previousAffiliation) {
    this.previousAffiliation = previousAffiliation;
  }

  public boolean isGifted() {
    return gifted;
  }

  public void setGifted(boolean gifted) {
    this.gifted = gifted;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }
}
