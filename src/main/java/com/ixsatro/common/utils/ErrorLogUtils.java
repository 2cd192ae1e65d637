/*
 * Handles error log files under a fixed storage root. writeErrorLog appends to one text file per
 * day, hasErrorLogs checks whether any such file exists, and deleteErrorLogsBefore or
 * clearErrorLogs prune them. zipFiles and zipFile pack files into an archive through the recursive
 * addToZip. Further helpers check storage state and create or empty directories. Most I/O failures
 * are printed rather than thrown, so callers get a result even when the work did not finish.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ErrorLogUtils {

    /**
     * This is an absolute path; it is not obtained from Environment.
     */
    public static final String rootDir = "/sdcard/ixsatro/";

    /**
     * The log folder sits inside rootDir under a name that starts with a dot.
     */
    public static final String errorLogDir = rootDir + ".error/";

    public static final String errorZipSuffix = "_error.zip";

    private static final String errorTxtSuffix = "_error.txt";

    /**
     * Returns true if the directory was created or already exists as a directory. It returns false
     * for an empty name, for an existing non-directory, or when mkdirs fails.
     */
    public static boolean ensureDirectory(String dirName) {
        boolean success = false;
        if (!TextUtils.isEmpty(dirName)) {
            File folder = new File(dirName);
            if (!folder.exists()) {
                if (folder.mkdirs()) {
                    success = true;
                }
            } else if (folder.isDirectory()) {
                success = true;
            }
        }
        return success;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only media also counts as readable here, unlike isSdCardMounted, which accepts only
        // MEDIA_MOUNTED.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public File getPublicPicturesDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the folder already exists, so the message is logged on
        // repeat calls too. The File is returned either way.
        if (!file.mkdirs()) {
            LogUtils.log("Directory not created");
        }
        return file;
    }

    public File getAppPicturesDir(Context context, String albumName) {
        // Get the directory for the app's private pictures directory.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            LogUtils.log("Directory not created");
        }
        return file;
    }

    /**
     * TextUtils.isEmpty treats both null and a zero-length buffer as empty, and either one is
     * reported as a NullPointerException.
     */
    public static void writeErrorLog(StringBuffer logMessage) throws NullPointerException {
        if (TextUtils.isEmpty(logMessage)) {
            throw new NullPointerException("NullPointerException");
        }
        // One file per calendar day, named from the yyyy-MM-dd pattern plus _error.txt, so every
        // call on the same day adds to the same file.
        String fileNmae = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
                + errorTxtSuffix;
        FileWriter fw = null;
        File logDir = new File(errorLogDir);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File errorTxt = new File(errorLogDir + fileNmae);
        try {
            // 具有追加功能
            fw = new FileWriter(errorTxt, true);
            fw.write(logMessage.toString());
            String time = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            // The timestamp follows the message, and three newlines leave blank lines between
            // entries.
            fw.write(time + "\n\n\n");
        } catch (IOException e) {
            // Write failures are printed and not rethrown, so the caller gets no signal.
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否存在错误日志 true存在,false不存在
     *
     * @return boolean
     */
    public static boolean hasErrorLogs() {
        File file = new File(errorLogDir);
        boolean hasErrorLog = false;
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return false;
            }
            for (File imgFile : files) {
                // Only files ending in _error.txt count; zip archives in the same folder do not.
                if (imgFile.isFile() && imgFile.getAbsolutePath().endsWith(errorTxtSuffix)) {
                    return true;
                }
            }
        }
        return hasErrorLog;
    }

    /**
     * Each file in the list becomes a top-level entry named after the file alone. A directory adds
     * its contents beneath its own name.
     */
    public static File zipFiles(String zipName, List<File> files) {

        ZipOutputStream zos = null;
        BufferedOutputStream bos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipName));
            bos = new BufferedOutputStream(zos);

            for (File imgFile : files) {
                addToZip(zos, imgFile, imgFile.getName(), bos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // bos wraps zos, so it is closed first to push its buffered bytes into the archive
            // before zos finishes it.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The File for zipName is returned even if opening or writing the archive failed.
        File zipFile = new File(zipName);

        return zipFile;
    }

    public static File zipFile(String zipName, File file) {

        ZipOutputStream zos = null;
        BufferedOutputStream bos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipName));
            bos = new BufferedOutputStream(zos);
            // With an empty prefix, a plain file becomes an entry with an empty name, and a
            // directory holding a.txt yields the entry "/a.txt".
            addToZip(zos, file, "", bos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        File zipFile = new File(zipName);

        return zipFile;
    }

    /**
     * File bytes pass through bos, which buffers on top of zos. A second entry with a name already
     * used makes putNextEntry throw, and that exception is printed here.
     */
    public static void addToZip(ZipOutputStream zos, File file, String filename, BufferedOutputStream bos) {
        try {
            if (!file.isDirectory()) {
                zos.putNextEntry(new ZipEntry(filename));// 生成压缩包的内部结构
                System.out.println(filename);
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                try {
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = bis.read(buffer)) > 0)
                        bos.write(buffer, 0, len);// 往压缩包里写文件
                    // The flush must come before the next putNextEntry; bytes still held in bos
                    // would otherwise land in the following entry.
                    bos.flush();
                } finally {
                    bis.close();
                    fis.close();
                }
            } else {
                File[] files = file.listFiles();
                // listFiles returns null for an unreadable directory, and such a directory adds
                // nothing.
                if (files == null)
                    return;
                // An empty folder still appears in the archive as a name ending in a slash.
                if (files.length == 0)
                    zos.putNextEntry(new ZipEntry(filename + "/"));// 如果是空文件夹，生成压缩包内部空文件夹结构
                for (int i = 0; i < files.length; i++)
                    addToZip(zos, files[i], filename + "/" + files[i].getName(), bos);// 递归压缩内部文件
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除错误日志目录下除最近 days 天日志以外的所有文件
     *
     * @param days 保留的天数，取值 0 到 10
     * @throws IllegalArgumentException days 超出范围时抛出
     */
    public static void deleteErrorLogsBefore(int days) throws IllegalArgumentException {
        // Files are kept, not deleted, for today and the previous days back to days; everything
        // else in the folder is removed, zips included.
        if (days < 0 || days > 10) {
            throw new IllegalArgumentException();
        }
        List<String> deleteFilesList = new ArrayList<>();
        // The loop runs days + 1 times; for days = 2 it keeps the files for today, yesterday and
        // the day before, going back 86400000 ms per step.
        for (int i = 0; i <= days; i++) {
            long time = System.currentTimeMillis();
            String needDeleteFile = DateUtils.formatDate(time - i * 86400000L
                    , "yyyy-MM-dd") + errorTxtSuffix;
            deleteFilesList.add(needDeleteFile);
        }
        File dir = new File(errorLogDir);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        int size = deleteFilesList.size();
        // A file is deleted unless its name exactly matches one of the kept names.
        for (int i = 0; i < files.length; i++) {
            boolean shouldDelete = true;
            for (int j = 0; j < size; j++) {
                if (files[i].getName().equals(deleteFilesList.get(j))) {
                    shouldDelete = false;
                    break;
                }
            }
            if (shouldDelete) {
                files[i].delete();
            }
        }
    }

    public static void deleteDirectory(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                // Only direct children are deleted. File.delete does not remove a non-empty
                // subdirectory, and in that case the parent stays as well.
                for (File file : files) {
                    file.delete();
                }
                dir.delete();
            }
        }
    }

    /**
     * The folder itself is kept. Files and empty subfolders inside it are removed.
     */
    public static void clearErrorLogs() {
        if (!TextUtils.isEmpty(errorLogDir)) {
            File[] files = new File(errorLogDir).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null) {
                        files[i].delete();
                    }
                }
            }
        }
    }


    /**
     * Same as clearErrorLogs but for any path; a missing path gives a null listing, and then
     * nothing happens.
     */
    public static void clearDirectory(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null) {
                        files[i].delete();
                    }
                }
            }
        }
    }


}
