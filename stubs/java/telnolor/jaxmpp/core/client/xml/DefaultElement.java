// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.xmpp.utils.EscapeUtils;

/**
 * Keeps an element in memory, with its namespace stored as the xmlns attribute and taken from the
 * parent when absent. getAsString writes attributes in insertion order, skips null values, and
 * gives "<name/>" when there is neither value nor child. findChild gives null unless the first
 * path name is this element's own. getChildren returns the live list, so children added through it
 * get no parent set.
 */
public class DefaultElement implements Element {
	private final String name;
	private String value;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Element> children = new ArrayList<Element>();
	private Element parent;

	public DefaultElement(String name) {
		this(name, null, null);
	}

	public DefaultElement(String name, String value, String xmlns) {
		this.name = name;
		this.value = value;
		if (xmlns != null)
			attributes.put("xmlns", xmlns);
	}

	@Override
	public Element addChild(Element child) throws XMLException {
		children.add(child);
		child.setParent(this);
		return child;
	}

	@Override
	public Element findChild(String... elemPath) throws XMLException {
		if (elemPath.length == 0 || !elemPath[0].equals(name))
			return null;
		Element e = this;
		for (int i = 1; i < elemPath.length && e != null; i++)
			e = e.getFirstChild(elemPath[i]);
		return e;
	}

	@Override
	public String getAsString() throws XMLException {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(name);
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			if (a.getValue() != null)
				sb.append(' ').append(a.getKey()).append("=\"").append(EscapeUtils.escape(a.getValue())).append('"');
		}
		if (value == null && children.isEmpty())
			return sb.append("/>").toString();
		sb.append('>');
		if (value != null)
			sb.append(EscapeUtils.escape(value));
		for (Element c : children)
			sb.append(c.getAsString());
		return sb.append("</").append(name).append('>').toString();
	}

	@Override
	public String getAttribute(String attName) {
		return attributes.get(attName);
	}

	@Override
	public Map<String, String> getAttributes() {
		return new LinkedHashMap<String, String>(attributes);
	}

	@Override
	public List<Element> getChildren() {
		return children;
	}

	@Override
	public List<Element> getChildren(String name) throws XMLException {
		List<Element> r = new ArrayList<Element>();
		for (Element c : children)
			if (name.equals(c.getName()))
				r.add(c);
		return r;
	}

	@Override
	public Element getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	@Override
	public Element getFirstChild(String name) throws XMLException {
		for (Element c : children)
			if (name.equals(c.getName()))
				return c;
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Element getParent() {
		return parent;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getXMLNS() throws XMLException {
		String x = attributes.get("xmlns");
		return x == null && parent != null ? parent.getXMLNS() : x;
	}

	@Override
	public void removeAttribute(String key) {
		attributes.remove(key);
	}

	@Override
	public void removeChild(Element child) {
		children.remove(child);
	}

	@Override
	public void setAttribute(String key, String value) throws XMLException {
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
	}

	@Override
	public void setAttributes(Map<String, String> attrs) {
		if (attrs != null)
			attributes.putAll(attrs);
	}

	@Override
	public void setParent(Element parent) {
		this.parent = parent;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void setXMLNS(String xmlns) {
		if (xmlns == null)
			attributes.remove("xmlns");
		else
			attributes.put("xmlns", xmlns);
	}

	@Override
	public String toString() {
		try {
			return getAsString();
		} catch (XMLException e) {
			return name;
		}
	}
}
