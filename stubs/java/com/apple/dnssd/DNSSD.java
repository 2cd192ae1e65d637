// Stand-in for Apple's DNS-SD (Bonjour) Java API of the Android mDNSResponder port (not served by any registry): only the members this app calls.
// There is no mDNS responder behind it: operations start, find nothing and call nothing back until stopped.
package com.apple.dnssd;

public class DNSSD {

	private static DNSSDService idle() {
		return new DNSSDService() {
			@Override
			public void stop() {
			}
		};
	}

	public static DNSSDService browse(String regType, BrowseListener listener) throws DNSSDException {
		return idle();
	}

	public static DNSSDService resolve(int flags, int ifIndex, String serviceName, String regType, String domain,
			ResolveListener listener) throws DNSSDException {
		return idle();
	}

	public static DNSSDService queryRecord(int flags, int ifIndex, String serviceName, int rrtype, int rrclass,
			QueryListener listener) throws DNSSDException {
		return idle();
	}
}
