/*
 * Defines three callbacks for a stream's lifecycle: one when it opens with its attribute map, one
 * for each parsed element, and one when it closes.
 */
package telnolor.jaxmpp.j2se.connectors.socket;

import java.util.Map;

import telnolor.jaxmpp.core.client.xml.Element;

public abstract interface StreamListener {
    public abstract void nextElement(Element element);
    
    public abstract void xmppStreamClosed();
    
    public abstract void xmppStreamOpened(Map<String, String> attributes);
}
