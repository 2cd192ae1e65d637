package com.bramelor.zaldato.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts of the werewolf app's file utilities.
 */
public class DateUtil {

	/** timestamp (ms) in the given SimpleDateFormat pattern. */
	public static String getDateFormat(long timestamp, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timestamp));
	}

	/** A duration in ms as mm:ss, or H:mm:ss from one hour on. */
	public static String formatTime(long time) {
		long seconds = time / 1000;
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
