/*
 * Copies the current logcat buffer into a file on a new thread named LogDump, so dump returns at
 * once and the caller gets no result back. The thread runs logcat -d, which prints the buffer and
 * exits, and streams its output straight into the target file.
 */
package com.ixsatro.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Saves the current logcat buffer to a file, for user feedback. A null path means a dated file in
 * the error log directory. Runs on a background thread; failures are only logged.
 */
public class LogDumpUtils {

    public static void dump(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no path, the file name comes from the current time to the second, so two
                // dumps within the same second write to the same file.
                String target = path != null ? path : ErrorLogUtils.errorLogDir
                        + DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss") + "_logcat.txt";
                FileOutputStream out = null;
                Process process = null;
                InputStream in = null;
                try {
                    File file = new File(target);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        LogUtils.e("LogDumpUtils", "cannot create " + dir);
                        return;
                    }
                    // -d dumps the buffer and exits instead of following the log, which lets the
                    // read loop reach the end of the stream; -v time puts a timestamp on each
                    // line.
                    process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                    in = process.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                } catch (Exception e) {
                    LogUtils.e("LogDumpUtils", "dump: " + e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (process != null) {
                        // destroy ends the logcat process even when the copy stopped partway.
                        process.destroy();
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }, "LogDump").start();
    }
}
