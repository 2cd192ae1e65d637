/*
 * Downloads a URL to a file on a new thread and reports back through DownloadCallback; download
 * starts the thread, and cancelDownload marks a URL so that fetch stops. A shared synchronized set
 * of cancelled URLs links the two: download clears the mark before starting, fetch checks it
 * before each write, and the thread removes it at the end, which also suppresses onComplete and
 * onFailure. All callbacks run on the download thread, not the main thread.
 */
package com.ixsatro.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a file on a background thread into {@link #downloadDir}, named after the last part
 * of its URL, and reports progress (0-100), the finished file's path or the failure. A cancelled
 * download stops at its next block and reports nothing more.
 */
public class FileDownloader {

    public interface DownloadCallback {
        void onComplete(String filePath);

        void onProgress(int progress);

        void onFailure();
    }

    public static final String downloadDir = ErrorLogUtils.rootDir + "download/";

    /**
     * The set is synchronized because the caller's thread and the download threads both touch it;
     * it is keyed by URL, so two downloads of the same URL share one mark.
     */
    private static final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public static void cancelDownload(String url) {
        cancelled.add(url);
    }

    public static void download(final String url, final DownloadCallback callback) {
        cancelled.remove(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = fetch(url, callback);
                // The remove call returns true only if the URL was marked, so it both clears the
                // mark and skips the final callback in one step.
                if (cancelled.remove(url)) {
                    return;
                }
                if (path != null) {
                    callback.onComplete(path);
                } else {
                    callback.onFailure();
                }
            }
        }, "FileDownloader").start();
    }

    private static String fetch(String url, DownloadCallback callback) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            String name = url.substring(url.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            File dir = new File(downloadDir);
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtils.e("FileDownloader", "cannot create " + dir);
                return null;
            }
            File file = new File(dir, name.length() > 0 ? name : "download");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status outside 200 to 299 returns null, which leads to onFailure.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            // The content length is -1 when the server sends none, and then no progress is
            // reported at all.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (cancelled.contains(url)) {
                    return null;
                }
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // For example, 5000 of 20000 bytes gives 25; since a value is reported only
                    // when it changes, there are at most 101 progress calls.
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("FileDownloader", "download " + url + ": " + e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
