/*
 * Records one vote outcome: the XmppUser who received the votes, the list of XmppUsers who cast
 * them, and an int type matched against TYPE_VOTE or TYPE_GIVEUP.
 */
package com.bramelor.model;

import com.bramelor.xmpp.extend.node.XmppUser;

import java.util.List;

/**
 * 投票结果bean
 */
public class VoteResultBean {

    public static final int TYPE_VOTE = 0; // 放逐投票

    public static final int TYPE_GIVEUP = 1; // 投降

    // 被投票人
    private XmppUser voted;

    // 投票人
    private List<XmppUser> voterList;

    /**
     * Defaults to 0, which equals TYPE_VOTE, so a bean whose type is never set reads as TYPE_VOTE.
     */
    private int type;

    public XmppUser getVoted() {
        return voted;
    }

    public void setVoted(XmppUser voted) {
        this.voted = voted;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<XmppUser> getVoterList() {
        return voterList;
    }

    public void setVoterList(List<XmppUser> voterList) {
        this.voterList = voterList;
    }

}
