// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.utils;

public class EscapeUtils {
	private static final String[][] ENTITIES = { { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" },
			{ "\"", "&quot;" }, { "'", "&apos;" } };

	public static String escape(String s) {
		if (s == null)
			return null;
		for (String[] e : ENTITIES)
			s = s.replace(e[0], e[1]);
		return s;
	}

	public static String unescape(String s) {
		if (s == null)
			return null;
		for (int i = ENTITIES.length - 1; i >= 0; i--)
			s = s.replace(ENTITIES[i][1], ENTITIES[i][0]);
		return s;
	}
}
