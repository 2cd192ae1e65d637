/*
 * Holds one summary entry built from a Chat: it copies the sender, recipient and time, and turns
 * the message into preview text. It also has fields for sex, a count and a VIP level that only the
 * full constructor or the setters fill.
 */
package com.bramelor.xmpp.model;

import java.io.Serializable;

public class ChatHistory implements Serializable {
	public Long _id;
	public String content;//内容
	public String headUrl;
	public String sex;
	public String uid;
	public String toUid;
	public String toNick;
	public String sendNick;
	public Long curTime;
	public int num;
	/*
	 * 拿人的vip等级
	 */
	public String viplv;
	
	/**
	 * chat and chat.type must be non-null. Type 6 stores a fixed picture notice as content, type 1
	 * copies the text, and any other type leaves content null. _id stays null, as do sex and
	 * viplv, and num is 0.
	 */
	public ChatHistory(Chat chat, String toNick,String sendNick) {
		super();
		this._id =null;
		if(chat.type.intValue()==Chat.TYPE_PIC){
			this.content ="发送了一张图片";
		}else if(chat.type.intValue()==Chat.TYPE_TEXT){
			this.content =chat.content;
		}
		this.headUrl= chat.getHeadUrl();
		this.uid= chat.uid;
		this.toUid=chat.toUid;
		this.curTime=chat.curTime;
		this.toNick=toNick;
		this.sendNick=sendNick;
		
	}
	
	/**
	 * Sets every field directly; note that sendNick sits between uid and toUid in the parameter
	 * list.
	 */
	public ChatHistory(Long _id, String content,String headUrl ,String toNick,String sex,String uid,String sendNick,String toUid,Long curTime,int num,String viplv) {
		super();
		this._id = _id;
		this.content = content;
		this.headUrl=headUrl;
		this.toNick=toNick;
		this.sex=sex;
		this.uid=uid;
		this.sendNick=sendNick;
		this.toUid=toUid;
		this.curTime=curTime;
		this.num=num;
		this.viplv=viplv;
	}

	/**
	 * Uses the same mapping as the Chat constructor, but for a type other than 1 or 6 the existing
	 * content is kept rather than cleared.
	 */
	public void changeContent(Chat chat){
		
		if(chat.type.intValue()==Chat.TYPE_PIC){
			this.content ="发送了一张图片";
		}else if(chat.type.intValue()==Chat.TYPE_TEXT){
			this.content =chat.content;
		}
	}
	
	public ChatHistory() {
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

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public String getSendNick() {
		return sendNick;
	}

	public void setSendNick(String sendNick) {
		this.sendNick = sendNick;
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

	public void setToNick(String toNick) {
		this.toNick = toNick;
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
	

	
}
