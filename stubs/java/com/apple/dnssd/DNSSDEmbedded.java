// Stand-in for Apple's DNS-SD (Bonjour) Java API of the Android mDNSResponder port (not served by any registry): only the members this app calls.
// The embedded daemon cannot run here (it is native code): init reports onError to its listener.
package com.apple.dnssd;

import java.util.ArrayList;
import java.util.List;

public class DNSSDEmbedded {

	public interface Listener {
		void onStart();

		void onEnd();

		void onError();
	}

	public static final List<Listener> listeners = new ArrayList<Listener>();

	public static void init(Listener listener) {
		listeners.add(listener);
		listener.onError();
	}

	public static void exit() {
		List<Listener> ended = new ArrayList<Listener>(listeners);
		for (Listener l : ended) {
			l.onEnd();
		}
	}
}
