/*
 * Models the msg element: an integer type attribute, a context child, and any number of free-form
 * extra children kept in a map keyed by element name. parse fills this instance from an element
 * and toXml writes it back, so extras round-trip as sibling children of context.
 */
package com.ds.xmpp.extend.data;

import java.util.HashMap;
import java.util.List;

import com.ds.xmpp.lib.XmlElementCopy;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class MsgInfo implements Payload {

    private String context;
    private HashMap<String, String> extras;
    private int type;

    @Override
    public Object parseElement(Element element) throws XMLException {
        return parse(element);
    }


    public MsgInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    /**
     * The map is created on first use, so getExtras returns null until an extra is put or set. A
     * repeated key replaces the earlier value.
     */
    public void putExtra(String key, String val) {
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        extras.put(key, val);
    }

    public String getExtra(String key) {
        return extras != null && extras.keySet().contains(key) ? extras.get(key) : null;
    }

    @Override
    public XmlElementCopy toXml() throws XMLException {
        XmlElementCopy info = new XmlElementCopy("msg");
        info.setAttribute("type", String.valueOf(type));
        // The context child is always added, even when context is null.
        info.addChild(new XmlElementCopy("context", context));

        if (extras != null && extras.size() > 0) {
            // HashMap iteration order is unspecified, so the extra children may come out in any
            // order.
            for (String key : extras.keySet()) {
                XmlElementCopy item = new XmlElementCopy(key, extras.get(key));
                info.addChild(item);
            }
        }
        return info;
    }

    public MsgInfo parse(Element element) throws XMLException {

        String type = element.getAttribute("type");

        // A missing or non-numeric type attribute falls back to 0. For example, type="7a" gives 0.
        try {
            this.setType(Integer.valueOf(type));
        } catch (Exception ex) {
            this.setType(0);
        }
        List<Element> elements = element.getChildren();
        for (Element e : elements) {
            if ("context".equals(e.getName())) {
                this.setContext(e.getValue());
            } else {
                this.putExtra(e.getName(), e.getValue());
            }

        }

        return this;
    }
}
