package com.bramelor.zaldato.common;

import java.io.InputStream;
import java.util.Properties;

/**
 * Hosts of the werewolf app's HTTP API and web pages, read from the settings shipped with the app
 * (api.properties: api_host, wap_host, and kill_host / kill_wap_host for the game's own hosts,
 * which fall back to api_host / wap_host), the request keys (aes_key, secret_key) and the XMPP server
 * (domain: its address; xmpp_domain: its domain, which falls back to the address).
 */
public class Constants {

	public static String API_HOST;
	public static String KILL_HOST;
	public static String WAP_HOST;
	public static String KILL_WAP_HOST;
	/** Key of the AES-encrypted request bodies and salt of the request signature (aes_key, secret_key). */
	public static String AES_KEY;
	public static String SECRET_KEY;
	/** The XMPP server's address and domain (domain, xmpp_domain). */
	public static String XMPP_SERVER;
	public static String XMPP_DOMAIN;

	static {
		Properties settings = new Properties();
		try {
			InputStream in = Constants.class.getResourceAsStream("/api.properties");
			if (in != null) {
				settings.load(in);
				in.close();
			}
		} catch (Exception e) {
		}
		API_HOST = settings.getProperty("api_host", "");
		WAP_HOST = settings.getProperty("wap_host", API_HOST);
		KILL_HOST = settings.getProperty("kill_host", API_HOST);
		KILL_WAP_HOST = settings.getProperty("kill_wap_host", WAP_HOST);
		AES_KEY = settings.getProperty("aes_key", "");
		SECRET_KEY = settings.getProperty("secret_key", "");
		XMPP_SERVER = settings.getProperty("domain", "");
		XMPP_DOMAIN = settings.getProperty("xmpp_domain", XMPP_SERVER);
	}
}
