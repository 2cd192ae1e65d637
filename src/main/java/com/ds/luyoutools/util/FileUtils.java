/*
 * Static helpers for files on device storage: Java serialization of objects to and from a path,
 * copying raw resources and assets out to files, creating parent directories, extracting and
 * building zip archives, and managing dated error logs. Both zip extraction variants pass each
 * entry through one extractor, which first checks that the entry resolves inside the target
 * directory. Error logs live under errorDir, one file per day named by date plus errorTxtSuffix.
 * writeErrorLog appends to them, hasErrorLogs detects them, deleteOldErrorLogs and clearErrorDir
 * prune them, and compressToZip can pack a directory. No state is shared beyond the constant
 * paths.
 */
package com.ds.luyoutools.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * Absolute base directory; errorDir below it holds the daily error logs that the log methods
     * read and write.
     */
    public static final String rootDir = "/sdcard/ixsatro/";
    public static final String errorDir = rootDir + ".error/";
    public static final String errorZipSuffix = "_error.zip";

    private static final String tag = FileUtils.class.getSimpleName();
    /**
     * Suffix of the daily log names; each log is named "<date as yyyy-MM-dd>_error.txt", and
     * hasErrorLogs and deleteOldErrorLogs both match on it.
     */
    private static final String errorTxtSuffix = "_error.txt";

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern; an invalid pattern
     * throws inside the try and yields an empty string instead.
     */
    public static String formatDate(long date, String pattern) {
        String formatDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            formatDate = sdf.format(new Date(date));
        } catch (Exception e) {
        }
        return formatDate;
    }

    /**
     * Serializes object to filePath with Java serialization, creating missing parent directories
     * first. Returns true only once writeObject and flush both succeed. A path without any
     * separator, an object that is not serializable (reported as an IOException) or any write
     * error yields false after logging.
     */
    public static boolean objectToFile(String filePath, Object object) {
        boolean isSaved = false;

        if (ensureParentDir(filePath)) {
            ObjectOutputStream oos = null;
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(object);
                oos.flush();
                isSaved = true;
            } catch (FileNotFoundException e) {
                Logger.error(tag, "objectToFile " + e.getMessage());
            } catch (StreamCorruptedException e) {
                Logger.error(tag, "objectToFile " + e.getMessage());
            } catch (IOException e) {
                Logger.error(tag, "objectToFile " + e.getMessage());
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (oos != null) {
                        oos.close();
                    }
                } catch (IOException e) {
                    Logger.error(tag, "objectToFile " + e.getMessage());
                }
            }
        } else {
            Logger.info(tag, "filePath is invalid. [" + filePath + "]");
        }
        return isSaved;
    }

    /**
     * Reads back one object written by objectToFile. Returns null when the file is missing or
     * reading fails, including when the stored class is not on the class path; the caller must
     * cast the result.
     */
    public static Object fileToObject(String filePath) {
        Object object = null;
        File file = new File(filePath);
        if (file.exists()) {
            ObjectInputStream in = null;
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                in = new ObjectInputStream(fin);
                object = in.readObject();
            } catch (FileNotFoundException e) {
                Logger.error(tag, "fileToObject FileNotFoundException " + e.getMessage());
            } catch (StreamCorruptedException e) {
                Logger.error(tag, "fileToObject StreamCorruptedException" + e.getMessage());
            } catch (IOException e) {
                Logger.error(tag, "fileToObject IOException" + e.getMessage());
            } catch (ClassNotFoundException e) {
                Logger.error(tag, "fileToObject ClassNotFoundException" + e.getMessage());
            } finally {
                try {
                    if (fin != null) {
                        fin.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    Logger.error(tag, "fileToObject close stream IOException" + e.getMessage());
                }
            }
        } else {
            Logger.error(tag, "!file.exists()");
        }
        return object;
    }

    /**
     * Sorts the list in place and returns the same list. Directories go before files; otherwise
     * entries compare by the decimal text of lastModified with f2 first, so among timestamps with
     * the same number of digits the newest comes first.
     */
    public static List<File> sortFilesByTime(List<File> files) {

        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;
                if (f1.isDirectory() && f2.isFile())
                    return -1;
                if (f1.isFile() && f2.isDirectory())
                    return 1;
                // Example: f1 at 2000 and f2 at 1000 gives "1000".compareTo("2000"), which is
                // negative, so f1, the newer one, sorts first.
                return String.valueOf(f2.lastModified()).compareTo(String.valueOf(f1.lastModified()));
            }
        });

        return files;
    }

    /**
     * Copies raw resource id to the file path destDir; rawFileName only appears in log text. An
     * existing non-empty file counts as success without copying, so an older copy is never
     * refreshed, while an existing empty file is overwritten.
     */
    public static boolean copyRawResource(Context context, String rawFileName, String destDir, int id) {
        FileOutputStream out = null;
        InputStream ins = null;

        try {
            File file = new File(destDir);
            if (file.exists() && file.length() > 0) {
                Logger.info(tag, rawFileName + " already exist.");
                return true;
            }
            // FileOutputStream creates the file but not its directories, so a missing parent ends
            // in FileNotFoundException and a false result.
            out = new FileOutputStream(file);
            ins = context.getResources().openRawResource(id);
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            while ((byteRead = ins.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, byteRead);
                out.flush();
            }

            return true;

        } catch (FileNotFoundException e) {
            Logger.error(tag, " move " + rawFileName + " failed. " + e.getMessage());
        } catch (IOException e) {
            Logger.error(tag, " move " + rawFileName + " failed. " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Works like copyRawResource but reads the asset at fromPath. With isOverLay true, an existing
     * non-empty target is deleted and copied again; with false, it is kept and true is returned.
     */
    public static boolean copyAssetFile(final Context context, String fromPath, String toPath, boolean isOverLay) {
        FileOutputStream out = null;
        InputStream ins = null;

        try {
            File file = new File(toPath);
            if (file.exists() && file.length() > 0) {
                if (isOverLay) {
                    // The delete result is only logged; opening the output stream below truncates
                    // the file in either case.
                    boolean b = new File(toPath).delete();
                    Logger.info(tag, fromPath + " already exist isOverLay = true" + " isDelete = " + b);
                } else {
                    Logger.info(tag, fromPath + " already exist.");
                    return true;
                }

            }
            out = new FileOutputStream(file);
            ins = context.getAssets().open(fromPath);
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            while ((byteRead = ins.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, byteRead);
                out.flush();
            }
            Logger.info(tag, fromPath + " moveAssetsFile successed.");
            return true;
        } catch (FileNotFoundException e) {
            Logger.error(tag, " move " + fromPath + " failed. " + e.getMessage());
        } catch (IOException e) {
            Logger.error(tag, " move " + fromPath + " failed. " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Returns everything before the last File.separator: "/a/b.txt" gives "/a", while "b.txt" and
     * "/b.txt" both give "", since in the second case the separator is at index 0. Null or empty
     * input is returned unchanged.
     */
    public static String getParentDir(String filePath) {
        String pd = filePath;
        if (!TextUtils.isEmpty(filePath)) {
            int pos = filePath.lastIndexOf(File.separator);
            if (pos != -1) {
                pd = filePath.substring(0, pos);
            } else
                pd = "";
        }
        return pd;
    }

    /**
     * 确认文件所在的父目录存在，不存在则创建
     */
    public static boolean ensureParentDir(String filePath) {
        // An empty parent makes this return false, so a bare name or a file directly under the
        // root such as "/b.txt" counts as failure. Otherwise the result is true when the parent
        // already is a directory or mkdirs creates it.
        String parentPath = getParentDir(filePath);
        boolean createOK = false;

        if (!TextUtils.isEmpty(parentPath)) {
            File f = new File(parentPath);
            createOK = (f.exists() && f.isDirectory()) || f.mkdirs();
        }

        return createOK;
    }

    /**
     * Works on the parent of filePath, not on filePath itself: "/x/y" ensures "/x".
     */
    public static boolean ensureDirectory(String filePath) {
        return ensureParentDir(filePath);
    }

    /**
     * 创建目录。如果目录已经存在则直接返回true
     */
    public static boolean createDirectory(String dirPath) {
        boolean createOK = false;

        if (!TextUtils.isEmpty(dirPath)) {
            File f = new File(dirPath);
            // The result stays false when dirPath names an existing regular file or when mkdirs
            // fails.
            if (!f.exists()) {
                createOK = f.mkdirs();
            } else if (f.isDirectory()) {
                createOK = true;
            }
        }
        return createOK;
    }

    /**
     * Extracts every entry of the zip file under targetPath, in the archive's entry order, through
     * extractEntry. An entry that resolves outside targetPath aborts with IOException, and entries
     * already extracted stay on disk.
     */
    public static void unzipFile(String zipFilePath, String targetPath) throws IOException {
        BufferedInputStream inputStream = null;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(zipFilePath);
            for (final Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                final ZipEntry entry = entries.nextElement();
                // Each entry gets a new buffered stream and only the last one is closed in
                // finally; closing the ZipFile also closes the entry streams it handed out.
                inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                extractEntry(targetPath, inputStream, entry);
            }
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception igonre) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception igonre) {
                }
            }
        }
    }

    /**
     * Stream form of unzipFile; entries are read one after another, and closing zipStream also
     * closes the caller's stream.
     */
    public static void unzipStream(InputStream zipInputStream, String targetPath) throws IOException {
        // A null stream is ignored, and nothing is extracted.
        if (zipInputStream == null) {
            return;
        }
        BufferedInputStream inputStream = null;
        ZipInputStream zipStream = null;
        try {
            zipStream = new ZipInputStream(zipInputStream);
            for (ZipEntry entry; (entry = zipStream.getNextEntry()) != null; ) {
                // The buffer reads through zipStream, which reports end of stream at the end of
                // the current entry, so extractEntry copies exactly that entry's bytes.
                inputStream = new BufferedInputStream(zipStream);
                extractEntry(targetPath, inputStream, entry);
            }
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (Exception igonre) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception igonre) {
                }
            }
        }
    }

    /**
     * Writes one entry under targetPath after the containment check. A directory entry only
     * creates the directory. A file entry creates its parent directories, then copies the stream
     * until it returns -1, overwriting any existing file.
     */
    private static void extractEntry(String targetPath, BufferedInputStream inputStream, ZipEntry entry) throws IOException {
        String entryName = entry.getName();
        String targetDesPath = targetPath + "/" + entryName;
        checkEntryInsideTarget(targetPath, targetDesPath, entryName);
        if (entry.isDirectory()) {
            Logger.debug("正在创建解压目录 - " + entryName);
            File mkdir = new File(targetDesPath);

            if (!mkdir.exists()) {
                mkdir.mkdirs();
            }

        } else {
            Logger.debug("正在创建解压文件 - " + entryName);
            // targetDesPath always contains the "/" added above, so lastIndexOf never returns -1
            // here; for entry "a/b.txt" under "/t" the directory made is "/t/a".
            String mkdirPath = targetDesPath.substring(0, targetDesPath.lastIndexOf("/"));
            File mkdir = new File(mkdirPath);
            if (!mkdir.exists()) {
                mkdir.mkdirs();
            }
            BufferedOutputStream outputStream = null;

            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(targetPath + "/" + entryName));
                byte[] cache = new byte[1024];
                int nRead = 0;
                while ((nRead = inputStream.read(cache)) != -1) {
                    outputStream.write(cache, 0, nRead);
                    outputStream.flush();
                }
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception igonre) {
                    }
                }
            }
        }

    }

    /**
     * Resolves both paths canonically, which folds "..", "." and symbolic links, then requires the
     * destination to equal the base or to start with the base plus a separator. With base "/t",
     * entry "../x" resolves to "/x" and throws. Entry "../tx/y" resolves to "/tx/y" and is also
     * rejected, because the prefix tested is "/t/" rather than "/t".
     */
    private static void checkEntryInsideTarget(String targetPath, String targetDesPath, String entryName) throws IOException {
        String basePath = new File(targetPath + "/").getCanonicalPath();
        String destPath = new File(targetDesPath).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!destPath.equals(basePath) && !destPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
    }

    /**
     * Appends errorLog, then a timestamp line and two blank lines, to today's log file, creating
     * errorDir if needed. Null or empty input throws NullPointerException before any file is
     * touched; write failures are only printed.
     */
    public static void writeErrorLog(StringBuffer errorLog) throws NullPointerException {
        if (TextUtils.isEmpty(errorLog)) {
            throw new NullPointerException("NullPointerException");
        }

        String errorLogName = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd") + errorTxtSuffix;

        File errorDirectory = new File(errorDir);
        if (!errorDirectory.exists()) {
            errorDirectory.mkdirs();
        }

        File file = new File(errorDir + errorLogName);
        FileWriter fileWriter = null;
        try {
            // Append mode makes several calls on the same day add to one file.
            fileWriter = new FileWriter(file, true);
            fileWriter.write(errorLog.toString());
            fileWriter.write(DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n\n\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * True only when errorDir exists and directly contains a regular file whose name ends with
     * errorTxtSuffix; subdirectories are not searched.
     */
    public static boolean hasErrorLogs() {
        boolean isErrorLogs = false;
        File file = new File(errorDir);

        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null || (files != null && files.length == 0)) {
                return false;
            }
            for (File file1 : files) {
                if (file1.isFile() && file1.getAbsolutePath().endsWith(errorTxtSuffix)) {
                    return true;
                }
            }
            isErrorLogs = false;
        }
        return isErrorLogs;
    }

    /**
     * Writes sourceFile, or the whole tree under it, into a new zip at targetFilePath. The
     * returned File is built from the path even when writing failed, so it does not signal
     * success. Starting the name at "" gives a single file an empty entry name and makes a
     * directory's children start with "/", such as "/a.txt".
     */
    public static File compressToZip(String targetFilePath, File sourceFile) {
        System.out.println("压缩中...");
        ZipOutputStream zos = null;
        BufferedOutputStream bos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(targetFilePath));
            // All data goes through this single buffer on top of zos, so addToZip has to flush it
            // before the next putNextEntry, or bytes of one file would land in the next entry.
            bos = new BufferedOutputStream(zos);
            addToZip(zos, sourceFile, "", bos);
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

        return new File(targetFilePath);
    }

    /**
     * Recursive step: a file becomes one entry named fileName. A directory recurses into its
     * children, appending "/" and the child's name, and an empty directory gets a single entry
     * ending in "/" so it is kept in the archive.
     */
    public static void addToZip(ZipOutputStream zos, File file, String fileName, BufferedOutputStream bos) {
        if (!file.isDirectory()) {
            try {
                ZipEntry errorLog = new ZipEntry(fileName);
                zos.putNextEntry(errorLog);
                System.out.println(fileName);
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                try {
                    int read = 0;
                    byte[] buffer = new byte[1024];
                    while ((read = bis.read(buffer)) > 0) {
                        bos.write(buffer, 0, read);
                    }
                    // Flushing here pushes the buffered bytes into the current entry before the
                    // next putNextEntry closes it.
                    bos.flush();
                } finally {
                    bis.close();
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File[] list = file.listFiles();
            if (list.length == 0) {
                try {
                    zos.putNextEntry(new ZipEntry(fileName + "/"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < list.length; i++) {
                addToZip(zos, list[i], fileName + "/" + list[i].getName(), bos);
            }
        }
    }

    /**
     * Keeps the log files of today and of the previous offset days and calls delete on every other
     * entry in errorDir, including files that are not logs. offset must be 0 to 10; offset 2 keeps
     * three names: today's, yesterday's and the day before's.
     */
    public static void deleteOldErrorLogs(int offset) throws IllegalArgumentException {
        if (offset < 0 || offset > 10){
            throw new IllegalArgumentException();
        }

        List<String> sevenDays = new ArrayList<String>();
        for (int i = 0; i <= offset; i++) {
            // Each step goes back one full 86400000 ms day from now and formats it with the same
            // DateUtil pattern and suffix writeErrorLog uses, so the kept names match real log
            // names.
            long t = System.currentTimeMillis() - (86400000L * i);
            String f = DateUtil.formatTime(t, "yyyy-MM-dd") + errorTxtSuffix;
            sevenDays.add(f);
        }

        File errorDir = new File(FileUtils.errorDir);
        File[] files = errorDir.listFiles();
        if (files == null) {
            return;
        }
        int sevenDaysSize = sevenDays.size();
        for (int i = 0; i < files.length; i++) {
            boolean needDelete = true;
            for (int j = 0; j < sevenDaysSize; j++) {
                if (files[i].getName().equals(sevenDays.get(j))) {
                    needDelete = false;
                    break;
                }
            }

            if (needDelete) {
                files[i].delete();
            }
        }
    }

    /**
     * Deletes the direct children of dirPath and then dirPath itself; File.delete fails on a
     * non-empty directory, so a child directory with contents stays, and so does dirPath.
     */
    public static void deleteDirectory(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            File file = new File(dirPath);
            if (file.exists()) {
                File[] files = file.listFiles();
                for (File childFile : files) {
                    childFile.delete();
                }
                file.delete();
            }
        }
    }

    /**
     * Empties errorDir by deleting its direct entries but keeps the directory itself; a missing
     * directory makes listFiles return null, and nothing happens.
     */
    public static void clearErrorDir() {
        if (!TextUtils.isEmpty(FileUtils.errorDir)) {
            File file = new File(FileUtils.errorDir);
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null)
                        files[i].delete();
                }
            }
        }
    }

}
