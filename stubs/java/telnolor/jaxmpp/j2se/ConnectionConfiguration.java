// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.j2se;

import telnolor.jaxmpp.core.client.BareJID;

public class ConnectionConfiguration {
	public enum ConnectionType {
		bosh, socket, websocket
	}

	private ConnectionType connectionType = ConnectionType.socket;
	private boolean useSASL = true;
	private String server;
	private int port = 5222;
	private BareJID userJID;
	private String userPassword;
	private boolean disableTLS;

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public int getPort() {
		return port;
	}

	public String getServer() {
		return server;
	}

	public BareJID getUserJID() {
		return userJID;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public boolean isDisableTLS() {
		return disableTLS;
	}

	public boolean isUseSASL() {
		return useSASL;
	}

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public void setDisableTLS(boolean disableTLS) {
		this.disableTLS = disableTLS;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setUseSASL(boolean useSASL) {
		this.useSASL = useSASL;
	}

	public void setUserJID(BareJID userJID) {
		this.userJID = userJID;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
