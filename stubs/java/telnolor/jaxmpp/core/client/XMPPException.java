// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.exceptions.JaxmppException;

public class XMPPException extends JaxmppException {
	/**
	 * The defined condition of an error (RFC 6120) and its code: the condition's own, or the one the server put on the
	 * error (withErrorCode, see Stanza.getErrorCondition).
	 */
	public static final class ErrorCondition {
		private static final List<ErrorCondition> DEFINED = new ArrayList<ErrorCondition>();

		public static final ErrorCondition bad_request = define("bad-request", "modify", 400),
				conflict = define("conflict", "cancel", 409),
				feature_not_implemented = define("feature-not-implemented", "cancel", 501),
				forbidden = define("forbidden", "auth", 403), gone = define("gone", "modify", 302),
				internal_server_error = define("internal-server-error", "wait", 500),
				item_not_found = define("item-not-found", "cancel", 404),
				jid_malformed = define("jid-malformed", "modify", 400),
				not_acceptable = define("not-acceptable", "modify", 406), not_allowed = define("not-allowed", "cancel", 405),
				not_authorized = define("not-authorized", "auth", 401),
				payment_required = define("payment-required", "auth", 402),
				policy_violation = define("policy-violation", "modify", 0),
				recipient_unavailable = define("recipient-unavailable", "wait", 404),
				redirect = define("redirect", "modify", 302),
				registration_required = define("registration-required", "auth", 407),
				remote_server_not_found = define("remote-server-not-found", "cancel", 404),
				remote_server_timeout = define("remote-server-timeout", "wait", 504),
				resource_constraint = define("resource-constraint", "wait", 500),
				service_unavailable = define("service-unavailable", "cancel", 503),
				subscription_required = define("subscription-required", "auth", 407),
				undefined_condition = define("undefined-condition", "cancel", 500),
				unexpected_request = define("unexpected-request", "wait", 400);

		private final String elementName;
		private final String type;
		private final int errorCode;

		private ErrorCondition(String elementName, String type, int errorCode) {
			this.elementName = elementName;
			this.type = type;
			this.errorCode = errorCode;
		}

		private static ErrorCondition define(String elementName, String type, int errorCode) {
			ErrorCondition c = new ErrorCondition(elementName, type, errorCode);
			DEFINED.add(c);
			return c;
		}

		/** By the element name of RFC 6120, e.g. "item-not-found"; null when unknown. */
		public static ErrorCondition getByElementName(String name) {
			for (ErrorCondition c : DEFINED)
				if (c.getElementName().equals(name))
					return c;
			return null;
		}

		/** This condition with the code a server gave it. */
		public ErrorCondition withErrorCode(int code) {
			return new ErrorCondition(elementName, type, code);
		}

		public String getElementName() {
			return elementName;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getType() {
			return type;
		}

		@Override
		public String toString() {
			return elementName.replace('-', '_');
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
