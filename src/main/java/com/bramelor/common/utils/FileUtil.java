package com.bramelor.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips files and folders for the error-log upload.
 */
public class FileUtil {

    /**
     * Writes the given files and folders (with their content, under their own names) into the zip
     * zipPath. Missing entries are skipped. Returns the zip, or null when it cannot be written.
     */
    public static File zipFile(String zipPath, List<File> files) {
        File zip = new File(zipPath);
        File parent = zip.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (files != null) {
                for (File f : files) {
                    add(out, f, f.getName());
                }
            }
        } catch (IOException e) {
            zip.delete();
            return null;
        }
        return zip;
    }

    private static void add(ZipOutputStream out, File f, String name) throws IOException {
        if (f == null || !f.exists()) {
            return;
        }
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File c : children) {
                    add(out, c, name + "/" + c.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
