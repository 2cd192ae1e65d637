/*
 * Serializable summary row for one conversation: last content, avatar URL, both nicknames, sex,
 * both user ids, time, a count, a level string and a data id. It can be built field by field, from
 * a full argument list, or derived from a Chat plus the two nicknames. All fields are public and
 * also have getters and setters.
 */
package com.ixsatro.message.model;

import java.io.Serializable;

public class ChatHistory implements Serializable {

    public Long _id;
    public String content;
    public String headUrl;
    public String toNick;
    public String sex;

    public String uid;
    public String fromNick;
    public String fromUid;
    public Long curTime;
    /**
     * Primitive int, so it is 0 unless set; the Chat-based constructor never sets it.
     */
    public int num;
    public String viplv;
    
    public Long dataId;
    public Long getDataId() {
        return dataId;
    }
    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }
    public String getViplv() {
        return viplv;
    }
    public void setViplv(String viplv) {
        this.viplv = viplv;
    }
    public int getNum() {
        return num;
    }
    public void setNum(int num) {
        this.num = num;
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
    public String getFromNick() {
        return fromNick;
    }
    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getToNick() {
        return toNick;
    }
    public void setToNick(String nick) {
        this.toNick = nick;
    }
    public String getHeadUrl() {
        return headUrl;
    }
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public Long get_id() {
        return _id;
    }
    public void set_id(Long _id) {
        this._id = _id;
    }
    
    /**
     * Builds a summary from one message; sex, num, viplv and dataId are not copied and keep their
     * defaults (null or 0).
     */
    public ChatHistory(Chat chat,String toNick,String fromNick){
       // The summary never reuses the message's id; it starts without one.
       this._id = null;
       // chat.type is an Integer, so this comparison unboxes it and throws if it is null.
       if(chat.type == Chat.TYPE_PIC){
           // Picture messages get a fixed text notice in place of the content.
           content = "发送了一张图片";
       }else if(chat.type == Chat.TYPE_TEXT){
           // Only text messages copy their content; any other type value leaves content null.
           content = chat.content;
       }
       headUrl = chat.getHeadUrl();
       uid = chat.uid;
       fromUid = chat.fromUid;
       curTime = chat.curTime;
       this.toNick = toNick;
       this.fromNick = fromNick;
    }
    
    /**
     * Argument names differ from fields: imgUrl is stored in headUrl and nick in toNick, so
     * callers must pass the avatar URL and receiver nickname in those positions.
     */
    public ChatHistory(Long _id, String content, String imgUrl, String nick,String sex,String uid, String fromNick,String fromUid,
            Long curTime,int num,String viplv,Long dataId) {
        this._id = _id;
        this.content = content;
        this.headUrl = imgUrl;
        this.toNick = nick;
        this.sex = sex;
        this.uid = uid;
        this.fromNick = fromNick;
        this.fromUid = fromUid;
        this.curTime = curTime;
        this.num = num;
        this.viplv = viplv;
        this.dataId = dataId;
    }
    public ChatHistory(){
        
    }
}
