/*
 * Models the user element carried in an extend: six fixed string fields plus a map of any other
 * child elements. parse sends each child by name to a field or, failing that, to the extras map.
 * toXml writes the six fixed children first and then one child per extra, so unknown fields
 * survive a parse and re-serialize cycle.
 */
package com.ds.xmpp.extend.data;

import java.util.HashMap;
import java.util.List;

import com.ds.xmpp.lib.XmlElementCopy;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class UserInfo implements Payload {

    private String uid;
    private String username;
    private String nick;
    private String headimg;
    private String level;
    private String sex;
    /**
     * Created on first use by putExtra, so it stays null until the first unknown child or extra is
     * stored.
     */
    private HashMap<String, String> extras;

    @Override
    public Object parseElement(Element element) throws XMLException {
        return parse(element);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String userName) {
        this.username = userName;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Replaces any earlier value stored under the same key.
     */
    public void putExtra(String key, String val) {
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        extras.put(key, val);
    }

    public String getExtra(String key) {
        // Returns null both for a missing key and for a key that is mapped to null.
        return extras != null && extras.keySet().contains(key) ? extras.get(key) : null;
    }

    @Override
    public XmlElementCopy toXml() throws XMLException {
        // All six fixed children are written even when their values are null.
        XmlElementCopy config = new XmlElementCopy("user");
        config.addChild(new XmlElementCopy("uid", uid));
        config.addChild(new XmlElementCopy("username", username));
        config.addChild(new XmlElementCopy("nick", nick));
        config.addChild(new XmlElementCopy("headimg", headimg));
        config.addChild(new XmlElementCopy("level", level));
        config.addChild(new XmlElementCopy("sex", sex));


        if (extras != null) {
            // Extras follow the fixed fields in HashMap order, which is unspecified.
            for (String key : extras.keySet()) {
                XmlElementCopy item = new XmlElementCopy(key, extras.get(key));
                config.addChild(item);
            }
        }
        return config;
    }

    public UserInfo parse(Element element) throws XMLException {


        // Fills this instance in place. Fields missing from the element keep their earlier values,
        // and a repeated child overwrites the previous one.
        List<Element> elements = element.getChildren();
        for (Element e : elements) {
            if ("uid".equals(e.getName())) {
                setUid(e.getValue());
            } else if ("username".equals(e.getName())) {
                setUsername(e.getValue());
            } else if ("nick".equals(e.getName())) {
                setNick(e.getValue());
            } else if ("headimg".equals(e.getName())) {
                setHeadimg(e.getValue());
            } else if ("level".equals(e.getName())) {
                setLevel(e.getValue());
            } else if ("sex".equals(e.getName())) {
                setSex(e.getValue());
            } else {
                // Any other name becomes an extra. For example, <vip>1</vip> is stored as
                // extras["vip"] = "1".
                putExtra(e.getName(), e.getValue());

            }
        }


        return this;
    }

}
