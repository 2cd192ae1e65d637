// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.stanzas;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Message extends Stanza {
	public Message(Element element) throws XMLException {
		super(element);
		if (!"message".equals(element.getName()))
			throw new XMLException("not a message: " + element.getName());
	}

	public static Message create() throws XMLException {
		return new Message(ElementFactory.create("message"));
	}

	public String getBody() throws XMLException {
		return getChildElementValue("body");
	}

	/** The app's own extend child (user, msg and device data), null when absent. */
	public Element getExtend() throws XMLException {
		return getFirstChild("extend");
	}

	public String getSubject() throws XMLException {
		return getChildElementValue("subject");
	}

	public void setBody(String body) throws XMLException {
		setChildElementValue("body", body);
	}

	/** Replaces the extend child; null removes it. */
	public void setExtend(Element extend) throws XMLException {
		Element old = getExtend();
		if (old != null)
			removeChild(old);
		if (extend != null)
			addChild(extend);
	}
}
