/*
 * Models a seated player as string fields plus an optional XmppUser, alongside named string
 * constants for cop and status words. parser fills fields from matching attributes and the first
 * "user" child and returns the same instance. toElement writes uid, status, seat, cop and offline,
 * and adds the user child when one is set.
 */
package com.bramelor.xmpp.game.model;

import com.bramelor.xmpp.extend.node.INode;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.lib.ExtendElement;

import java.util.Map;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Player implements INode<Player> {

	/**
	 * NONE and COP_NONE hold the same string, so a comparison against either one matches the same
	 * value.
	 */
	public static final String NONE = "none";

	public static final String COP_NONE = "none";
	public static final String COP_COP = "cop";
	public static final String COP_UP = "up";
	public static final String COP_OUT = "out";

	public static final String READY = "ready";
	public static final String PLAYING = "playing";
	public static final String SUSPEND = "suspend";
	public static final String BOOMED = "boom";
	public static final String AWAYE = "awaye";
	public static final String KILLED = "killed";
	public static final String POISONED = "poisoned";
	public static final String SHOOTED = "shooted";
	public static final String VOTED = "voted";
	public static final String RECONNECTING = "reconnecting";

	public String uid, status,seat, actor, cop,offline;
	public XmppUser user;

	@Override
	public ExtendElement toElement() throws XMLException {

		ExtendElement ret = new ExtendElement("player");
		ret.setAttribute("uid", uid);
		ret.setAttribute("status", status);
		ret.setAttribute("seat", seat);
		ret.setAttribute("cop", cop);
		ret.setAttribute("offline", offline);

		if (user != null) {
			ret.addChild(user.toElement());
		}

		return ret;
	}

	@Override
	public Player parser(Element node) throws XMLException {

		// Attributes not listed below are ignored, and a field whose attribute is missing keeps
		// the value it had before this call.
		for (Map.Entry<String, String> entry : node.getAttributes().entrySet()) {
			if ("uid".equals(entry.getKey()))
				uid = entry.getValue();
			else if ("status".equals(entry.getKey()))
				status = entry.getValue();
			else if ("seat".equals(entry.getKey()))
				seat = entry.getValue();
			else if ("actor".equals(entry.getKey()))
				actor = entry.getValue();
			else if ("cop".equals(entry.getKey()))
				cop = entry.getValue();
			else if ("offline".equals(entry.getKey()))
				offline = entry.getValue();
		}

		Element userNode = node.getFirstChild("user");
		// A new XmppUser is created on each parse that finds a user child, so an earlier user
		// object is replaced rather than updated.
		if (userNode != null) {
			this.user = new XmppUser();
			this.user.parser(userNode);
		}

		return this;
	}

}
