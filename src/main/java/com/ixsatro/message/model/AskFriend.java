/*
 * Serializable data holder for one friend request, with public fields, matching getters and
 * setters, and no logic. AskFriendAdapter uses two fields together to pick each row's display: the
 * nullable Boolean isFriend and the primitive isMy choose between the accept button and the status
 * label. sex and viplv are compared as strings.
 */
package com.ixsatro.message.model;

import java.io.Serializable;

/**
 * One friend request, stored by AskFriendDao in the table ASK_FRIEND. isMy marks a request the
 * current user sent; isFriend is set once the request is accepted.
 */
public class AskFriend implements Serializable {

    /**
     * Boxed, so it can be null, as it is after the no-argument constructor.
     */
    public Long _id;
    public String uid;
    public String toUid;
    public String headUrl;
    public String nick;
    public String status;
    /**
     * Kept as text; the adapter compares it with "1" to pick the icon.
     */
    public String sex;
    /**
     * Nullable; readers treat null as not a friend. isMy is primitive and so defaults to false.
     */
    public Boolean isFriend;
    public boolean isMy;
    /**
     * Text level; null or "0" hides the VIP flag in the adapter.
     */
    public String viplv;

    /**
     * The arguments map one to one onto the fields, in declaration order.
     */
    public AskFriend(Long _id, String uid, String toUid, String headUrl, String nick, String status, String sex,
            Boolean isFriend, boolean isMy, String viplv) {
        this._id = _id;
        this.uid = uid;
        this.toUid = toUid;
        this.headUrl = headUrl;
        this.nick = nick;
        this.status = status;
        this.sex = sex;
        this.isFriend = isFriend;
        this.isMy = isMy;
        this.viplv = viplv;
    }

    /**
     * Leaves every field at its default: references null and isMy false.
     */
    public AskFriend() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean getIsMy() {
        return isMy;
    }

    public void setIsMy(boolean isMy) {
        this.isMy = isMy;
    }

    public String getViplv() {
        return viplv;
    }

    public void setViplv(String viplv) {
        this.viplv = viplv;
    }
}
