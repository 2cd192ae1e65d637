package com.bramelor.xmpp.extend.node;

import com.bramelor.xmpp.lib.ExtendElement;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * The msg node of an extend: a numeric type (0 plain text; 10 a room invite), the url of an
 * attached file, and for invites the room id. Written as
 * {@code <msg type="N"><fileUrl>..</fileUrl><roomID>..</roomID></msg>}, absent parts left out.
 */
public class Msg implements INode<Msg> {
    private int type;
    private String fileUrl;
    /** Room of an invite (type 10). */
    public String roomID;

    public Msg() {
    }

    public Msg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        final ExtendElement msgEle = new ExtendElement("msg");
        msgEle.setAttribute("type", String.valueOf(type));
        if (fileUrl != null) {
            msgEle.addChild(new ExtendElement("fileUrl", fileUrl));
        }
        if (roomID != null) {
            msgEle.addChild(new ExtendElement("roomID", roomID));
        }
        return msgEle;
    }

    @Override
    public Msg parser(Element element) throws XMLException {
        // A missing or non-numeric type attribute becomes 0.
        try {
            setType(Integer.valueOf(element.getAttribute("type")));
        } catch (Exception ex) {
            setType(0);
        }
        final List<Element> children = element.getChildren();
        if (children != null) {
            for (Element ele : children) {
                if ("fileUrl".equals(ele.getName())) {
                    setFileUrl(ele.getValue());
                } else if ("roomID".equals(ele.getName())) {
                    roomID = ele.getValue();
                }
            }
        }
        return this;
    }
}
