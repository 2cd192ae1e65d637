// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xml;

public class ElementFactory {
	public static Element create(String name) throws XMLException {
		return new DefaultElement(name);
	}

	public static Element create(String name, String value, String xmlns) throws XMLException {
		return new DefaultElement(name, value, xmlns);
	}
}
