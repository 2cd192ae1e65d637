// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.stanzas;

import telnolor.jaxmpp.core.client.UIDGenerator;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class IQ extends Stanza {
	public IQ(Element element) throws XMLException {
		super(element);
	}

	/** A new iq of type set with a fresh id. */
	public static IQ createIQ() throws XMLException {
		IQ iq = new IQ(ElementFactory.create("iq"));
		iq.setId(UIDGenerator.next());
		iq.setType(StanzaType.set);
		return iq;
	}
}
