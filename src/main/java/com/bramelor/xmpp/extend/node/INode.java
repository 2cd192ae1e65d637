/*
 * Two-way XML mapping for node types: toElement serialises, and parser fills the receiver from an
 * element and returns it.
 */
package com.bramelor.xmpp.extend.node;

import com.bramelor.xmpp.lib.ExtendElement;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public interface INode<T> extends Serializable {
    ExtendElement toElement() throws XMLException;

    T parser(Element element) throws XMLException;
}
