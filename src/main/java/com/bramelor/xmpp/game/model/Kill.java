/*
 * Reads a kill event's killer and seat attributes from an XML element into int fields, converting
 * each with StringUtils.toInt; parser returns the same instance.
 */
package com.bramelor.xmpp.game.model;

import com.bramelor.utils.StringUtils;
import com.bramelor.xmpp.extend.node.INode;
import com.bramelor.xmpp.lib.ExtendElement;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Kill implements INode<Kill> {
	public int killer, seat;

	@Override
	public ExtendElement toElement() throws XMLException {
		return null;
	}

	@Override
	public Kill parser(Element node) throws XMLException {
		// Both fields are overwritten on every call.
		killer = StringUtils.toInt(node.getAttribute("killer"));
		seat = StringUtils.toInt(node.getAttribute("seat"));
		return this;
	}

}
