/*
 * Maps a device element such as <device version="12">android</device> to and from an os string and
 * an integer version, with the os carried as the element's text value.
 */
package com.bramelor.xmpp.extend.node;

import com.bramelor.xmpp.lib.ExtendElement;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Device implements INode<Device> {
    private String os;
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        final ExtendElement deviceEle = new ExtendElement("device", os);
        deviceEle.setAttribute("version", String.valueOf(version));
        return deviceEle;
    }

    @Override
    public Device parser(Element element) throws XMLException {
        final String versionStr = element.getAttribute("version");
        // A missing or non-numeric version attribute makes Integer.valueOf throw, so "abc" or no
        // attribute gives version 0 instead of failing the parse.
        try {
            setVersion(Integer.valueOf(versionStr));
        } catch (Exception ex) {
            setVersion(0);
        }
        setOs(element.getValue());
        return this;
    }
}
