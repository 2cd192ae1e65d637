// Stand-in for Qiniu happy-dns (com.qiniu.android.dns, not served by any registry): only the members this app calls.
// Reads the DNS servers the system uses from the net.dns1 / net.dns2 properties.
package com.qiniu.android.dns.local;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class AndroidDnsServer {

	private static final String[] KEYS = {"net.dns1", "net.dns2"};

	/** The DNS servers through android.os.SystemProperties; null if none can be read. */
	public static InetAddress[] getByReflection() {
		try {
			Class<?> props = Class.forName("android.os.SystemProperties");
			Method get = props.getMethod("get", String.class);
			List<InetAddress> servers = new ArrayList<InetAddress>();
			for (String key : KEYS) {
				String value = (String) get.invoke(null, key);
				add(servers, value);
			}
			return servers.isEmpty() ? null : servers.toArray(new InetAddress[0]);
		} catch (Exception e) {
			return null;
		}
	}

	/** The DNS servers from the output of "getprop" ("[net.dns1]: [1.2.3.4]" lines); null if none. */
	public static InetAddress[] getByCommand() {
		try {
			Process process = Runtime.getRuntime().exec("getprop");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			List<InetAddress> servers = new ArrayList<InetAddress>();
			String line;
			while ((line = reader.readLine()) != null) {
				int sep = line.indexOf("]: [");
				if (sep < 0 || !line.startsWith("[") || !line.endsWith("]")) {
					continue;
				}
				String key = line.substring(1, sep);
				if (key.equals(KEYS[0]) || key.equals(KEYS[1])) {
					add(servers, line.substring(sep + 4, line.length() - 1));
				}
			}
			reader.close();
			return servers.isEmpty() ? null : servers.toArray(new InetAddress[0]);
		} catch (Exception e) {
			return null;
		}
	}

	private static void add(List<InetAddress> servers, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		try {
			InetAddress address = InetAddress.getByName(value);
			if (!servers.contains(address)) {
				servers.add(address);
			}
		} catch (Exception e) {
			// not an address
		}
	}
}
