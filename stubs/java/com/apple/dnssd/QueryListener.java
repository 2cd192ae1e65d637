// Stand-in for Apple's DNS-SD (Bonjour) Java API of the Android mDNSResponder port (not served by any registry): only the members this app calls.
package com.apple.dnssd;

public interface QueryListener extends BaseListener {

	void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype, int rrclass,
			byte[] rdata, int ttl);
}
