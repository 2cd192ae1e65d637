// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xmpp.stanzas.IQ;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;

/**
 * XMPP ping (XEP-0199): asks an entity for a pong to see that the stream is alive. Asks only; it handles no
 * incoming stanza.
 */
public class PingModule extends AbstractStanzaModule<Stanza> {
	public static final String PING_XMLNS = "urn:xmpp:ping";

	/** Answer to ping: the pong, with the time it took in ms. */
	public static abstract class PingAsyncCallback implements AsyncCallback {
		private long sent;

		protected abstract void onPong(long time);

		@Override
		public void onSuccess(Stanza responseStanza) throws JaxmppException {
			onPong(System.currentTimeMillis() - sent);
		}
	}

	/** Pings jid (the server when null). */
	public void ping(JID jid, PingAsyncCallback callback) throws JaxmppException {
		IQ iq = IQ.createIQ();
		iq.setType(StanzaType.get);
		iq.setTo(jid);
		iq.addChild(ElementFactory.create("ping", null, PING_XMLNS));
		callback.sent = System.currentTimeMillis();
		context.getWriter().write(iq, callback);
	}

	/** None: no incoming stanza is handled. */
	@Override
	public Criteria getCriteria() {
		return null;
	}

	@Override
	public String[] getFeatures() {
		return null;
	}

	@Override
	public void process(Stanza stanza) {
	}
}
