/*
 * Plain data holder for one chat message, with public fields that are also exposed through getters
 * and setters; ChatHistory reads it to build a summary entry.
 */
package com.bramelor.xmpp.model;

public class Chat {
	/**
	 * ChatHistory compares type against these two values; any other type gets no summary text
	 * there.
	 */
	public static final int TYPE_PIC = 6;
	public static final int TYPE_TEXT = 1;
	public Long _id;
	public Long showTime;
	public String content;//内容
	public Integer sendReceive;
	public Integer type; //1:文字，6是图片
	public String headUrl;
	public String imgUrl;
	public String uid;
	public Long curTime;
	public String toUid;
	public String nick;
	
	/**
	 * Parameter order differs from field order: uid, toUid, curTime, showTime and nick follow
	 * imgUrl. Because uid and toUid are both String and curTime and showTime are both Long,
	 * swapped arguments still compile.
	 */
	public Chat(Long _id, String content, Integer sendReceive,
			Integer type, String headUrl, String imgUrl,String uid,String toUid,Long curTime,Long showTime,String nick) {
		super();
		this._id = _id;
		this.content = content;
		this.sendReceive = sendReceive;
		this.type = type;
		this.headUrl = headUrl;
		this.imgUrl= imgUrl;
		this.uid=uid;
		this.toUid=toUid;
		this.curTime=curTime;
		this.showTime=showTime;
		this.nick=nick;
		
	}

	
	/**
	 * Leaves every field null, so type must be set before a ChatHistory is built from it, since
	 * that calls intValue on it.
	 */
	public Chat() {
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
		return _id;
	}
	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public Long getCurTime() {
		return curTime;
	}


	public void setCurTime(Long curTime) {
		this.curTime = curTime;
	}

	public Long getShowTime() {
		return showTime;
	}

	public void setShowTime(Long showTime) {
		this.showTime = showTime;
	}


	public String getNick() {
		return nick;
	}


	public void setNick(String nick) {
		this.nick = nick;
	}

}
