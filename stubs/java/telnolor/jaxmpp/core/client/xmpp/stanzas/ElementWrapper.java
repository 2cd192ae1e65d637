// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.stanzas;

import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * An Element that works on a wrapped element.
 */
public class ElementWrapper implements Element {
	private final Element element;

	public ElementWrapper(Element element) {
		this.element = element;
	}

	public Element getWrappedElement() {
		return element;
	}

	/** Value of the first child with this name, null when absent. */
	protected String getChildElementValue(String name) throws XMLException {
		Element c = element.getFirstChild(name);
		return c == null ? null : c.getValue();
	}

	/** Sets the value of the first child with this name (made when absent); null removes the child. */
	protected void setChildElementValue(String name, String value) throws XMLException {
		Element c = element.getFirstChild(name);
		if (value == null) {
			if (c != null)
				element.removeChild(c);
		} else if (c == null) {
			element.addChild(ElementFactory.create(name, value, null));
		} else {
			c.setValue(value);
		}
	}

	@Override
	public Element addChild(Element child) throws XMLException {
		return element.addChild(child);
	}

	@Override
	public Element findChild(String... elemPath) throws XMLException {
		return element.findChild(elemPath);
	}

	@Override
	public String getAsString() throws XMLException {
		return element.getAsString();
	}

	@Override
	public String getAttribute(String attName) throws XMLException {
		return element.getAttribute(attName);
	}

	@Override
	public Map<String, String> getAttributes() throws XMLException {
		return element.getAttributes();
	}

	@Override
	public List<Element> getChildren() throws XMLException {
		return element.getChildren();
	}

	@Override
	public List<Element> getChildren(String name) throws XMLException {
		return element.getChildren(name);
	}

	@Override
	public Element getFirstChild() throws XMLException {
		return element.getFirstChild();
	}

	@Override
	public Element getFirstChild(String name) throws XMLException {
		return element.getFirstChild(name);
	}

	@Override
	public String getName() throws XMLException {
		return element.getName();
	}

	@Override
	public Element getParent() throws XMLException {
		return element.getParent();
	}

	@Override
	public String getValue() throws XMLException {
		return element.getValue();
	}

	@Override
	public String getXMLNS() throws XMLException {
		return element.getXMLNS();
	}

	@Override
	public void removeAttribute(String key) throws XMLException {
		element.removeAttribute(key);
	}

	@Override
	public void removeChild(Element child) throws XMLException {
		element.removeChild(child);
	}

	@Override
	public void setAttribute(String key, String value) throws XMLException {
		element.setAttribute(key, value);
	}

	@Override
	public void setAttributes(Map<String, String> attrs) throws XMLException {
		element.setAttributes(attrs);
	}

	@Override
	public void setParent(Element parent) throws XMLException {
		element.setParent(parent);
	}

	@Override
	public void setValue(String value) throws XMLException {
		element.setValue(value);
	}

	@Override
	public void setXMLNS(String xmlns) throws XMLException {
		element.setXMLNS(xmlns);
	}

	@Override
	public String toString() {
		return element.toString();
	}
}
