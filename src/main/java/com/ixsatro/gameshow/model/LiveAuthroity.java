/*
 * Chat user fields from BaseChat, extended with a jid of type k, an affiliation string, a chatId
 * and an extend object of type c. Each of these is exposed through a plain getter and setter pair.
 */
package com.ixsatro.gameshow.model;

import com.ds.xmpp.extend.a.c;

import java.io.Serializable;

import telnolor.d.a.a.k;

public class LiveAuthroity extends BaseChat implements Serializable{

	private static final long serialVersionUID = 5579305064564641774L;

	private k jid;
	
	private String affiliation;
	
	private String chatId;
	
	private c extend;

	public k getJid() {
		return jid;
	}

	public void setJid(k jid) {
		this.jid = jid;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public c getExtend() {
		return extend;
	}

	public void setExtend(c extend) {
		this.extend = extend;
	}
	
	
}
