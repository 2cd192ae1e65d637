/*
 * Thin wrappers over android.util.Log. Each level has one form with an explicit tag and one that
 * uses TAG, and every message passes through String.valueOf first.
 */
package com.bramelor.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logcat helpers of the werewolf app: calls without a tag log under {@link #TAG}.
 */
public class LogUtils {

    public static final String TAG = "bramelor";

    public static void d(String msg) {
        // String.valueOf turns a null msg into the text "null", so a null message still logs
        // instead of failing inside Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable tr) {
        // A null throwable gives an empty string rather than an exception.
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        // flush makes sure everything printed through the PrintWriter has reached the StringWriter
        // before its text is read.
        pw.flush();
        return sw.toString();
    }
}
