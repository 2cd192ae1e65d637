/*
 * Maps a broadcast child of a message stanza to a type attribute and text content, and back again.
 * fromMessage finds that child in a received Message and passes it to parse, which fills a new
 * instance. toXml goes the other way and builds the element to attach when sending.
 */
package com.ds.xmpp.extend.data;

import android.text.TextUtils;

import com.ds.xmpp.lib.XmlElementCopy;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

public class Broadcast implements Payload {

    private String type;
    private String content;


    @Override
    public Object parseElement(Element element) throws XMLException {
        return parse(element);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Fills this instance in place and returns it. The content field keeps its earlier value when
     * the element has no content child.
     */
    public Broadcast parse(Element element) throws XMLException {
        setType(element.getAttribute("type"));
        Element contentElement = element.getFirstChild("content");
        if (contentElement != null) {
            setContent(contentElement.getValue());

        }
        return this;
    }


    @Override
    public XmlElementCopy toXml() throws XMLException {
        XmlElementCopy info = new XmlElementCopy("broadcast");
        // Empty or null fields are left out, so a new Broadcast yields a bare broadcast element
        // with no attribute and no text.
        if (!TextUtils.isEmpty(type))
            info.setAttribute("type", type);
        if (!TextUtils.isEmpty(content))
            info.setValue(content);
        return info;
    }

    public final Broadcast fromMessage(Message message) throws XMLException {

        Element element = message.getFirstChild("broadcast");
        if (element != null) {
            Broadcast broadcast = new Broadcast();
            broadcast.parse(element);
            return broadcast;
        }
        return null;

    }

}
