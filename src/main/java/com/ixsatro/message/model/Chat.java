/*
 * Serializable chat message record holding text or picture content, sender and receiver ids, two
 * timestamps, avatar and image URLs, a nickname and a data id. Every field is public and also has
 * a getter and setter, so callers may use either. ChatHistory's summary constructor reads type,
 * content, uid, fromUid, curTime and the head URL from an instance of this class.
 */
package com.ixsatro.message.model;

import java.io.Serializable;

public class Chat implements Serializable {

    /**
     * Text content type; ChatHistory copies the message content only when type equals this value.
     */
    public static final int TYPE_TEXT = 1;

    /**
     * Picture content type; ChatHistory replaces the content with a fixed Chinese notice instead
     * of copying it.
     */
    public static final int TYPE_PIC = 6;

    public Long _id;

    public String content;
    /**
     * 是否发送
     */
    public Integer sendReceive;
    /**
     * 内容类型：图片6 文本1
     */
    public Integer type;
    /**
     * Read through getHeadUrl by ChatHistory, which stores it as its own headUrl.
     */
    public String headUrl;
    public String imgUrl;

    public String uid;

    public String fromUid;
    public Long curTime;
    public Long showTime;
    public String nick;
    public Long dataId;
    public Long getDataId() {
        return dataId;
    }
    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }
    
    public String getNick() {
        return nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public Long getShowTime() {
        return showTime;
    }

    public void setShowTime(Long showTime) {
        this.showTime = showTime;
    }

    public Long getCurTime() {
        return curTime;
    }

    public void setCurTime(Long curTime) {
        this.curTime = curTime;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSendReceive() {
        return sendReceive;
    }

    public void setSendReceive(Integer sendReceive) {
        this.sendReceive = sendReceive;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * Stores all twelve arguments unchanged, in declaration order; null is accepted for every
     * field because all are reference types.
     */
    public Chat(Long _id, String content, Integer sendReceive, Integer type, String headUrl, String imgUrl, String uid,
            String fromUid, Long curTime, Long showTime,String nick,Long dataId) {
        this._id = _id;
        this.content = content;
        this.sendReceive = sendReceive;
        this.type = type;
        this.headUrl = headUrl;
        this.imgUrl = imgUrl;
        this.uid = uid;
        this.fromUid = fromUid;
        this.curTime = curTime;
        this.showTime = showTime;
        this.nick = nick;
        this.dataId = dataId;
    }

    /**
     * Leaves every field null; type must be set before the instance is passed to ChatHistory(Chat,
     * String, String), because that constructor unboxes type in an == comparison, and a null type
     * throws NullPointerException.
     */
    public Chat() {
    }

}
