// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.roster;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.BareJID;

public class RosterItem {
	public enum Subscription {
		both, from, none, remove, to
	}

	private final BareJID jid;
	private String name;
	private Subscription subscription;
	private boolean ask;
	private final List<String> groups = new ArrayList<String>();

	public RosterItem(BareJID jid) {
		this.jid = jid;
	}

	public List<String> getGroups() {
		return groups;
	}

	public BareJID getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}

	public Subscription getSubscription() {
		return subscription;
	}

	public boolean isAsk() {
		return ask;
	}

	public void setAsk(boolean ask) {
		this.ask = ask;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}
}
