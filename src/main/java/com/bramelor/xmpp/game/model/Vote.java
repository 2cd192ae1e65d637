/*
 * Reads a vote's voter and voted attributes from an XML element as raw strings, with no numeric
 * conversion; parser returns the same instance.
 */
package com.bramelor.xmpp.game.model;

import com.bramelor.xmpp.extend.node.INode;
import com.bramelor.xmpp.lib.ExtendElement;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Vote implements INode<Vote>{
	public String voter, voted;

	@Override
	public ExtendElement toElement() throws XMLException {
		return null;
	}

	@Override
	public Vote parser(Element node) throws XMLException {
		voter = node.getAttribute("voter");
		voted = node.getAttribute("voted");
		return this;
	}
	
}
