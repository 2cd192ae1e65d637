package com.bramelor.model;

import com.bramelor.xmpp.extend.node.XmppUser;
import java.io.Serializable;

/**
 * A seat at the game table: the XMPP user sitting there (null when free) and the seat state code.
 */
public class PlayerInfo implements Serializable {

    private XmppUser user;
    private int state;

    public XmppUser getUser() {
        return user;
    }

    public void setUser(XmppUser user) {
        this.user = user;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
