/*
 * Converts a game actor between an XML "actor" element and public string fields; parser fills the
 * fields from the element's attributes and returns this same instance.
 */
package com.bramelor.xmpp.game.model;

import com.bramelor.xmpp.extend.node.INode;
import com.bramelor.xmpp.lib.ExtendElement;

import java.util.Map;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class ActorE implements INode<ActorE>{
	public String actor, seat, status, good, uid;
	@Override
	public ExtendElement toElement() throws XMLException {
		ExtendElement ret = new ExtendElement("actor");
		ret.setAttribute("actor", actor);
		ret.setAttribute("seat", seat);
		ret.setAttribute("status", status);
		return ret;
	}

	@Override
	public ActorE parser(Element node) throws XMLException {
		// Attributes not listed below are skipped, and a field whose attribute is absent keeps its
		// earlier value.
		for (Map.Entry<String, String> entry : node.getAttributes().entrySet()) {
			if ("seat".equals(entry.getKey()))
				seat = entry.getValue();
			else if ("actor".equals(entry.getKey()))
				actor = entry.getValue();
			else if ("status".equals(entry.getKey()))
				status = entry.getValue();
			else if ("good".equals(entry.getKey())) {
				// Stores one of two fixed labels instead of the raw value: the first only for
				// exactly "0", the second for any other value.
				if("0".equals(entry.getValue()))
					good = "狼";
				else
					good = "好人";
			}else if ("uid".equals(entry.getKey()))
				uid = entry.getValue();
		}
		return this;
	}

}
