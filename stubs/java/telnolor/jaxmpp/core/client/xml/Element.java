// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xml;

import java.util.List;
import java.util.Map;

/**
 * An XML element. getChildren() is the live list of children.
 */
public interface Element {
	Element addChild(Element child) throws XMLException;

	/**
	 * Follows a path of child names from this element, the first name being this element's own.
	 */
	Element findChild(String... elemPath) throws XMLException;

	String getAsString() throws XMLException;

	String getAttribute(String attName) throws XMLException;

	Map<String, String> getAttributes() throws XMLException;

	List<Element> getChildren() throws XMLException;

	List<Element> getChildren(String name) throws XMLException;

	Element getFirstChild() throws XMLException;

	Element getFirstChild(String name) throws XMLException;

	String getName() throws XMLException;

	Element getParent() throws XMLException;

	String getValue() throws XMLException;

	String getXMLNS() throws XMLException;

	void removeAttribute(String key) throws XMLException;

	void removeChild(Element child) throws XMLException;

	void setAttribute(String key, String value) throws XMLException;

	void setAttributes(Map<String, String> attrs) throws XMLException;

	void setParent(Element parent) throws XMLException;

	void setValue(String value) throws XMLException;

	void setXMLNS(String xmlns) throws XMLException;
}
