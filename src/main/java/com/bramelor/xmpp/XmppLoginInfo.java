/*
 * Serializable carrier for an XMPP user, room domain and live chat id, each null until its setter
 * is called.
 */
package com.bramelor.xmpp;

import com.bramelor.xmpp.extend.node.XmppUser;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure.
 */
public class XmppLoginInfo implements Serializable {

	private XmppUser user;
	private String xmpp_room_domain;
	private String xmpp_live_chat_id;

	public XmppUser getUser() {
		return user;
	}

	public void setUser(XmppUser user) {
		this.user = user;
	}

	public String getXmpp_room_domain() {
		return xmpp_room_domain;
	}

	public void setXmpp_room_domain(String xmpp_room_domain) {
		this.xmpp_room_domain = xmpp_room_domain;
	}

	public String getXmpp_live_chat_id() {
		return xmpp_live_chat_id;
	}

	public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
		this.xmpp_live_chat_id = xmpp_live_chat_id;
	}

}
