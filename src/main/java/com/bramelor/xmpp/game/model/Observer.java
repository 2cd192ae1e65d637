/*
 * Converts an observer between an XML "observer" element and a uid plus an optional nested user,
 * handing the user part to XmppUser's own parser and toElement.
 */
package com.bramelor.xmpp.game.model;

import com.bramelor.xmpp.extend.node.INode;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.lib.ExtendElement;

import java.util.Map;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Observer implements INode<Observer> {

	public String uid;
	public XmppUser user;

	@Override
	public ExtendElement toElement() throws XMLException {
		ExtendElement ret = new ExtendElement("observer");
		ret.setAttribute("uid", uid);
		// The user child is written only when user is set; otherwise only the uid attribute is
		// written.
		if (user != null) {
			ret.addChild(user.toElement());
		}
		return ret;
	}

	@Override
	public Observer parser(Element node) throws XMLException {

		for (Map.Entry<String, String> entry : node.getAttributes().entrySet()) {
			if ("uid".equals(entry.getKey()))
				uid = entry.getValue();
		}

		// Only the first "user" child is read; without one, user keeps its earlier value.
		Element userNode = node.getFirstChild("user");
		if (userNode != null) {
			this.user = new XmppUser();
			this.user.parser(userNode);
		}

		return this;
	}

}
