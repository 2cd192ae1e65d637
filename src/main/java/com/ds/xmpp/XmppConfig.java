package com.ds.xmpp;

import com.ds.xmpp.extend.data.DeviceInfo;
import com.ds.xmpp.extend.data.UserInfo;

import java.io.Serializable;

/**
 * Where and as whom the XMPP service logs in (filled from the server's XMPPConfigureInfo), plus the user and
 * device data sent in extend elements. Two configs are equal when they log in the same way; the user and
 * device data are not compared.
 */
public class XmppConfig implements Serializable {
	private String host;
	private int port;
	private String domain;
	private String roomDomain;
	private String username;
	private String password;
	private String nick;
	private String resource;
	private String serviceAddress;
	private UserInfo connectionOptions;
	private DeviceInfo securityConfig;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getRoomDomain() {
		return roomDomain;
	}

	public void setRoomDomain(String roomDomain) {
		this.roomDomain = roomDomain;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * The SCRAM client key (xmpp_c_key).
	 */
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * The SCRAM server key (xmpp_s_key).
	 */
	public String getServiceAddress() {
		return serviceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	/**
	 * The user data sent in extend elements; sending is refused while it is null.
	 */
	public UserInfo getConnectionOptions() {
		return connectionOptions;
	}

	public void setConnectionOptions(UserInfo connectionOptions) {
		this.connectionOptions = connectionOptions;
	}

	public UserInfo getUserInfo() {
		return connectionOptions;
	}

	/**
	 * The device data sent in extend elements.
	 */
	public DeviceInfo getSecurityConfig() {
		return securityConfig;
	}

	public void setSecurityConfig(DeviceInfo securityConfig) {
		this.securityConfig = securityConfig;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof XmppConfig)) {
			return false;
		}
		XmppConfig c = (XmppConfig) o;
		return port == c.port && same(host, c.host) && same(domain, c.domain) && same(roomDomain, c.roomDomain)
				&& same(username, c.username) && same(password, c.password) && same(nick, c.nick)
				&& same(resource, c.resource) && same(serviceAddress, c.serviceAddress);
	}

	@Override
	public int hashCode() {
		return (String.valueOf(host) + port + domain + username).hashCode();
	}
}
