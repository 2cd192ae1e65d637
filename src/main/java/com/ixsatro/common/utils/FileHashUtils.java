/*
 * Computes MD5 digests, either of a string's UTF-8 bytes or of a file's contents read in 8 KB
 * blocks, and renders them through hex as lower-case text.
 */
package com.ixsatro.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 hashes as 32 lower-case hex digits. A file that cannot be read hashes to "".
 */
public class FileHashUtils {

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xff turns a negative byte such as -85 into 171, which gives "ab", and
            // %02x pads small values, so 15 gives "0f".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null text is hashed as "", so hash(null) equals hash("").
            return hex(md.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            // Every Java SE platform must provide MD5, so this is rethrown as an unchecked
            // exception rather than returned.
            throw new IllegalStateException(e);
        }
    }

    public static String getHash(String text) {
        return hash(text);
    }

    public static String getMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // The read call returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            LogUtils.e("FileHashUtils", "getMd5 " + file + ": " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String getFileHash(File file) {
        return getMd5(file);
    }
}
