/*
 * Holds the device description (type, numeric version and id) carried inside the extend element.
 * toXml writes it as a device element and parse reads it back.
 */
package com.ds.xmpp.extend.data;

import com.ds.xmpp.lib.XmlElementCopy;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class DeviceInfo implements Payload {


    private int version;
    private String type;
    private String deviceId;


    @Override
    public Object parseElement(Element element) throws XMLException {
        return parse(element);
    }


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public XmlElementCopy toXml() throws XMLException {
        XmlElementCopy device = new XmlElementCopy("device");
        device.setAttribute("type", type);
        // version is an int, so it is always written, as 0 when it was never set.
        device.setAttribute("version", String.valueOf(version));
        if (deviceId != null)
            device.setAttribute("id", deviceId);
        return device;
    }

    public DeviceInfo parse(Element element) throws XMLException {
        String versionStr = element.getAttribute("version");
        String type = element.getAttribute("type");
        setDeviceId(element.getAttribute("id"));
        // A missing or non-numeric version makes Integer.valueOf throw, which resets version to 0
        // and type to null while keeping the id set above. For version "abc" and type "x", the
        // result is version 0 and type null.
        try {
            setVersion(Integer.valueOf(versionStr));
            setType(type);
        } catch (Exception ex) {
            setVersion(0);
            setType(null);
        }
        return this;
    }

}
