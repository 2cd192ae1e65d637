/*
 * Shared chat sender fields persisted through SugarRecord, filled either field by field from
 * another BaseChat or from the children of an XML extension element.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class BaseChat extends SugarRecord implements Serializable {
	public String extendUserName;
	public String name;
	public String nick;
	public String uid;
	public String headimg;
	public String username;
	public String level;

	/**
	 * Copies every sender field from other into this, including nulls; ChatItem.copy runs the
	 * other way.
	 */
	public void copy(BaseChat other) {
		this.extendUserName = other.extendUserName;
		this.name = other.name;
		this.uid = other.uid;
		this.nick = other.nick;
		this.headimg = other.headimg;
		this.level = other.level;
		this.username = other.username;
	}

	/**
	 * Walks the direct children of el once and stores the text of each recognized name; unknown
	 * children are skipped, and a null el leaves baseChat untouched.
	 */
	public static void analysisExtend(Element el, BaseChat baseChat) {
		if (el != null) {
			try {
				for (Element e : el.getChildren()) {
					if ("uid".equals(e.getName())) {
						baseChat.uid = e.getValue();
					} else if ("username".equals(e.getName())) {
						// A child named username fills extendUserName, not username, so the plain
						// username field is never set here.
						baseChat.extendUserName = e.getValue();
					} else if ("headimg".equals(e.getName())) {
						baseChat.headimg = e.getValue();
					} else if ("level".equals(e.getName())) {
						baseChat.level = e.getValue();
					} else if ("nick".equals(e.getName())) {
						baseChat.nick = e.getValue();
					}
				}
			} catch (XMLException e) {
				// Fields set before the exception keep their new values; the rest stay as they
				// were.
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "extendUserName:" + extendUserName + " name:" + name + " nick:"
				+ nick + " uid:" + uid + " headimg:" + headimg + " username:"
				+ username + " level:" + level;
	}
}
