// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.stanzas;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public abstract class Stanza extends ElementWrapper {
	protected Stanza(Element element) {
		super(element);
	}

	/** Wraps an element as a Message, Presence or IQ by its name. */
	public static Stanza create(Element element) throws XMLException {
		if (element instanceof Stanza)
			return (Stanza) element;
		String name = element.getName();
		if ("message".equals(name))
			return new Message(element);
		if ("presence".equals(name))
			return new Presence(element);
		if ("iq".equals(name))
			return new IQ(element);
		throw new XMLException("not a stanza: " + name);
	}

	/**
	 * The defined condition of an error stanza, null when there is none; its code is the one the game server put on
	 * the error (its application-specific condition <code xmlns="game:error">: Smack drops the error's code
	 * attribute), else the condition's own.
	 */
	public XMPPException.ErrorCondition getErrorCondition() throws XMLException {
		Element error = getFirstChild("error");
		if (error == null)
			return null;
		Element code = error.getFirstChild("code");
		for (Element c : error.getChildren()) {
			XMPPException.ErrorCondition ec = XMPPException.ErrorCondition.getByElementName(c.getName());
			if (ec != null)
				return code == null ? ec : ec.withErrorCode(Integer.parseInt(code.getValue()));
		}
		return XMPPException.ErrorCondition.undefined_condition;
	}

	public JID getFrom() throws XMLException {
		String f = getAttribute("from");
		return f == null ? null : JID.jidInstance(f);
	}

	public String getId() throws XMLException {
		return getAttribute("id");
	}

	public JID getTo() throws XMLException {
		String t = getAttribute("to");
		return t == null ? null : JID.jidInstance(t);
	}

	public StanzaType getType() throws XMLException {
		String t = getAttribute("type");
		if (t == null)
			return null;
		try {
			return StanzaType.valueOf(t);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public void setFrom(JID jid) throws XMLException {
		setAttribute("from", jid == null ? null : jid.toString());
	}

	public void setId(String id) throws XMLException {
		setAttribute("id", id);
	}

	public void setTo(JID jid) throws XMLException {
		setAttribute("to", jid == null ? null : jid.toString());
	}

	public void setType(StanzaType type) throws XMLException {
		setAttribute("type", type == null ? null : type.name());
	}
}
