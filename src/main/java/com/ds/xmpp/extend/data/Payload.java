/*
 * Contract for an extension payload that can be filled from an XML element and serialized back
 * into one.
 */
package com.ds.xmpp.extend.data;

import java.io.Serializable;

import com.ds.xmpp.lib.XmlElementCopy;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public interface Payload<T> extends Serializable {

    T parseElement(Element element) throws XMLException;

    XmlElementCopy toXml() throws XMLException;

}
