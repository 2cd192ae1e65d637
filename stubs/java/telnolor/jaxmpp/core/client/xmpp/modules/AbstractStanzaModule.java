// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules;

import telnolor.jaxmpp.core.client.Context;
import telnolor.jaxmpp.core.client.ContextAware;
import telnolor.jaxmpp.core.client.XmppModule;
import telnolor.jaxmpp.core.client.XmppModulesManager;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

public abstract class AbstractStanzaModule<T extends Stanza>
		implements XmppModule, ContextAware, XmppModulesManager.InitializingModule {
	protected Context context;

	@Override
	public void beforeRegister() {
	}

	protected void fireEvent(JaxmppEvent<?> event) {
		context.getEventBus().fire(event, this);
	}

	public abstract void process(T stanza) throws JaxmppException;

	@SuppressWarnings("unchecked")
	@Override
	public void processElement(Element element) throws JaxmppException {
		process((T) Stanza.create(element));
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	protected void write(Element stanza) throws JaxmppException {
		context.getWriter().write(stanza);
	}
}
