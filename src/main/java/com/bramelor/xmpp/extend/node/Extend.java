/*
 * Groups the optional user, msg and device parts of an "extend" element. toElement writes each
 * non-null part as a child, and parser rebuilds the parts by child name. The affiliation is never
 * written to XML; it lives only in memory, and parser copies it into any user it parses.
 */
package com.bramelor.xmpp.extend.node;

import com.bramelor.xmpp.lib.ExtendElement;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class Extend implements INode<Extend> {
    private XmppUser user;
    private Msg msg;
    private Device device;
    private Affiliation affiliation;

    public XmppUser getUser() {
        return user;
    }

    public void setUser(XmppUser user) {
        this.user = user;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // Children are written in the order device, user, msg, and null parts are left out.
        final ExtendElement extendElement = new ExtendElement("extend");

        if (this.device != null) {
            extendElement.addChild(this.device.toElement());
        }

        if (this.user != null) {
            extendElement.addChild(this.user.toElement());
        }

        if (this.msg != null) {
            extendElement.addChild(this.msg.toElement());
        }
        return extendElement;
    }

    @Override
    public Extend parser(Element element) throws XMLException {
        // A null element leaves every field untouched and returns this. Unknown child names are
        // skipped, and a repeated name overwrites the earlier value.
        if (element != null) {
            final List<Element> eleList = element.getChildren();
            for (Element ele : eleList) {
                if ("user".equals(ele.getName())) {
                    final XmppUser user = new XmppUser().parser(ele);
                    // Uses the affiliation this Extend held before parsing, so setAffiliation must
                    // come first for the user to get it; setting it afterwards does not reach the
                    // user.
                    user.setAffiliation(affiliation);
                    setUser(user);
                } else if ("msg".equals(ele.getName())) {
                    setMsg(new Msg(0).parser(ele));
                } else if ("device".equals(ele.getName())) {
                    setDevice(new Device().parser(ele));
                }
            }
        }


        return this;
    }
}
