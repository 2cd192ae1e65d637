// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.chat;

import telnolor.jaxmpp.core.client.JID;

/**
 * A one-to-one conversation with one JID.
 */
public class Chat {
	private final long id;
	private JID jid;
	private String threadId;

	public Chat(long id, JID jid, String threadId) {
		this.id = id;
		this.jid = jid;
		this.threadId = threadId;
	}

	public long getId() {
		return id;
	}

	public JID getJid() {
		return jid;
	}

	public String getThreadId() {
		return threadId;
	}

	void setJid(JID jid) {
		this.jid = jid;
	}
}
