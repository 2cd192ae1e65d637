/*
 * Serializable value object that bundles a received room message with its sender's nickname,
 * timestamp, parsed extend data, sender affiliation and any broadcast part.
 * DefaultExtendFactory.createExtendMessage fills it. It has no behaviour beyond its accessors and
 * toString.
 */
package com.ds.xmpp.extend.data;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ExtendMessage implements Serializable {


    private String nickname;
    /**
     * Copied unchanged from the timestamp argument of createExtendMessage.
     */
    private long timestamp;
    private String text;
    private ExtendInfo extend;
    private Affiliation roomAffiliation;
    private Affiliation affiliation;
    private Broadcast broadcast;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Affiliation getRoomAffiliation() {
        return roomAffiliation;
    }

    public void setRoomAffiliation(Affiliation roomAffiliation) {
        this.roomAffiliation = roomAffiliation;
    }

    public ExtendInfo getExtend() {
        return extend;
    }

    public void setExtend(ExtendInfo extend) {
        this.extend = extend;
    }

    public Broadcast getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(Broadcast broadcast) {
        this.broadcast = broadcast;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    @Override
    public String toString() {
        // Only extend and affiliation appear in the text; nickname, timestamp, text and broadcast
        // are left out.
        return "ExtendMsg{" +
                ", extend=" + extend +
                ", affiliation=" + affiliation +
                '}';
    }
}
