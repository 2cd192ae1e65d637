package com.ds.xmpp;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the XMPP layer: to logcat, and also appended to a file once initLog names a writable directory.
 * setAccount adds the current room and user to every line.
 */
public class XmppLog {
	private static final String TAG = "DS-XMPP";
	private static File logFile;
	private static String account = "";

	/**
	 * Lines also go to dir/name.txt when dir can be made under its existing top folder (e.g. /sdcard);
	 * otherwise only to logcat.
	 */
	public static synchronized void initLog(String dir, String name) {
		File d = new File(dir);
		File top = d;
		while (top.getParentFile() != null && top.getParentFile().getParentFile() != null) {
			top = top.getParentFile();
		}
		boolean ok = top.isDirectory() && (d.isDirectory() || d.mkdirs()) && d.canWrite();
		logFile = ok ? new File(d, name + ".txt") : null;
	}

	public static synchronized void setAccount(String roomId, String nick, String uid) {
		account = "[" + roomId + "|" + nick + "|" + uid + "] ";
	}

	public static void verbose(String tag, String msg) {
		write(Log.VERBOSE, tag, msg);
	}

	public static void debug(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void info(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	public static void warn(String tag, String msg) {
		write(Log.WARN, tag, msg);
	}

	public static void error(String tag, String msg) {
		write(Log.ERROR, tag, msg);
	}

	public static void error(String msg) {
		write(Log.ERROR, TAG, msg);
	}

	public static void log(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void log(String msg) {
		write(Log.DEBUG, TAG, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static String getStackTrace(Throwable t) {
		return getStackTraceString(t);
	}

	private static synchronized void write(int priority, String tag, String msg) {
		Log.println(priority, tag, account + msg);
		if (logFile != null) {
			try (FileWriter w = new FileWriter(logFile, true)) {
				w.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + ": "
						+ account + msg + "\n");
			} catch (Exception e) {
				logFile = null;
			}
		}
	}
}
