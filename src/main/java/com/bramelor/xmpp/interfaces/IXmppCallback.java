/*
 * Declares listener methods for multi-user chat room events: the occupant list, joining the room,
 * occupants arriving and leaving, messages, the affiliation list and its changes, and a grant
 * failure.
 */
package com.bramelor.xmpp.interfaces;

import com.bramelor.xmpp.extend.node.Extend;
import com.bramelor.xmpp.extend.node.ExtendMsg;
import com.bramelor.xmpp.extend.node.XmppUser;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public interface IXmppCallback {

	void setOnoccupantListComes(List<Extend> affiliationList);

	void setOnYouJoined();

	void setOnoccupantcomes(Extend occupantExtend);

	void setOnoccupantleaved(String nickName);

	void setOnMessageReceived(ExtendMsg msg);

	void setAffiliationList(List<XmppUser> list);

	void setOnAffiliationChanged(Extend occupantExtend, Affiliation a, Affiliation b);

	void setOnGrantFail();
}
