/*
 * Sends every public log call to android.util.Log, replacing a null or empty tag with TAG and a
 * null message with the text "null". The many method names are aliases that funnel into the same
 * few level calls. getStackTraceString turns a throwable into loggable text, and clearCache
 * empties the log directory whose path is built from ErrorLogUtils.rootDir.
 */
package com.ixsatro.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging helpers over android.util.Log. Calls without a tag use {@link #TAG}. The short names
 * (d, i, e) and the long ones (debug, info, error, log...) are the same levels under the
 * names the callers use: log/print/logDetail/logWithTag write at debug level.
 */
public class LogUtils {

    public static final String TAG = "gameshow";

    /** Log files, removed by {@link #clearCache()}. */
    public static final String logDir = ErrorLogUtils.rootDir + ".log/";

    private static String tagOf(String tag) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to TAG.
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }

    private static String msgOf(String msg) {
        // A null message becomes the text "null", which is also what string concatenation would
        // print.
        return msg == null ? "null" : msg;
    }

    public static void d(String msg) {
        Log.d(TAG, msgOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tagOf(tag), msgOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, msgOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tagOf(tag), msgOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, msgOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tagOf(tag), msgOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msgOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tagOf(tag), msgOf(msg));
    }

    public static void logWarning(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * This is the only overload that hands a Throwable to Log, so the entry ends with that
     * throwable's stack trace.
     */
    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tagOf(tag), msgOf(msg), tr);
    }

    public static void logError(String msg) {
        e(msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logInfo(String msg) {
        i(msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDetail(String tag, String msg) {
        d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tagOf(tag), msgOf(msg));
    }

    public static void print(String msg) {
        d(msg);
    }

    public static String getStackTrace(Throwable tr) {
        return getStackTraceString(tr);
    }

    public static String stackTraceOf(Throwable tr) {
        return getStackTraceString(tr);
    }

    public static String stackTraceToString(Throwable tr) {
        return getStackTraceString(tr);
    }

    public static String getStackTraceString(Throwable tr) {
        // A null throwable gives an empty string instead of an exception, so a caller can append
        // the result without checking.
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        // flush makes sure everything printed is in sw before its text is read.
        pw.flush();
        return sw.toString();
    }

    /** Deletes the files in the log directory. */
    public static void clearCache() {
        File dir = new File(logDir);
        // listFiles returns null when the directory is missing or unreadable, so in that case
        // clearing does nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subdirectories are skipped, not entered; a failed delete is logged and the loop
                // goes on with the next file.
                if (f.isFile() && !f.delete()) {
                    w("clearCache: cannot delete " + f);
                }
            }
        }
    }

    /**
     * Logs msg unchanged at warning level under TAG, without the null handling of the public
     * helpers.
     */
    private static void w(String msg) {
        Log.w(TAG, msg);
    }
}
