/*
 * Holds a chat user's profile and maps it to a "user" element whose children uid, nick, headimg,
 * level, sex, rank, anchor and viplv each carry one string. It can be filled from a KillUser
 * record, from such an element by parser, or through setters. Seat and affiliation stay out of the
 * XML and are set separately; Extend.parser, for instance, supplies the affiliation.
 */
package com.bramelor.xmpp.extend.node;

import com.bramelor.xmpp.lib.ExtendElement;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillVip;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class XmppUser implements INode<XmppUser> {

    @Override
    public String toString() {
        // Includes every field except uid.
        return "XmppUser{" +
                "nick='" + nick + '\'' +
                ", headimg='" + headimg + '\'' +
                ", seat=" + seat +
                ", level='" + level + '\'' +
                ", affiliation=" + affiliation +
                ", sex='" + sex + '\'' +
                ", rank='" + rank + '\'' +
                ", anchor='" + anchor + '\'' +
                ", viplv='" + viplv + '\'' +
                '}';
    }

    /**
     * Public, and read or written by neither toElement nor parser, so it is only ever set directly
     * in memory.
     */
    public int seat;
    private String level;
    private Affiliation affiliation;

    private String sex;
    private String rank;
    private String anchor;
    private String viplv;

    public XmppUser() {
        super();
    }

    /**
     * Each non-string value is turned into text by concatenation, so a uid of 42 becomes "42"; sex
     * and anchor id are handled the same way. Level and seat are not set here, and a null user
     * leaves every field null.
     */
    public XmppUser(KillUser user, String rank) {
        super();
        if (user != null) {
            setUid(user.getUid() + "");
            setNick(user.getNick());
            setHeadimg(user.getHead_image_url());
            setSex(user.getSex() + "");
            setRank(rank);
            setAnchor(user.getAnchor_id() + "");
            KillVip vip = user.getVip_info();
            // viplv takes the VIP level only when vip_info exists and vip_effective equals "1". A
            // missing vip_info or any other flag gives "0".
            if (vip != null) {
                if (vip.getVip_effective().equals("1")) {
                    setViplv(vip.getVip_level());
                } else {
                    setViplv("0");
                }

            } else {
                setViplv("0");
            }
        }

    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }


    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getViplv() {
        return viplv;
    }

    public void setViplv(String viplv) {
        this.viplv = viplv;
    }

    private String uid;
    private String nick;
    private String headimg;

    @Override
    public ExtendElement toElement() throws XMLException {
        // Adds all eight children in a fixed order whatever their values; seat and affiliation are
        // not written.
        final ExtendElement ele = new ExtendElement("user");
        ele.addChild(new ExtendElement("uid", this.uid));
        ele.addChild(new ExtendElement("nick", this.nick));
        ele.addChild(new ExtendElement("headimg", this.headimg));
        ele.addChild(new ExtendElement("level", this.level));
        ele.addChild(new ExtendElement("sex", this.sex));
        ele.addChild(new ExtendElement("rank", this.rank));
        ele.addChild(new ExtendElement("anchor", this.anchor));
        ele.addChild(new ExtendElement("viplv", this.viplv));
        return ele;
    }

    @Override
    public XmppUser parser(Element element) throws XMLException {
        // Matches children by name and ignores any others. A field with no matching child keeps
        // its previous value, and a repeated child overwrites the earlier one.
        final List<Element> eleList = element.getChildren();
        for (Element ele : eleList) {
            if ("uid".equals(ele.getName())) {
                setUid(ele.getValue());
            } else if ("nick".equals(ele.getName())) {
                setNick(ele.getValue());
            } else if ("headimg".equals(ele.getName())) {
                setHeadimg(ele.getValue());
            } else if ("level".equals(ele.getName())) {
                setLevel(ele.getValue());
            } else if ("sex".equals(ele.getName())) {
                setSex(ele.getValue());
            } else if ("rank".equals(ele.getName())) {
                setRank(ele.getValue());
            } else if ("anchor".equals(ele.getName())) {
                setAnchor(ele.getValue());
            } else if ("viplv".equals(ele.getName())) {
                setViplv(ele.getValue());
            }

        }
        return this;
    }
}
