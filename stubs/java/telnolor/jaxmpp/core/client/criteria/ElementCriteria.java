// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.criteria;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * Matches an element by name (and namespace when given); an added criteria must match one of its children.
 */
public class ElementCriteria implements Criteria {
	private final String name;
	private final String xmlns;
	private Criteria next;

	protected ElementCriteria(String name, String xmlns) {
		this.name = name;
		this.xmlns = xmlns;
	}

	public static ElementCriteria name(String name) {
		return new ElementCriteria(name, null);
	}

	public static ElementCriteria name(String name, String xmlns) {
		return new ElementCriteria(name, xmlns);
	}

	@Override
	public Criteria add(Criteria criteria) {
		if (next == null)
			next = criteria;
		else
			next.add(criteria);
		return this;
	}

	@Override
	public boolean match(Element element) throws XMLException {
		if (name != null && !name.equals(element.getName()))
			return false;
		if (xmlns != null && !xmlns.equals(element.getXMLNS()))
			return false;
		if (next == null)
			return true;
		for (Element c : element.getChildren())
			if (next.match(c))
				return true;
		return false;
	}
}
