// Stand-in for Apple's DNS-SD (Bonjour) Java API of the Android mDNSResponder port (not served by any registry): only the members this app calls.
package com.apple.dnssd;

public interface BrowseListener extends BaseListener {

	void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);

	void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);
}
