/*
 * Wraps DefaultElement with public constructors and a static copy that rebuilds an element tree
 * down to a chosen depth.
 */
package com.bramelor.xmpp.lib;

import telnolor.jaxmpp.core.client.xml.DefaultElement;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class ExtendElement extends DefaultElement {

  public ExtendElement(String name) {
    super(name);
  }

  protected ExtendElement(String name, String value, String xmlns) {
    super(name, value, xmlns);
  }

  public ExtendElement(String name, String value) {
    super(name, value, null);
  }
  
  /**
   * Depth 0 copies only this node; each level down spends one, and a negative depth never reaches
   * 0, so the whole subtree is copied.
   */
  public static ExtendElement copy(Element e, int depth) throws XMLException {
    ExtendElement c = new ExtendElement(e.getName(), e.getValue(), e.getXMLNS());
    c.setAttributes(e.getAttributes());

    if (depth != 0) {
      for (Element d : e.getChildren()) {
        DefaultElement childCopy = copy(d, depth - 1);
        childCopy.setParent(c);
        c.getChildren().add(childCopy);
      }
    }

    return c;
  }

}
