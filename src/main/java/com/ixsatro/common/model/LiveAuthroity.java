/*
 * Extends BaseChat with an affiliation string, a jaxmpp JID, an ExtendInfo payload and a chat id.
 * All four are plain references set and returned as given; the class adds no logic of its own.
 */
package com.ixsatro.common.model;

import com.ds.xmpp.extend.data.ExtendInfo;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.JID;

public class LiveAuthroity extends BaseChat implements Serializable {

	private static final long serialVersionUID = 5579305064564641774L;
	private String affiliation;
	private JID jid;
	private ExtendInfo extend;
	private String chatId;

	public JID getJid() {
		return jid;
	}

	public void setJid(JID jid) {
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

	public ExtendInfo getExtend() {
		return extend;
	}

	public void setExtend(ExtendInfo extend) {
		this.extend = extend;
	}

}
