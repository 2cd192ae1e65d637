// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import telnolor.jaxmpp.core.client.exceptions.JaxmppException;

public class XMPPException extends JaxmppException {
	public enum ErrorCondition {
		bad_request("modify", 400), conflict("cancel", 409), feature_not_implemented("cancel", 501),
		forbidden("auth", 403), gone("modify", 302), internal_server_error("wait", 500),
		item_not_found("cancel", 404), jid_malformed("modify", 400), not_acceptable("modify", 406),
		not_allowed("cancel", 405), not_authorized("auth", 401), payment_required("auth", 402),
		policy_violation("modify", 0), recipient_unavailable("wait", 404), redirect("modify", 302),
		registration_required("auth", 407), remote_server_not_found("cancel", 404),
		remote_server_timeout("wait", 504), resource_constraint("wait", 500), service_unavailable("cancel", 503),
		subscription_required("auth", 407), undefined_condition("cancel", 500), unexpected_request("wait", 400);

		private final String type;
		private final int errorCode;

		ErrorCondition(String type, int errorCode) {
			this.type = type;
			this.errorCode = errorCode;
		}

		/** By the element name of RFC 6120, e.g. "item-not-found"; null when unknown. */
		public static ErrorCondition getByElementName(String name) {
			for (ErrorCondition c : values())
				if (c.getElementName().equals(name))
					return c;
			return null;
		}

		public String getElementName() {
			return name().replace('_', '-');
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getType() {
			return type;
		}
	}

	private final ErrorCondition condition;

	public XMPPException(ErrorCondition condition) {
		super(String.valueOf(condition));
		this.condition = condition;
	}

	public ErrorCondition getCondition() {
		return condition;
	}
}
