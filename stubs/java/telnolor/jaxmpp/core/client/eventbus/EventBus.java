// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.eventbus;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Synchronous event bus: fire() calls, on the firing thread, every handler registered for the event's class
 * (with no source, or with the source the event was fired with).
 */
public class EventBus {
	private static final Logger log = Logger.getLogger(EventBus.class.getName());

	private static class Registration {
		final Class<?> type;
		final Object source;
		final EventHandler handler;

		Registration(Class<?> type, Object source, EventHandler handler) {
			this.type = type;
			this.source = source;
			this.handler = handler;
		}
	}

	private final List<Registration> handlers = new ArrayList<Registration>();

	public <H extends EventHandler> void addHandler(Class<? extends JaxmppEvent<H>> type, H handler) {
		addHandler(type, null, handler);
	}

	public synchronized <H extends EventHandler> void addHandler(Class<? extends JaxmppEvent<H>> type, Object source,
			H handler) {
		for (Registration r : handlers)
			if (r.type == type && r.source == source && r.handler == handler)
				return;
		handlers.add(new Registration(type, source, handler));
	}

	public synchronized void remove(EventHandler handler) {
		for (int i = handlers.size() - 1; i >= 0; i--)
			if (handlers.get(i).handler == handler)
				handlers.remove(i);
	}

	public void fire(JaxmppEvent<?> event) {
		fire(event, null);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void fire(JaxmppEvent<?> event, Object source) {
		event.source = source;
		List<Registration> targets = new ArrayList<Registration>();
		synchronized (this) {
			for (Registration r : handlers)
				if (r.type == event.getClass() && (r.source == null || r.source == source))
					targets.add(r);
		}
		for (Registration r : targets) {
			try {
				((JaxmppEvent) event).dispatch(r.handler);
			} catch (Throwable e) {
				log.log(Level.WARNING, "handler of " + event.getClass().getSimpleName() + " failed", e);
			}
		}
	}
}
