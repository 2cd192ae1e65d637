/*
 * Builds message stanzas that carry delivery-receipt markers in the urn:xmpp:receipts namespace.
 * createSingle starts from an empty message element, setRequest asks the peer for a receipt, and
 * setReceived acknowledges a message id.
 */
package com.bramelor.xmpp.extend.node;

import com.bramelor.xmpp.lib.ExtendElement;

import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

public class SingleMessage extends Message {
    public static SingleMessage createSingle() throws JaxmppException {
        return new SingleMessage(ElementFactory.create("message"));
    }

    protected SingleMessage(Element element) throws XMLException {
        super(element);
    }

    /**
     * Each call appends another child, so calling it twice yields two request elements.
     */
    public void setRequest() throws XMLException {
        Element request = new ExtendElement("request");
        request.setXMLNS("urn:xmpp:receipts");
        addChild(request);
    }

    public void setReceived(String id) throws XMLException {
        Element received = new ExtendElement("received");
        received.setXMLNS("urn:xmpp:receipts");
        received.setAttribute("id", id);

        addChild(received);
    }

    /**
     * Finds the first child named "request" by name alone.
     */
    public Element getRequest() throws XMLException {
        Element request = getFirstChild("request");
        return request;
    }
}
