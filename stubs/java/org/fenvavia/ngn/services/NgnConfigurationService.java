// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.services;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings, kept in memory for the life of the process.
 */
public class NgnConfigurationService implements INgnConfigurationService {

	private final Map<String, String> committed = new HashMap<String, String>();
	private final Map<String, String> pending = new HashMap<String, String>();

	@Override
	public synchronized boolean putString(String entry, String value) {
		pending.put(entry, value);
		return true;
	}

	@Override
	public boolean putInt(String entry, int value) {
		return putString(entry, String.valueOf(value));
	}

	@Override
	public boolean putBoolean(String entry, boolean value) {
		return putString(entry, String.valueOf(value));
	}

	@Override
	public synchronized String getString(String entry, String defaultValue) {
		String value = committed.get(entry);
		return value == null ? defaultValue : value;
	}

	@Override
	public synchronized boolean commit() {
		committed.putAll(pending);
		pending.clear();
		return true;
	}
}
