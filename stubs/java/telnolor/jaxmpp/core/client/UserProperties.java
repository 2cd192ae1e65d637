// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

public interface UserProperties {
	<T> T getUserProperty(String key);

	UserProperties setUserProperty(String key, Object value);
}
