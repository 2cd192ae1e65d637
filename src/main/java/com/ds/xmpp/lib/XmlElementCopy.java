/*
 * Copies a jaxmpp element tree into new DefaultElement nodes with each node's name, value and
 * attributes; copyElement recurses through the children and links each copy to its new parent.
 */
package com.ds.xmpp.lib;

import telnolor.jaxmpp.core.client.xml.DefaultElement;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class XmlElementCopy extends DefaultElement {
    public XmlElementCopy(String name, String value) {
        super(name, value, null);
    }

    public XmlElementCopy(String name) {
        super(name);
    }

    protected XmlElementCopy(String name, String value, String namespace) {
        super(name, value, namespace);
    }

    public static XmlElementCopy copyElement(Element element, int deepth) throws XMLException {
        XmlElementCopy c = new XmlElementCopy(element.getName(), element.getValue());
        c.setAttributes(element.getAttributes());
        // Depth 0 copies the node alone and 1 adds its direct children; a negative depth never
        // reaches zero, so the whole tree is copied.
        if (deepth != 0) {

            for (Element child : element.getChildren()) {
                DefaultElement s = copyElement(child, deepth -1);
                s.setParent(c);
                c.getChildren().add(s);
            }
        }
        return c;
    }
}
