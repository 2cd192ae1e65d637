package com.ds.luyoutools.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log helper of the recording SDK: writes to logcat and, once {@link #init} names a folder,
 * appends each line to a dated file there as well.
 */
public class Logger {

    private static final String DEFAULT_TAG = "luyoutools";

    private static String sLogDir;
    private static String sPrefix = "";
    private static String sSuffix = "log";

    /**
     * @param logDir folder for the log files (made when missing)
     * @param prefix file name prefix
     * @param suffix file name extension
     */
    public static synchronized void init(String logDir, String prefix, String suffix) {
        sLogDir = logDir;
        sPrefix = prefix == null ? "" : prefix;
        sSuffix = suffix == null ? "log" : suffix;
        if (logDir != null) {
            new File(logDir).mkdirs();
        }
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void debug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (sLogDir == null) {
            return;
        }
        Date now = new Date();
        String name = sPrefix + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + "." + sSuffix;
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(sLogDir, name), true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // the folder may be gone (storage unmounted): logcat still has the line
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
