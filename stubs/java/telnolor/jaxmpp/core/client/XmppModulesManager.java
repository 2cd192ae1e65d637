// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * One module per class; registering a module of a class already present replaces it.
 */
public class XmppModulesManager {
	private final Context context;
	private final Map<Class<?>, XmppModule> modules = new LinkedHashMap<Class<?>, XmppModule>();

	public XmppModulesManager(Context context) {
		this.context = context;
	}

	/** The modules whose criteria match the element. */
	public synchronized List<XmppModule> findModules(Element element) throws XMLException {
		List<XmppModule> r = new ArrayList<XmppModule>();
		for (XmppModule m : modules.values())
			if (m.getCriteria() != null && m.getCriteria().match(element))
				r.add(m);
		return r;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends XmppModule> T getModule(Class<T> moduleClass) {
		return (T) modules.get(moduleClass);
	}

	public <T extends XmppModule> T register(T module) {
		if (module instanceof ContextAware)
			((ContextAware) module).setContext(context);
		if (module instanceof InitializingModule)
			((InitializingModule) module).beforeRegister();
		synchronized (this) {
			modules.put(module.getClass(), module);
		}
		return module;
	}

	public interface InitializingModule {
		void beforeRegister();
	}
}
