// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.connector;

/**
 * The stream error conditions of RFC 6120 (4.9.3), handed to Connector.ErrorHandler.
 */
public enum StreamError {
	bad_format, bad_namespace_prefix, conflict, connection_timeout, host_gone, host_unknown, improper_addressing,
	internal_server_error, invalid_from, invalid_namespace, invalid_xml, not_authorized, not_well_formed,
	policy_violation, remote_connection_failed, reset, resource_constraint, restricted_xml, see_other_host,
	system_shutdown, undefined_condition, unsupported_encoding, unsupported_feature, unsupported_stanza_type,
	unsupported_version;

	/** The condition of an element name (with dashes); undefined_condition when unknown. */
	public static StreamError getByElementName(String name) {
		for (StreamError e : values())
			if (e.name().replace('_', '-').equals(name))
				return e;
		return undefined_condition;
	}
}
