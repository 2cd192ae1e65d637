// Stand-in for Apple's DNS-SD (Bonjour) Java API of the Android mDNSResponder port (not served by any registry): only the members this app calls.
package com.apple.dnssd;

public interface DNSSDService {

	/** Stops the browse, resolve or query; no more callbacks come. */
	void stop();
}
