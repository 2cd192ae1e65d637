// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.stanzas;

public enum StanzaType {
	available, chat, error, get, groupchat, headline, normal, probe, result, set, subscribe, subscribed,
	unavailable, unsubscribe, unsubscribed
}
