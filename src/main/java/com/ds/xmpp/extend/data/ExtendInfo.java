/*
 * Aggregates the user, msg and device parts of an extend element. parse walks the element's direct
 * children by name and hands each one to the matching part's own parser. toXml rebuilds the
 * element from whichever parts are non-null, in the fixed order device, user, msg. The affiliation
 * field is filled by the factory rather than by parsing, and toXml does not write it.
 */
package com.ds.xmpp.extend.data;

import java.util.List;

import com.ds.xmpp.lib.XmlElementCopy;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ExtendInfo implements Payload {


    private UserInfo user;
    private MsgInfo msg;
    private DeviceInfo device;
    private Affiliation roomAffiliation;
    private Affiliation affiliation;

    @Override
    public Object parseElement(Element element) throws XMLException {
        return parse(element);
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public MsgInfo getMsg() {
        return msg;
    }

    public void setMsg(MsgInfo msg) {
        this.msg = msg;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }


    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }


    @Override
    public XmlElementCopy toXml() throws XMLException {
        XmlElementCopy extend = new XmlElementCopy("extend");
        if (device != null) {
            XmlElementCopy deviceItem = device.toXml();
            extend.addChild(deviceItem);
        }

        if (user != null) {
            XmlElementCopy userItem = user.toXml();
            extend.addChild(userItem);
        }
        if (msg != null) {
            XmlElementCopy msgItem = msg.toXml();
            extend.addChild(msgItem);
        }

        return extend;
    }


    public ExtendInfo parse(Element element) throws XMLException {


        // Children with unknown names are ignored. When a name repeats, the later child replaces
        // the earlier result, so the last one wins.
        List<Element> elements = element.getChildren();
        for (Element e : elements) {
            if ("user".equals(e.getName())) {
                setUser(new UserInfo().parse(e));
            } else if ("msg".equals(e.getName())) {
                setMsg(parseMsg(e));
            } else if ("device".equals(e.getName())) {
                setDevice(new DeviceInfo().parse(e));
            }

        }


        return this;
    }

    /**
     * Starts from type 0, which parse then overwrites from the type attribute. The method is
     * protected, so a subclass can override it to parse into a different MsgInfo instance.
     */
    protected MsgInfo parseMsg(Element e) throws XMLException {
        MsgInfo info = new MsgInfo(0);


        return info.parse(e);
    }

}
