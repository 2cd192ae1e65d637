// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.j2se;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Nonza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.xml.XmlPullParser;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.Connector;
import telnolor.jaxmpp.core.client.Context;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.JaxmppCore;
import telnolor.jaxmpp.core.client.PacketWriter;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.UIDGenerator;
import telnolor.jaxmpp.core.client.UserProperties;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.XmppModule;
import telnolor.jaxmpp.core.client.XmppModulesManager;
import telnolor.jaxmpp.core.client.eventbus.EventBus;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.DefaultElement;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.utils.EscapeUtils;

/**
 * The client. The connection (TCP, STARTTLS when offered and TLS is not disabled, SASL, resource binding) is
 * Smack's XMPPTCPConnection; stanzas go out as they are built here and come in as element trees, handed to
 * the answer callbacks and to the modules whose criteria match.
 */
public class Jaxmpp extends JaxmppCore {
	private static final Logger log = Logger.getLogger(Jaxmpp.class.getName());
	/** Time to wait for an answer before AsyncCallback.onTimeout, in ms. */
	public static final long DEFAULT_TIMEOUT = 30 * 1000;

	private final Session sessionObject = new Session();
	private final EventBus eventBus = new EventBus();
	private final ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();
	private final Map<String, Pending> pending = new ConcurrentHashMap<String, Pending>();
	private final Timer timer = new Timer("jaxmpp-timeout", true);
	private volatile XMPPTCPConnection connection;
	private volatile Connector.State state = Connector.State.disconnected;

	private final Context context = new Context() {
		@Override
		public EventBus getEventBus() {
			return eventBus;
		}

		@Override
		public XmppModulesManager getModuleProvider() {
			return modulesManager;
		}

		@Override
		public SessionObject getSessionObject() {
			return sessionObject;
		}

		@Override
		public PacketWriter getWriter() {
			return writer;
		}
	};

	private final XmppModulesManager modulesManager = new XmppModulesManager(context);

	private final PacketWriter writer = new PacketWriter() {
		@Override
		public void write(Element stanza) throws JaxmppException {
			write(stanza, null);
		}

		@Override
		public void write(Element stanza, AsyncCallback callback) throws JaxmppException {
			XMPPTCPConnection c = connection;
			if (c == null || !c.isConnected())
				throw new JaxmppException("not connected");
			if (callback != null) {
				String id = stanza.getAttribute("id");
				if (id == null)
					stanza.setAttribute("id", id = UIDGenerator.next());
				final Pending p = new Pending(callback);
				pending.put(id, p);
				final String key = id;
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (pending.remove(key) == p)
							try {
								p.callback.onTimeout();
							} catch (Exception e) {
								log.log(Level.WARNING, "onTimeout failed", e);
							}
					}
				}, DEFAULT_TIMEOUT);
			}
			try {
				c.sendNonza(new RawStanza(stanza.getAsString()));
			} catch (SmackException.NotConnectedException | InterruptedException e) {
				throw new JaxmppException(e);
			}
		}
	};

	public Jaxmpp() {
		modulesManager.register(new AuthModule());
		modulesManager.register(new ResourceBinderModule());
		modulesManager.register(new DiscoveryModule());
	}

	@Override
	public Context getContext() {
		return context;
	}

	public ConnectionConfiguration getConnectionConfiguration() {
		return connectionConfiguration;
	}

	public Connector.State getState() {
		return state;
	}

	@Override
	public boolean isConnected() {
		XMPPTCPConnection c = connection;
		return c != null && c.isConnected() && c.isAuthenticated();
	}

	/**
	 * Connects and logs in; with sync false this runs on a new thread. A refused login is reported by the
	 * AuthFailed event (and the connection closed), a failed connection by a JaxmppException.
	 */
	@Override
	public void login(boolean sync) throws JaxmppException {
		if (sync) {
			doLogin();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					doLogin();
				} catch (JaxmppException e) {
					try {
						onException(e);
					} catch (JaxmppException e2) {
						log.log(Level.WARNING, "login failed", e2);
					}
				}
			}
		}, "jaxmpp-login").start();
	}

	/** A failed login of login(false); a subclass may throw it on (it is then logged). */
	protected void onException(JaxmppException e) throws JaxmppException {
		log.log(Level.WARNING, "login failed", e);
	}

	private synchronized void doLogin() throws JaxmppException {
		if (isConnected())
			return;
		closeConnection();
		// Only the JID, password, server, port and TLS switch are read from the configuration
		// below. The connection type (bosh, websocket) is ignored, so this stub always opens a TCP
		// socket connection through Smack, whereas the library's Jaxmpp picks a BOSH, WebSocket or
		// socket connector by that type.
		ConnectionConfiguration cc = connectionConfiguration;
		BareJID jid = cc.getUserJID();
		XMPPTCPConnection c;
		try {
			XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(jid.getDomain())
					.setHost(cc.getServer() != null ? cc.getServer() : jid.getDomain())
					.setPort(cc.getPort() > 0 ? cc.getPort() : 5222)
					.setSecurityMode(cc.isDisableTLS() ? org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled
							: org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.ifpossible)
					.setSendPresence(!Boolean.FALSE.equals(sessionObject.getUserProperty("INITIAL_PRESENCE_ENABLED")));
			if (jid.getLocalpart() != null)
				b.setUsernameAndPassword(jid.getLocalpart(), cc.getUserPassword());
			else
				b.performSaslAnonymousAuthentication();
			c = new XMPPTCPConnection(b.build());
		} catch (Exception e) {
			throw new JaxmppException("bad connection configuration", e);
		}
		c.setUseStreamManagement(false);
		c.setUnknownIqRequestReplyMode(SmackConfiguration.UnknownIqRequestReplyMode.doNotReply);
		// Smack hands iq requests (get/set) to their request handler only, never to the stanza listener below:
		// the server's roster pushes come to RosterModule through this handler (it answers them itself), and the
		// game server's pushes (an iq set with a game child, never answered) to GameModule the same way.
		for (String[] push : new String[][] {{"query", "jabber:iq:roster"}, {"game", "jabber:client"}}) {
			c.registerIQRequestHandler(new AbstractIqRequestHandler(push[0], push[1], IQ.Type.set,
					IQRequestHandler.Mode.sync) {
				@Override
				public IQ handleIQRequest(IQ iq) {
					received(iq instanceof UnparsedIQ ? toXml((UnparsedIQ) iq) : iq.toXML().toString());
					return null;
				}
			});
		}
		c.addSyncStanzaListener(new StanzaListener() {
			@Override
			public void processStanza(org.jivesoftware.smack.packet.Stanza packet) {
				received(packet instanceof UnparsedIQ ? toXml((UnparsedIQ) packet) : packet.toXML().toString());
			}
		}, new StanzaFilter() {
			@Override
			public boolean accept(org.jivesoftware.smack.packet.Stanza stanza) {
				return true;
			}
		});
		final XMPPTCPConnection conn = c;
		c.addConnectionListener(new ConnectionListener() {
			@Override
			public void connectionClosed() {
				closed(conn);
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				log.log(Level.INFO, "connection closed", e);
				closed(conn);
			}
		});
		connection = c;
		setState(Connector.State.connecting);
		try {
			c.connect();
			setState(Connector.State.connected);
			eventBus.fire(new AuthModule.AuthStartHandler.AuthStartEvent(sessionObject));
			c.login();
		} catch (SASLErrorException e) {
			c.disconnect();
			eventBus.fire(new AuthModule.AuthFailedHandler.AuthFailedEvent(sessionObject,
					SaslModule.SaslError.byElementName(e.getSASLFailure().getSASLErrorString())));
			return;
		} catch (Exception e) {
			c.disconnect();
			throw new JaxmppException("cannot connect to " + jid.getDomain(), e);
		}
		sessionObject.bindedJid = JID.jidInstance(c.getUser().toString());
		eventBus.fire(new AuthModule.AuthSuccessHandler.AuthSuccessEvent(sessionObject));
		eventBus.fire(new ResourceBinderModule.ResourceBindSuccessHandler.ResourceBindSuccessEvent(sessionObject,
				sessionObject.bindedJid));
	}

	private void closed(XMPPConnection c) {
		if (c != connection)
			return;
		setState(Connector.State.disconnected);
		eventBus.fire(new DisconnectedHandler.DisconnectedEvent(sessionObject));
	}

	private void closeConnection() {
		XMPPTCPConnection c = connection;
		if (c != null && c.isConnected()) {
			setState(Connector.State.disconnecting);
			c.disconnect();
		}
	}

	@Override
	public void disconnect() throws JaxmppException {
		closeConnection();
	}

	private void setState(Connector.State newState) {
		Connector.State old = state;
		state = newState;
		if (old != newState)
			eventBus.fire(new Connector.StateChangedHandler.StateChangedEvent(sessionObject, old, newState));
	}

	/** An iq Smack has no class for, with its child as received (Smack's own toXML escapes the child). */
	private static String toXml(UnparsedIQ iq) {
		StringBuilder sb = new StringBuilder("<iq");
		if (iq.getTo() != null)
			sb.append(" to=\"").append(EscapeUtils.escape(iq.getTo().toString())).append('"');
		if (iq.getFrom() != null)
			sb.append(" from=\"").append(EscapeUtils.escape(iq.getFrom().toString())).append('"');
		if (iq.getStanzaId() != null)
			sb.append(" id=\"").append(EscapeUtils.escape(iq.getStanzaId())).append('"');
		sb.append(" type=\"").append(iq.getType()).append("\">");
		return sb.append(iq.getContent()).append("</iq>").toString();
	}

	/** One incoming stanza: to the callback waiting for its answer, else to the matching modules. */
	private void received(String xml) {
		try {
			XmlPullParser parser = PacketParserUtils.getParserFor(xml);
			Element element = parse(parser, null);
			String id = element.getAttribute("id");
			String type = element.getAttribute("type");
			if (id != null && "iq".equals(element.getName()) && ("result".equals(type) || "error".equals(type))) {
				Pending p = pending.remove(id);
				if (p != null) {
					Stanza s = Stanza.create(element);
					if ("result".equals(type))
						p.callback.onSuccess(s);
					else
						p.callback.onError(s, s.getErrorCondition());
					return;
				}
			}
			for (XmppModule m : modulesManager.findModules(element))
				m.processElement(element);
		} catch (Exception e) {
			log.log(Level.WARNING, "cannot process " + xml, e);
		}
	}

	private static Element parse(XmlPullParser p, String parentNs) throws Exception {
		String ns = p.getNamespace();
		if (ns != null && (ns.isEmpty() || ns.equals(parentNs)))
			ns = null;
		DefaultElement e = new DefaultElement(p.getName(), null, ns);
		for (int i = 0; i < p.getAttributeCount(); i++) {
			String prefix = p.getAttributePrefix(i);
			String name = prefix == null || prefix.isEmpty() ? p.getAttributeName(i) : prefix + ":" + p.getAttributeName(i);
			e.setAttribute(name, p.getAttributeValue(i));
		}
		String myNs = p.getNamespace();
		StringBuilder text = new StringBuilder();
		while (true) {
			XmlPullParser.Event ev = p.next();
			if (ev == XmlPullParser.Event.START_ELEMENT)
				e.addChild(parse(p, myNs));
			else if (ev == XmlPullParser.Event.TEXT_CHARACTERS || ev == XmlPullParser.Event.ENTITY_REFERENCE)
				text.append(p.getText());
			else if (ev == XmlPullParser.Event.END_ELEMENT || ev == XmlPullParser.Event.END_DOCUMENT)
				break;
		}
		if (text.length() > 0 && (e.getChildren().isEmpty() || text.toString().trim().length() > 0))
			e.setValue(text.toString());
		return e;
	}

	private static class Pending {
		final AsyncCallback callback;

		Pending(AsyncCallback callback) {
			this.callback = callback;
		}
	}

	/** A stanza written to the stream as it is. */
	private static class RawStanza implements Nonza {
		private final String xml;

		RawStanza(String xml) {
			this.xml = xml;
		}

		@Override
		public String getElementName() {
			return "raw";
		}

		@Override
		public String getNamespace() {
			return "jabber:client";
		}

		@Override
		public CharSequence toXML(XmlEnvironment xmlEnvironment) {
			return xml;
		}
	}

	private class Session implements SessionObject {
		private final Map<String, Object> properties = new HashMap<String, Object>();
		volatile JID bindedJid;

		@Override
		public JID getBindedJid() {
			return bindedJid;
		}

		@Override
		public BareJID getUserBareJid() {
			return bindedJid != null ? bindedJid.getBareJid() : connectionConfiguration.getUserJID();
		}

		@SuppressWarnings("unchecked")
		@Override
		public synchronized <T> T getUserProperty(String key) {
			return (T) properties.get(key);
		}

		@Override
		public synchronized UserProperties setUserProperty(String key, Object value) {
			properties.put(key, value);
			return this;
		}
	}
}
