package com.bramelor.common.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Directories of the werewolf app on external storage: the app's folder, the video icons and the
 * player logs under it (the same /bramelor folder FileUtils keeps its error files in).
 */
public class SDCardFileObserver {

    public static final String APP_DIR = "bramelor";

    /** The app's folder on external storage. */
    public static String getVideoDefaultPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_DIR;
    }

    /** Folder of the video thumbnails, created when missing. */
    public static String getVideoIconDir(Context context) {
        return dir(getVideoDefaultPath(context) + File.separator + "icons");
    }

    /** Folder of the player logs, created when missing. */
    public static String getPlayerLogDir(Context context) {
        return dir(getVideoDefaultPath(context) + File.separator + "log");
    }

    private static String dir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }
}
