package com.bramelor.xmpp.extend.node;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * One received chat message as the screens get it: the sender (uuid), the body text, the time,
 * the parsed extend (user, msg, device), the sender's room affiliation and an optional broadcast.
 * Serializable so it can travel in a broadcast Intent.
 */
public class ExtendMsg implements Serializable {
    private String uuid;
    private String body;
    private long time;
    private Extend extend;
    private Affiliation affiliation;
    private BroadcastMsg broadcastMsg;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    public BroadcastMsg getBroadcastMsg() {
        return broadcastMsg;
    }

    public void setBroadcastMsg(BroadcastMsg broadcastMsg) {
        this.broadcastMsg = broadcastMsg;
    }
}
