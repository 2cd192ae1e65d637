// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * XEP-0082 date-time, as in delayed-delivery stamps.
 */
public class DateTimeFormat {
	private final SimpleDateFormat[] formats = { new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US),
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US) };

	public DateTimeFormat() {
		for (SimpleDateFormat f : formats)
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public synchronized String format(Date date) {
		return formats[0].format(date);
	}

	/** Null when the text is not a UTC date-time. */
	public synchronized Date parse(String text) {
		if (text != null)
			for (SimpleDateFormat f : formats) {
				try {
					return f.parse(text);
				} catch (ParseException ignored) {
				}
			}
		return null;
	}
}
