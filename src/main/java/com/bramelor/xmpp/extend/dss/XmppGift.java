/*
 * Holds one gift entry and converts it to and from a flat XML element named gift, whose children
 * each hold one field as text. toElement writes all eleven fields in a fixed order, and parser
 * fills this same instance from whichever known child names appear, skipping unknown ones. Some
 * element names differ from the field names: id is giftId, quantity is num, image is imagUrl, and
 * toUid and toNick are lowercase.
 */
package com.bramelor.xmpp.extend.dss;

import com.bramelor.xmpp.extend.node.INode;
import com.bramelor.xmpp.lib.ExtendElement;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class XmppGift implements INode<XmppGift> {
    private String id;
    private String name;
    private int quantity;
    private String showType;
    private String image;
    private int toUid;
    private String toNick;
    private int hitCombo;
    private String gifUrl;
    private int playGiftNum;

    public String getContinuity() {
        return continuity;
    }

    public void setContinuity(String continuity) {
        this.continuity = continuity;
    }

    /**
     * Kept as text on both sides; parser overwrites it only when the child has a non-empty value.
     */
    private String continuity;

    public int getPlayGiftNum() {
        return playGiftNum;
    }

    public void setPlayGiftNum(int playGiftNum) {
        this.playGiftNum = playGiftNum;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getHitCombo() {
        return hitCombo;
    }

    public void setHitCombo(int hitCombo) {
        this.hitCombo = hitCombo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public String getToNick() {
        return toNick;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement e = new ExtendElement("gift");
        // String.valueOf turns a null id into the text "null", whereas name below is passed as it
        // is.
        ExtendElement level = new ExtendElement("giftId", String.valueOf(getId()));
        e.addChild(level);
        level = new ExtendElement("name", getName());
        e.addChild(level);
        level = new ExtendElement("num", String.valueOf(getQuantity()));
        e.addChild(level);
        level = new ExtendElement("showType", String.valueOf(getShowType()));
        e.addChild(level);
        level = new ExtendElement("imagUrl", getImage());
        e.addChild(level);
        level = new ExtendElement("touid", String.valueOf(getToUid()));
        e.addChild(level);
        level = new ExtendElement("tonick", getToNick());
        e.addChild(level);
        // Numbers are written as decimal text, e.g. hitCombo 3 becomes "3"; gifUrl is concatenated
        // with an empty string, so a null URL becomes "null".
        level = new ExtendElement("hitCombo", getHitCombo() + "");
        e.addChild(level);
        level = new ExtendElement("gifUrl", getGifUrl() + "");
        e.addChild(level);
        level = new ExtendElement("playGiftNum", String.valueOf(getPlayGiftNum()));
        e.addChild(level);
        level = new ExtendElement("continuity", getContinuity());
        e.addChild(level);
        return e;
    }

    @Override
    public XmppGift parser(Element element) throws XMLException {
        Element parent = element;
        List<Element> children = parent.getChildren();
        for (Element e : children) {
            if ("giftId".equals(e.getName())) {
                setId(e.getValue());
            } else if ("name".equals(e.getName())) {
                setName(e.getValue());
            } else if ("num".equals(e.getName())) {
                // Numeric children are parsed only when non-empty, so an empty num leaves quantity
                // unchanged; a non-numeric value throws NumberFormatException out of parser.
                String tempNumber = e.getValue();
                if (tempNumber != null && !tempNumber.equals("")) {
                    setQuantity(Integer.parseInt(tempNumber));
                }
            } else if ("playGiftNum".equals(e.getName())) {
                String tempNumber = e.getValue();
                if (tempNumber != null && !tempNumber.equals("")) {
                    setPlayGiftNum(Integer.parseInt(tempNumber));
                }
            } else if ("imagUrl".equals(e.getName())) {
                // Text children are assigned directly, null values included.
                setImage(e.getValue());
            } else if ("showType".equals(e.getName())) {
                setShowType(e.getValue());
            } else if ("hitCombo".equals(e.getName())) {
                String tempNumber = e.getValue();
                if (tempNumber != null && !tempNumber.equals("")) {
                    setHitCombo(Integer.parseInt(tempNumber));
                }
            } else if ("touid".equals(e.getName())) {
                String tempNumber = e.getValue();
                if (tempNumber != null && !tempNumber.equals("")) {
                    setToUid(Integer.parseInt(tempNumber));
                }
            } else if ("tonick".equals(e.getName())) {
                setToNick(e.getValue());
            } else if ("gifUrl".equals(e.getName())) {
                setGifUrl(e.getValue());
            } else if ("continuity".equals(e.getName())) {
                String tempNumber = e.getValue();
                if (tempNumber != null && !tempNumber.equals("")) {
                    setContinuity(tempNumber);
                }
            }
        }
        return this;
    }
}
