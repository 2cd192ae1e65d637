/*
 * Reads a witch prompt from an XML element: save and poison become true when their attributes
 * exist, whatever their values, and the seat attribute becomes killedSeat.
 */
package com.bramelor.xmpp.game.model;

import com.bramelor.utils.StringUtils;
import com.bramelor.xmpp.extend.node.INode;
import com.bramelor.xmpp.lib.ExtendElement;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Witch implements INode<Witch> {
	public static final int SAVE = 10;
	public static final int POISON = 20;
	public boolean save, poison;
	public int killedSeat;

	@Override
	public ExtendElement toElement() throws XMLException {
		return null;
	}

	@Override
	public Witch parser(Element node) throws XMLException {
		// Flags are only ever set to true here, so a reused instance keeps true from earlier
		// parses.
		if(node.getAttribute("save") != null){
			save = true;
		}
		if(node.getAttribute("poison") != null){
			poison = true;
		}
		if(node.getAttribute("seat") != null){
			killedSeat = StringUtils.toInt(node.getAttribute("seat"));
		}
		return this;
	}

}
