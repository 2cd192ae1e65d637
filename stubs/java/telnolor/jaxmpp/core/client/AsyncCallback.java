// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Answer to a request (an iq) matched by its id: result, error, or no answer in time.
 */
public interface AsyncCallback {
	void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException;

	void onSuccess(Stanza responseStanza) throws JaxmppException;

	void onTimeout() throws JaxmppException;
}
