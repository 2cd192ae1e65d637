/*
 * Reads a broadcast payload out of an incoming message. parser(Message) looks for a "broadcast"
 * child and fills a fresh instance from its "type" attribute and the text of its "content" child;
 * toElement builds nothing here.
 */
package com.bramelor.xmpp.extend.node;

import com.bramelor.xmpp.lib.ExtendElement;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

public class BroadcastMsg implements INode<BroadcastMsg> {
    private String type;

    private String content;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ExtendElement toElement() throws XMLException {
        return null;
    }

    /**
     * Returns a new object rather than this, or null when the message has no "broadcast" child, so
     * callers must check for null.
     */
    public final BroadcastMsg parser(Message message) throws XMLException {
        BroadcastMsg msg = null;
        Element broadcastElement = message.getFirstChild("broadcast");
        if (broadcastElement != null) {
            msg = new BroadcastMsg();
            msg.parser(broadcastElement);
        }
        return msg;
    }

    public BroadcastMsg parser(Element broadcastElement) throws XMLException {
        setType(broadcastElement.getAttribute("type"));
        Element eleContent = broadcastElement.getFirstChild("content");
        // A missing content child leaves content as it was rather than clearing it.
        if (eleContent != null) {
            setContent(eleContent.getValue());
        }
        return this;
    }

}
