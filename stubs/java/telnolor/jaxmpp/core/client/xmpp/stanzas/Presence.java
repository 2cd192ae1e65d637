// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.stanzas;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Presence extends Stanza {
	public Presence(Element element) throws XMLException {
		super(element);
	}

	public static Presence create() throws XMLException {
		return new Presence(ElementFactory.create("presence"));
	}

	public String getStatus() throws XMLException {
		return getChildElementValue("status");
	}

	public void setStatus(String status) throws XMLException {
		setChildElementValue("status", status);
	}
}
