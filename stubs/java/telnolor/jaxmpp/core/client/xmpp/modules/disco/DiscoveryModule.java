// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.disco;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Only its Item is used here (the items of a room's affiliation list).
 */
public class DiscoveryModule {
	public static class Item implements Serializable {
		private JID jid;
		private String name;
		private String node;
		private Affiliation affiliation;
		private transient Element extend;

		public Affiliation getAffiliation() {
			return affiliation;
		}

		/** The item's extend child (the member's user data), null when absent. */
		public Element getExtend() {
			return extend;
		}

		public JID getJid() {
			return jid;
		}

		public String getName() {
			return name;
		}

		public String getNode() {
			return node;
		}

		public void setAffiliation(Affiliation affiliation) {
			this.affiliation = affiliation;
		}

		public void setExtend(Element extend) {
			this.extend = extend;
		}

		public void setJid(JID jid) {
			this.jid = jid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNode(String node) {
			this.node = node;
		}
	}
}
