/*
 * Declares a single callback that takes a received Chat and returns a String.
 */
package com.bramelor.xmpp.interfaces;

import com.bramelor.xmpp.model.Chat;

public interface IXmppChatReceiver {

	public String setOnChatReceived(Chat locate);
}
