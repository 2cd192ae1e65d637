/*
 * Same single callback shape as IXmppChatReceiver, but it takes an ExtendMsg instead of a Chat.
 */
package com.bramelor.xmpp.interfaces;

import com.bramelor.xmpp.extend.node.ExtendMsg;

public interface IXmppExtendReceiver {

	public String setOnChatReceived(ExtendMsg locate);
}
