/*
 * Serializable holder of the XMPP connection settings for a live room: domain, server host and
 * port, room domain, chat id, credentials, nickname and two key strings. The LiveInfo constructor
 * copies each of these from a LiveInfo. The no-argument constructor leaves them null or zero for
 * the setters to fill. Neither constructor sets user, which only setUser assigns.
 */
package com.bramelor.xmpp;

import com.bramelor.model.LiveInfo;
import com.bramelor.xmpp.extend.node.XmppUser;

import java.io.Serializable;

public class XMPPConfigureInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 8034580741444477102L;

	private String xmpp_domain;
	private String xmpp_server;
	private int xmpp_port;
	private String xmpp_room_domain;
	private String xmpp_live_chat_id;
	private String xmpp_password;
	private String xmpp_nick;
	private String xmpp_username;

	private XmppUser user;
	
	/**
	 * Both key fields are public with no accessors and are read and written directly.
	 */
	public String xmpp_c_key;
	public String xmpp_s_key;

	public XMPPConfigureInfo() {
	}

	/**
	 * info must be non-null; the values are copied once, at construction.
	 */
	public XMPPConfigureInfo(LiveInfo info) {
		xmpp_domain = info.getXmpp_domain();
		xmpp_server = info.getXmpp_server();
		xmpp_port = info.getXmpp_port();
		xmpp_room_domain = info.getXmpp_room_domain();
		xmpp_live_chat_id = info.getXmpp_live_chat_id();
		xmpp_password = info.getXmpp_password();
		xmpp_nick = info.getXmpp_nick();
		xmpp_username = info.getXmpp_username();
		
		xmpp_c_key=info.getXmpp_c_key();
		xmpp_s_key=info.getXmpp_s_key();
	}

	public XmppUser getUser() {
		return user;
	}

	public void setUser(XmppUser user) {
		this.user = user;
	}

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

	/**
	 * Lists only the eight connection fields; user and both key fields are left out.
	 */
	@Override
	public String toString() {
		return "XMPPConfigureInfo [xmpp_domain=" + xmpp_domain
				+ ", xmpp_server=" + xmpp_server + ", xmpp_port=" + xmpp_port
				+ ", xmpp_room_domain=" + xmpp_room_domain
				+ ", xmpp_live_chat_id=" + xmpp_live_chat_id
				+ ", xmpp_password=" + xmpp_password + ", xmpp_nick="
				+ xmpp_nick + ", xmpp_username=" + xmpp_username + "]";
	}

}
