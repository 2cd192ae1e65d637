// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.auth;

public class SaslModule {
	/** SASL failure conditions of RFC 6120 6.5. */
	public enum SaslError {
		aborted, account_disabled, credentials_expired, encryption_required, incorrect_encoding, invalid_authzid,
		invalid_mechanism, malformed_request, mechanism_too_weak, not_authorized, temporary_auth_failure;

		/** By the condition's element name, e.g. "not-authorized"; not_authorized when unknown. */
		public static SaslError byElementName(String name) {
			for (SaslError e : values())
				if (e.name().replace('_', '-').equals(name))
					return e;
			return not_authorized;
		}
	}
}
