// Stand-in for Apple's DNS-SD (Bonjour) Java API of the Android mDNSResponder port (not served by any registry): only the members this app calls.
package com.apple.dnssd;

import java.nio.charset.StandardCharsets;

/** A DNS TXT record: a run of length-prefixed "key=value" strings. */
public class TXTRecord {

	private final byte[] data;

	public TXTRecord(byte[] data) {
		this.data = data == null ? new byte[0] : data.clone();
	}

	/** The value of the index-th entry as a string; null if the entry has no "=" or there is no such entry. */
	public String getValueAsString(int index) {
		int pos = 0;
		for (int i = 0; pos < data.length; i++) {
			int len = data[pos] & 0xff;
			if (i == index) {
				int start = pos + 1;
				int end = Math.min(start + len, data.length);
				for (int j = start; j < end; j++) {
					if (data[j] == '=') {
						return new String(data, j + 1, end - j - 1, StandardCharsets.UTF_8);
					}
				}
				return null;
			}
			pos += len + 1;
		}
		return null;
	}
}
