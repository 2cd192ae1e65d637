/*
 * Moves data between the app and local storage: it formats times as file names, serializes single
 * objects to and from files, copies raw, asset and classpath resources into the app's files
 * directory, extracts and builds zip archives, and keeps a folder of daily error logs. Every
 * method is static and the only fields are constants, so methods are linked only by helper calls.
 * For example, objectToFile creates parent folders through makeDirs and getFolderName, the short
 * copy overloads name their target through generateDstFile, and both extract paths write each
 * entry through unZipEntry. The error-log methods share one fixed folder and a common file-name
 * suffix, so writeErrorFile, checkErrorFiles, filterErrorFiles and cleanAllErrorFile all act on
 * the same set of files. Many failures are logged and turned into a false or null result rather
 * than thrown.
 */
package com.bramelor.zaldato.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bramelor.common.config.Constants;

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

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Formats currentTime, in milliseconds since the epoch, using type as a SimpleDateFormat
     * pattern in the default locale and time zone. An invalid pattern makes the constructor throw,
     * which is swallowed, so the result is then the empty string.
     */
    public static String getTimeFileName(long currentTime, String type) {
        String timeLog = "";
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(type);
            String date = sDateFormat.format(new Date(currentTime));
            timeLog = date;
        } catch (Exception e) {
        }
        return timeLog;
    }

    /**
     * 描述：把一个对象写入到文件中.
     */
    public static boolean objectToFile(String filePath, Object obj) {
        // Writes obj with Java serialization, so obj and everything it references must be
        // Serializable or writeObject throws and the method returns false. Any existing file at
        // filePath is overwritten.
        boolean isWriteSuccess = false;
        // makeDirs needs a folder part in the path: "cache/obj.dat" creates "cache" if absent,
        // while a bare "obj.dat" or "/obj.dat" yields an empty folder name and the write is
        // refused before any file is opened.
        if (!makeDirs(filePath)) {
            LogUtils.d(TAG, "filePath is invalid. [" + filePath + "]");
            return false;
        }

        OutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            outputStream = new FileOutputStream(filePath);
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(obj);
            objectOutputStream.flush();
            // Set only after writeObject and flush both returned, so any IOException leaves the
            // result false.
            isWriteSuccess = true;
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "objectToFile " + e.getMessage());
        } catch (StreamCorruptedException e) {
            LogUtils.e(TAG, "objectToFile " + e.getMessage());
        } catch (IOException e) {
            LogUtils.e(TAG, "objectToFile " + e.getMessage());
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "objectToFile " + e.getMessage());
            }
        }
        return isWriteSuccess;
    }

    /** 描述：从文件中读取一个对象. */
    public static Object fileToObject(String filePath) {
        // Returns null when the file is missing, when the bytes are not a serialization stream,
        // when the stored class cannot be loaded, or when the stored object was itself null.
        // Callers cannot tell these cases apart and must cast the result themselves.
        Object obj = null;
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.e(TAG,"!file.exists()");
            return obj;
        }
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            obj = objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "fileToObject FileNotFoundException " + e.getMessage());
        } catch (StreamCorruptedException e) {
            LogUtils.e(TAG, "fileToObject StreamCorruptedException" + e.getMessage());
        } catch (IOException e) {
            LogUtils.e(TAG, "fileToObject IOException" + e.getMessage());
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "fileToObject ClassNotFoundException" + e.getMessage());
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "fileToObject close stream IOException" + e.getMessage());
            }
        }
        return obj;
    }

    /**
     * Sorts the given list in place and returns that same list, with every directory ahead of
     * every file.
     */
    public static List<File> sortFileByTime(List<File> files) {

        Comparator<File> comparator = new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {

                if (file1.isDirectory() && file2.isFile()) {
                    return -1;
                } else if (file1.isFile() && file2.isDirectory()) {
                    return 1;
                } else {
                    // Otherwise the modification times are compared as decimal text with the
                    // arguments swapped, so the larger text sorts first: for times 1600 and 1700,
                    // "1700" compares above "1600" and the newer file comes first.
                    return String.valueOf(file2.lastModified()).compareTo(String.valueOf(file1.lastModified()));
                }
            }
        };
        Collections.sort(files, comparator);
        return files;
    }

    /**
     * Copies the raw resource into the app's files directory under the name built by
     * generateDstFile.
     */
    public static boolean moveRawFile(Context context, String fileName, int rawId) {
        File dstFile = generateDstFile(context, fileName);
        return moveRawFile(context, fileName, dstFile.getAbsolutePath(), rawId);
    }

    /**
     * Returns true either after a full copy or when destPath already holds a non-empty file, which
     * is then left untouched. An existing zero-length file is overwritten.
     */
    public static boolean moveRawFile(Context context, String fileName, String destPath, int rawId) {
        InputStream in = null;
        FileOutputStream output = null;
        try {
            File dstFile = new File(destPath);
            if (dstFile.exists() && dstFile.length() > 0) {
                LogUtils.d(TAG, fileName + " already exist.");
                return true;
            }

            // The destination is created before the resource is opened, so if opening fails an
            // empty file remains; a later call overwrites it because only non-empty files count as
            // present.
            output = new FileOutputStream(dstFile);
            in = context.getResources().openRawResource(rawId);
            int p;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read reports end of stream with -1, flushing each
            // chunk at once.
            while((p = in.read(buffer,0,1024)) != -1){
                output.write(buffer, 0, p);
                output.flush();
            }
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, " move " + fileName + " failed. " + e.getMessage());
            return false;
        } catch (IOException e) {
            LogUtils.e(TAG, " move " + fileName + " failed. " + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ;
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    ;
                }
            }
        }
        // Reached only when the copy loop finished, since both catch blocks return false first.
        return true;
    }

    /**
     * Same as the raw variant but reads from the app's assets, where fileName is both the asset
     * path and the base of the destination name.
     */
    public static boolean moveAssetsFile(Context context, String fileName) {
        File dstFile = generateDstFile(context, fileName);
        return moveAssetsFile(context, fileName, dstFile.getAbsolutePath());
    }

    public static boolean moveAssetsFile(Context context, String fileName, String destPath) {
        InputStream in = null;
        FileOutputStream output = null;
        try {
            File dstFile = new File(destPath);
            if (dstFile.exists() && dstFile.length() > 0) {
                LogUtils.d(TAG, fileName + " already exist.");
                return true;
            }

            // As in the raw copy, the destination is opened before the asset, so a missing asset
            // returns false and leaves an empty file that the next call overwrites.
            output = new FileOutputStream(dstFile);
            in = context.getAssets().open(fileName);
            int p;
            byte[] buffer = new byte[1024];
            while((p = in.read(buffer,0,1024)) != -1){
                output.write(buffer, 0, p);
                output.flush();
            }
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, " move " + fileName + " failed. " + e.getMessage());
            return false;
        } catch (IOException e) {
            LogUtils.e(TAG, " move " + fileName + " failed. " + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ;
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    ;
                }
            }
        }
        return true;
    }

    /**
     * Copies a resource bundled on the classpath under the "/resource/" folder into the app's
     * files directory. Unlike the raw and asset copies, the lookup goes through the Constants
     * class, and the destination is created only once the resource is found.
     */
    public static boolean moveFileFormResource(Context context, String fileName) {
        InputStream in = null;
        FileOutputStream output = null;
        try {
            File dstFile = generateDstFile(context, fileName);
            if (dstFile.exists() && dstFile.length() > 0) {
                LogUtils.d(TAG, fileName + " already exist.");
                return true;
            }

            in = Constants.class.getResourceAsStream("/resource/" + fileName);
            // getResourceAsStream signals a missing resource with null rather than an exception,
            // so this check is the not-found path.
            if (null == in) {
                LogUtils.e(TAG, " move " + fileName + " failed.[file not found]");
                return false;
            }

            output = new FileOutputStream(dstFile);
            int len;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, len);
                output.flush();
            }
            // Success returns from inside the try, so the final return false is reached only after
            // an IOException was logged.
            return true;
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, " move " + fileName + " failed. " + e.getMessage());
        } catch (IOException e) {
            LogUtils.e(TAG, " move " + fileName + " failed. " + e.getMessage());
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Places the copy in the app's private files directory. Names ending in ".properties" keep
     * their own name, while any other name gets the fixed prefix, so "a.bin" becomes that prefix
     * followed by "a.bin".
     */
    private static File generateDstFile(Context context, String fileName) {
        File file;
        if (fileName.endsWith(".properties")) {
            file = new File(context.getFilesDir(), fileName);
        } else {
            file = new File(context.getFilesDir(), "V1.0.21_1522_" + fileName);
        }
        return file;
    }

    /**
     * Returns everything before the last separator, so "/data/x/obj.dat" gives "/data/x". A name
     * with no separator gives "", and a null or empty path is returned unchanged.
     */
    public static String getFolderName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        int filePosi = filePath.lastIndexOf(File.separator);
        // A separator at index 0, as in "/obj.dat", also yields "" because substring(0, 0) is
        // empty.
        return (filePosi == -1) ? "" : filePath.substring(0, filePosi);
    }

    /**
     * Ensures the parent folder of filePath exists, not the path itself. Returns false when there
     * is no folder part, true when the folder already exists as a directory, and otherwise the
     * result of mkdirs, which is false when a regular file occupies that name.
     */
    public static boolean makeDirs(String filePath) {
        String folderName = getFolderName(filePath);
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }

        File folder = new File(folderName);
        return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
    }

    /** 安静的创建文件夹. */
    public static boolean makeFolders(String filePath) {
        // Delegates straight to makeDirs, so it also treats the last path segment as a file name
        // and creates only its parents.
        return makeDirs(filePath);
    }



    /**
     * Unlike makeDirs, treats dirPath itself as the directory: true if it already is one or mkdirs
     * created it, false for an empty path or an existing regular file.
     */
    public static boolean createDir(String dirPath) {

        boolean isValid = false;

        if (TextUtils.isEmpty(dirPath)) {
            return isValid;
        }
        File file = new File(dirPath);
        if (!file.exists()) {
            boolean bln = file.mkdirs();
            if (bln) {
                isValid = true;
            }
        } else {
            if (file.isDirectory()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Extracts every entry of the zip file at archive into decompressDir through unZipEntry. An
     * unreadable or invalid archive throws IOException to the caller, as does any write failure.
     */
    public static void unZipFile(String archive, String decompressDir) throws IOException {
        BufferedInputStream bi;
        ZipFile zf = new ZipFile(archive);
        Enumeration e = zf.entries();
        bi = null;
        try {
            while (e.hasMoreElements()) {
                ZipEntry ze2 = (ZipEntry) e.nextElement();
                // Each entry gets its own stream from the ZipFile, so entries are read
                // independently of their order in the archive.
                bi = new BufferedInputStream(zf.getInputStream(ze2));
                unZipEntry(decompressDir,bi,ze2);
            }
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception e2) {
                }
            }

            if (bi != null) {
                try {
                    bi.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Extracts a zip read sequentially from inputStream. Closing the ZipInputStream at the end
     * also closes inputStream, so the caller cannot reuse it.
     */
    public static void unZipFile(InputStream inputStream, String decompressDir) throws IOException {
        BufferedInputStream bi;
        // A null stream returns without extracting anything and without an error.
        if (inputStream == null) {
            return;
        }
        ZipInputStream zi = null;
        bi = null;
        try {
            zi = new ZipInputStream(inputStream);
            ZipEntry ze;
            // getNextEntry positions the stream at the next entry's data and returns null after
            // the last one.
            while ((ze = zi.getNextEntry()) != null) {
                // A fresh buffer per entry wraps the same ZipInputStream, whose reads return -1 at
                // the end of the current entry. That is where unZipEntry stops, so the next
                // getNextEntry can advance.
                bi = new BufferedInputStream(zi);
                unZipEntry(decompressDir, bi, ze);
            }
        } finally {
            if (zi != null) {
                try {
                    zi.close();
                } catch (Exception e2) {
                }
            }
            if (bi != null) {
                try {
                    bi.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Writes one entry below decompressDir, creating folders as needed; the caller supplies bi
     * positioned at this entry's data.
     */
    private static void unZipEntry(String decompressDir, BufferedInputStream bi, ZipEntry ze) throws IOException {
        String zipFileName = ze.getName();
        File file;
        // The entry name is joined with "/" whatever File.separator is, so entry "a/b.txt" under
        // "/data/x" becomes "/data/x/a/b.txt".
        String currDecompressDir = decompressDir + "/" +zipFileName;
        // 跳过路径落在解压目录之外的条目
        String rootPath = new File(decompressDir).getCanonicalPath() + File.separator;
        // Both sides are canonical, so ".." is resolved before the prefix test. "/data/x/a/b.txt"
        // passes, while an entry "../y.txt" resolves to "/data/y.txt" and is skipped. An entry
        // resolving to decompressDir itself also fails, because the root carries a trailing
        // separator.
        if (!new File(currDecompressDir).getCanonicalPath().startsWith(rootPath)) {
            LogUtils.e(TAG, "skip entry outside target dir - " + zipFileName);
            return;
        }
        if (ze.isDirectory()) {
			LogUtils.d("正在创建解压目录 - " + zipFileName);
            file = new File(currDecompressDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
			LogUtils.d("正在创建解压文件 - " + zipFileName);
            // currDecompressDir always contains the "/" added above, so lastIndexOf never returns
            // -1 here and fileDir is the entry's parent folder.
            String fileDir = currDecompressDir.substring(0, currDecompressDir.lastIndexOf("/"));
            file = new File(fileDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            BufferedOutputStream bos = null;
            try {
                // Opening the FileOutputStream truncates any existing file of that name, so
                // re-extracting overwrites earlier output.
                bos = new BufferedOutputStream(new FileOutputStream(decompressDir + "/" + zipFileName));
                byte[] bb = new byte[1024];
                int rr;
                // Copies until bi reports -1, which for these streams marks the end of this entry
                // only.
                while ((rr = bi.read(bb)) != -1) {
                    bos.write(bb, 0, rr);
                    bos.flush();
                }
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e3) {
                    }
                }
            }
        }
    }

    // Dump error
    public static final String ERR_PATH="/sdcard/bramelor/.error/";
    /**
     * 错误文件结尾
     */
    private static final String ERROR_FILE_ENDS = "_error.txt";
    /**
     * Appends err, then a timestamp line and blank lines, to a per-day file in the error folder,
     * creating the folder first if needed. A null or empty err throws NullPointerException before
     * anything is touched, while I/O failures are only printed.
     */
    public static void writeErrorFile(StringBuffer err) throws NullPointerException {
        if (TextUtils.isEmpty(err)) {
            throw new NullPointerException("NullPointerException");
        }
        FileWriter fileWriter = null;
        // The "yyyy-MM-dd" prefix makes every call on the same day append to the same file, and
        // filterErrorFiles rebuilds exactly these names to decide what to keep.
        String fileName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd") + ERROR_FILE_ENDS;
        File logDir = new File(ERR_PATH);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File logFile = new File(ERR_PATH+fileName);
        try {
            // The true flag opens the file in append mode.
            fileWriter = new FileWriter(logFile, true);
            fileWriter.write(err.toString());
            fileWriter.write(DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n\n\n");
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
     * Returns true as soon as the error folder holds a regular file whose path ends with the error
     * suffix. A missing, unlistable or empty folder gives false.
     */
    public static boolean checkErrorFiles() {
        boolean isCanSendFiles = false;
        File errorDir = new File(ERR_PATH);
        if (!errorDir.exists()) {
            return isCanSendFiles;
        }
        File[] files = errorDir.listFiles();
        if (files == null || files.length == 0) {
            return isCanSendFiles;
        }

        for (File file : files) {
            if (file.isFile()) {
                String filePath = file.getAbsolutePath();
                if (filePath.endsWith(FileUtils.ERROR_FILE_ENDS)) {
                    isCanSendFiles = true;
                    break;
                }
            }
        }
        return isCanSendFiles;
    }

    /**
     * Writes dir and its contents to a new zip at filepath and returns a File for that path. A
     * FileNotFoundException is printed, and the File is returned either way.
     */
    public static File zipFile(String filepath, File dir) {
        System.out.println("压缩中...");
        ZipOutputStream zipzos = null;
        BufferedOutputStream bos = null;

        try {
            zipzos = new ZipOutputStream(new FileOutputStream(filepath));
            // bos缓冲区(缓冲字节流), 默认大小 8192 , 参数 指定out
            bos = new BufferedOutputStream(zipzos);
            // Starting with an empty basePath makes every entry name begin with "/", such as
            // "/log.txt" for a file directly inside dir; dir's own name is not included.
            zip(zipzos, dir, "", bos);// 调用zip()--> 进行真正的文件压缩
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
            if (zipzos != null) {
                try {
                    zipzos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return new File(filepath);
    }

    /**
     * Recursively adds file under the entry name basePath, writing data through bos, which wraps
     * zipOut. Each call catches its own IOException, so a failing child ends only that call and
     * its siblings are still added.
     */
    public static void zip(ZipOutputStream zipOut, File file,
                           String basePath, BufferedOutputStream bos) {
        try {
            if (file.isDirectory()) {
                // 文件夹里的所有文件放进一个 File数组 里
                File[] fileLists = file.listFiles();
                // An empty folder gets an entry ending in "/" so it still appears in the archive;
                // a folder with contents gets no entry of its own.
                if (fileLists.length == 0) { // 空文件夹也要压缩
                    zipOut.putNextEntry(new ZipEntry(basePath + "/"));
                }
                for (int i = 0; i < fileLists.length; i++) { // 遍历数组里的每一个 文件
                    zip(zipOut, fileLists[i], basePath + "/" + fileLists[i].getName(), bos);
                }
            } else { // 文件
                // A file's entry name is its path relative to dir, such as "/sub/a.txt".
                zipOut.putNextEntry(new ZipEntry(basePath));
                System.out.println(basePath);

                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                try {
                    int bytesRead = 0;
                    byte[] buffer = new byte[1024];
                    while ((bytesRead = bis.read(buffer)) > 0) {
                        bos.write(buffer, 0, bytesRead);
                    }
                    // Pushes the bytes still buffered in bos into the current entry; putNextEntry
                    // closes the open entry, so anything left in the buffer would land in the next
                    // one.
                    bos.flush();
                } finally {
                    bis.close();
                    fis.close();
                }
            }// end of if else
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *方法描述：清理过期文件
     * @param filterDay：保留今天及之前filterDay天的错误日志文件
     */
    public static void filterErrorFiles(int filterDay) throws IllegalArgumentException {
        // Keeps the error files named for today and the filterDay days before it and deletes
        // everything else in the error folder. filterDay must lie between 0 and 10, or
        // IllegalArgumentException is thrown.
        List<String> fileNameList = new ArrayList<>();
        if (filterDay < 0 || filterDay> 10) {
            throw new IllegalArgumentException();
        }
        for(int i=0; i<=filterDay; i++){
            // The 1000L factor makes the product a long, and with i at most 10 the int part
            // i*86400 stays far from overflow. For filterDay 2 the loop yields three names:
            // today's, yesterday's and the day before's, each with the suffix.
            long dateTime = System.currentTimeMillis() - i*24*60*60*1000L;
            String folder = DateUtil.getDateFormat(dateTime, "yyyy-MM-dd");
            fileNameList.add(folder + ERROR_FILE_ENDS);
        }
        File file = new File(ERR_PATH);
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }

        int size = fileNameList.size();
        // Any entry whose name matches none of the kept names is deleted, including files without
        // the error suffix.
        for(int j=0; j<files.length; j++){
            boolean shouldExcute = true;
            for(int m=0; m<size; m++){
                String scrFileName = files[j].getName();
                if(scrFileName.equals(fileNameList.get(m))){
                    shouldExcute = false;
                    break;
                }

            }
            if(shouldExcute){
                // File.delete returns false without throwing for a non-empty folder, so such an
                // entry stays.
                files[j].delete();
            }
        }

    }

    /**
     * Deletes the immediate entries of a folder, then the folder itself. For a regular file,
     * listFiles returns null, so only that file is deleted; an empty or missing path does nothing.
     */
    public static void removeFile(String paths) {
        if (TextUtils.isEmpty(paths)) {
            return;
        }
        File file = new File(paths);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();

        if (files != null) {
            for (File tmpFile : files) {
                tmpFile.delete();
            }
        }

        file.delete();
    }

    /**
     * Deletes each entry directly inside the error folder but keeps the folder; if the folder is
     * missing, listFiles returns null and nothing happens.
     */
    public static void cleanAllErrorFile() {
        if (TextUtils.isEmpty(ERR_PATH)) return;
        File path = new File(ERR_PATH);
        File[] files = path.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Performs the same one-level deletion as cleanAllErrorFile for any folder, keeping the folder
     * itself, unlike removeFile.
     */
    public static void cleanAllFiles(String mFileDir) {
        if (TextUtils.isEmpty(mFileDir)) return;
        File path = new File(mFileDir);
        File[] files = path.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null) {
                    files[i].delete();
                }
            }
        }
    }
}
