// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.sip;

/**
 * The SIP identity and proxy the stack registers with.
 */
public class NgnSipStack {

	private String uid;
	private String password;
	private String realm;
	private String proxyHost;
	private int proxyPort;
	private String transport;

	public void setIdentity(String uid, String password, String realm) {
		this.uid = uid;
		this.password = password;
		this.realm = realm;
	}

	public void setProxy(String host, int port, String transport) {
		this.proxyHost = host;
		this.proxyPort = port;
		this.transport = transport;
	}

	public String getUid() {
		return uid;
	}

	public String getRealm() {
		return realm;
	}

	public String getTransport() {
		return transport;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}
}
