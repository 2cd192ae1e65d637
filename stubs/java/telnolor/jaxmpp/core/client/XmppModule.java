// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;

/**
 * A module gets every incoming stanza its criteria match.
 */
public interface XmppModule {
	Criteria getCriteria();

	String[] getFeatures();

	void processElement(Element element) throws JaxmppException;
}
