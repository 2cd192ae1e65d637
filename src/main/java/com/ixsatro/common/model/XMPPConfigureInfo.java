/*
 * Holds XMPP server, room and login settings as a SugarRecord row. copyLiveInfo fills it from a
 * LiveInfo. equals and hashCode compare only the eight fields xmpp_domain, xmpp_server, xmpp_port,
 * xmpp_room_domain, xmpp_live_chat_id, xmpp_password, xmpp_nick and xmpp_username.
 * xmpp_room_owner, uid, level and the two key fields take no part in equality, so two records that
 * differ only in those compare equal and hash alike.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class XMPPConfigureInfo extends SugarRecord implements Serializable {

    private static final long serialVersionUID = 8034580741444477102L;
    private String xmpp_domain;// (主播直播返回)
    private String xmpp_server;
    private int xmpp_port;
    private String xmpp_room_domain;// (主播直播返回)
    private String xmpp_live_chat_id;// (主播直播返回)
    private String xmpp_password;// (主播直播返回)
    private String xmpp_nick;// (主播直播返回)视频主播返回视频标题，视频直播返回主播昵称
    private String xmpp_username;// (主播直播返回)

    /**
     * Set by copyLiveInfo from LiveInfo.getNick, not from an xmpp_ value.
     */
    private String xmpp_room_owner;

    private String uid;

    /**
     * level is the one field that copyLiveInfo never writes, so it keeps whatever setLevel last
     * stored.
     */
    private String level;

    private String xmpp_c_key;

    private String xmpp_s_key;

    public String getXmpp_domain() {
        return xmpp_domain;
    }

    public void setXmpp_domain(String xmpp_domain) {
        this.xmpp_domain = xmpp_domain;
    }

    public String getXmpp_server() {
        return xmpp_server;
    }

    public void setXmpp_server(String xmpp_server) {
        this.xmpp_server = xmpp_server;
    }

    public int getXmpp_port() {
        return xmpp_port;
    }

    public void setXmpp_port(int xmpp_port) {
        this.xmpp_port = xmpp_port;
    }

    public String getXmpp_room_domain() {
        return xmpp_room_domain;
    }

    public void setXmpp_room_domain(String xmpp_room_domain) {
        this.xmpp_room_domain = xmpp_room_domain;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getXmpp_c_key() {
        return xmpp_c_key;
    }

    public void setXmpp_c_key(String xmpp_c_key) {
        this.xmpp_c_key = xmpp_c_key;
    }

    public String getXmpp_s_key() {
        return xmpp_s_key;
    }

    public void setXmpp_s_key(String xmpp_s_key) {
        this.xmpp_s_key = xmpp_s_key;
    }

    /**
     * Overwrites twelve fields from liveInfo, every field but level, copying each reference as the
     * getter returns it; a null liveInfo throws NullPointerException on the first line. It changes
     * this object in memory only, since nothing here calls save.
     */
    public void copyLiveInfo(LiveInfo liveInfo) {
        xmpp_domain = liveInfo.getXmpp_domain();
        xmpp_server = liveInfo.getXmpp_server();
        xmpp_port = liveInfo.getXmpp_port();
        xmpp_room_domain = liveInfo.getXmpp_room_domain();
        xmpp_live_chat_id = liveInfo.getXmpp_live_chat_id();
        xmpp_username = liveInfo.getXmpp_username();
        xmpp_nick = liveInfo.getXmpp_nick();
        xmpp_password = liveInfo.getXmpp_password();
        // The room owner comes from LiveInfo's plain nick, while xmpp_nick above comes from
        // getXmpp_nick.
        xmpp_room_owner = liveInfo.getNick();
        xmpp_c_key = liveInfo.getXmpp_c_key();
        xmpp_s_key = liveInfo.getXmpp_s_key();
        uid = liveInfo.getUid();
    }

    public String getXmpp_live_chat_id() {
        return xmpp_live_chat_id;
    }

    public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
        this.xmpp_live_chat_id = xmpp_live_chat_id;
    }

    public String getXmpp_password() {
        return xmpp_password;
    }

    public void setXmpp_password(String xmpp_password) {
        this.xmpp_password = xmpp_password;
    }

    public String getXmpp_nick() {
        return xmpp_nick;
    }

    public void setXmpp_nick(String xmpp_nick) {
        this.xmpp_nick = xmpp_nick;
    }

    public String getXmpp_username() {
        return xmpp_username;
    }

    public void setXmpp_username(String xmpp_username) {
        this.xmpp_username = xmpp_username;
    }

    public String getXmpp_room_owner() {
        return xmpp_room_owner;
    }

    public void setXmpp_room_owner(String xmpp_room_owner) {
        this.xmpp_room_owner = xmpp_room_owner;
    }

    @Override
    public int hashCode() {
        // Mixes the same eight fields that equals compares, so equal objects get equal hashes; a
        // null field adds 0 and the port adds its int value. The repeated multiply-by-31 can
        // exceed int range, which Java wraps rather than failing.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((xmpp_domain == null) ? 0 : xmpp_domain.hashCode());
        result = prime * result + ((xmpp_live_chat_id == null) ? 0 : xmpp_live_chat_id.hashCode());
        result = prime * result + ((xmpp_nick == null) ? 0 : xmpp_nick.hashCode());
        result = prime * result + ((xmpp_password == null) ? 0 : xmpp_password.hashCode());
        result = prime * result + xmpp_port;
        result = prime * result + ((xmpp_room_domain == null) ? 0 : xmpp_room_domain.hashCode());
        result = prime * result + ((xmpp_server == null) ? 0 : xmpp_server.hashCode());
        result = prime * result + ((xmpp_username == null) ? 0 : xmpp_username.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // A same-reference check returns before any field is read.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // XMPPConfigureInfo.
        if (getClass() != obj.getClass())
            return false;
        XMPPConfigureInfo other = (XMPPConfigureInfo) obj;
        // Each string field follows the same null-aware pattern: both null counts as equal, one
        // null counts as different, and otherwise String.equals decides.
        if (xmpp_domain == null) {
            if (other.xmpp_domain != null)
                return false;
        } else if (!xmpp_domain.equals(other.xmpp_domain))
            return false;
        if (xmpp_live_chat_id == null) {
            if (other.xmpp_live_chat_id != null)
                return false;
        } else if (!xmpp_live_chat_id.equals(other.xmpp_live_chat_id))
            return false;
        if (xmpp_nick == null) {
            if (other.xmpp_nick != null)
                return false;
        } else if (!xmpp_nick.equals(other.xmpp_nick))
            return false;
        if (xmpp_password == null) {
            if (other.xmpp_password != null)
                return false;
        } else if (!xmpp_password.equals(other.xmpp_password))
            return false;
        // The port is an int and is compared directly, so 5222 and 5223 differ even when every
        // string matches.
        if (xmpp_port != other.xmpp_port)
            return false;
        if (xmpp_room_domain == null) {
            if (other.xmpp_room_domain != null)
                return false;
        } else if (!xmpp_room_domain.equals(other.xmpp_room_domain))
            return false;
        if (xmpp_server == null) {
            if (other.xmpp_server != null)
                return false;
        } else if (!xmpp_server.equals(other.xmpp_server))
            return false;
        if (xmpp_username == null) {
            if (other.xmpp_username != null)
                return false;
        } else if (!xmpp_username.equals(other.xmpp_username))
            return false;
        // Reached only when all eight fields match; the SugarRecord id, uid, level,
        // xmpp_room_owner and the key fields are never compared.
        return true;
    }

    @Override
    public String toString() {
        // Prints all thirteen fields, xmpp_password and both key fields included, with nulls shown
        // as 'null'.
        return "XMPPConfigureInfo{" +
                "xmpp_domain='" + xmpp_domain + '\'' +
                ", xmpp_server='" + xmpp_server + '\'' +
                ", xmpp_port=" + xmpp_port +
                ", xmpp_room_domain='" + xmpp_room_domain + '\'' +
                ", xmpp_live_chat_id='" + xmpp_live_chat_id + '\'' +
                ", xmpp_password='" + xmpp_password + '\'' +
                ", xmpp_nick='" + xmpp_nick + '\'' +
                ", xmpp_username='" + xmpp_username + '\'' +
                ", xmpp_room_owner='" + xmpp_room_owner + '\'' +
                ", uid='" + uid + '\'' +
                ", level='" + level + '\'' +
                ", xmpp_c_key='" + xmpp_c_key + '\'' +
                ", xmpp_s_key='" + xmpp_s_key + '\'' +
                '}';
    }
}
