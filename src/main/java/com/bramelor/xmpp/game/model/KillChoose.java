/*
 * Reads the killer and killed attributes of a kill choice from an XML element into int fields,
 * converting each with StringUtils.toInt.
 */
package com.bramelor.xmpp.game.model;

import com.bramelor.utils.StringUtils;
import com.bramelor.xmpp.extend.node.INode;
import com.bramelor.xmpp.lib.ExtendElement;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class KillChoose implements INode<KillChoose>{
	public int killer, killed;

	@Override
	public ExtendElement toElement() throws XMLException {
		return null;
	}

	@Override
	public KillChoose parser(Element node) throws XMLException {
		killer = StringUtils.toInt(node.getAttribute("killer"));
		killed = StringUtils.toInt(node.getAttribute("killed"));
		// Returns this instance, so a caller can write new KillChoose().parser(node).
		return this;
	}

}
