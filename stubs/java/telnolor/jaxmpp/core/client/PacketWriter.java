// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;

public interface PacketWriter {
	void write(Element stanza) throws JaxmppException;

	/** The answer with the same id goes to the callback (an id is given to the stanza if it has none). */
	void write(Element stanza, AsyncCallback callback) throws JaxmppException;
}
