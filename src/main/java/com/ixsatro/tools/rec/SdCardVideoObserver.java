/*
 * Keeps a database table of local .mp4 recordings in step with one folder on external storage.
 * getInstance creates the single instance, whose constructor works out the folder path, moves an
 * older package-named folder into place, creates the icons, video and player folders, and starts a
 * background scan. That scan deletes rows whose files are gone and adds rows for new files. As a
 * FileObserver the instance then reacts to writes, deletes and moves in that folder, and events
 * arrive only after startWatching is called on it. Rows are added through addVideoToDb, which
 * fills a LocalVideo from the file and then calls each registered listener.
 */
package com.ixsatro.tools.rec;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.text.TextUtils;

import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ErrorLogUtils;
import com.ixsatro.common.utils.FileHashUtils;
import com.ixsatro.common.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdCardVideoObserver extends FileObserver {
    private static final String LOG_TAG = "SDCardFileObserver";

    private static final String APP_DIR_NAME = "dashenTV";
    private static final String ICONS_DIR_NAME = "icons";
    /**
     * Computed once when the class loads and ends with a slash, so getVideoDefaultPath can append
     * APP_DIR_NAME directly, giving "<external root>/ixsatro/dashenTV".
     */
    private static String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixsatro/";

    /**
     * Rewrites a leading "/sdcard/" to the real external storage root. For example, with root
     * "/storage/emulated/0", "/sdcard/ixsatro/" becomes
     * "/storage/emulated/0/ixsatro/dashenTV".
     */
    public static String getVideoDefaultPath() {
        String path = SdCardVideoObserver.BASE_DIR;
        if (path.startsWith("/sdcard/")) {
            path = path.replaceFirst("/sdcard/", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
            LogUtils.d("getVideoDefaultPath change /sdcard/ to real external storage directory. baseDir = " + path);
        }

        return path + APP_DIR_NAME;
    }

    public static String getIconsPath(Context context) {
        return getVideoDefaultPath() + File.separator + ICONS_DIR_NAME;
    }

    /**
     * Unlike getIconsPath, this path ends with a slash.
     */
    public static String getPlayerPath(Context context) {

        return getVideoDefaultPath() +"/player/";
    }

    private static SdCardVideoObserver instance = null;

    private String videoDir;
    private Context context;

    private List<OnVideoSavedListener> videoSavedListeners = new CopyOnWriteArrayList<OnVideoSavedListener>();

    /**
     * Only the context from the first call is used; later calls return the same instance whatever
     * context they pass.
     */
    public static SdCardVideoObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (SdCardVideoObserver.class) {
                if (instance == null) {
                    instance = new SdCardVideoObserver(context);
                }
            }
        }

        return instance;
    }

    private SdCardVideoObserver(Context context) {
        // The watched folder and videoDir are the same path, so onEvent can rebuild full paths by
        // joining videoDir with the relative name it receives.
        super(SdCardVideoObserver.getVideoDefaultPath());
        this.videoDir = SdCardVideoObserver.getVideoDefaultPath();
        this.context = context.getApplicationContext();

        // Must run before the ensureDirectory calls: the rename is skipped once the target folder
        // exists, so creating it first would leave the old folder behind.
        renameDirName();

        ErrorLogUtils.ensureDirectory(getIconsPath(this.context));
        ErrorLogUtils.ensureDirectory(getVideoDefaultPath());
        ErrorLogUtils.ensureDirectory(getPlayerPath(this.context));
        // The scan runs on its own thread, so the constructor returns before the table is synced.
        checkSdcAndUpdateDb(context);
    }

    private boolean saving = false;

    @Override
    public void onEvent(int event, final String path) {
        // FileObserver passes a name relative to the watched folder; joining it with videoDir
        // gives the form stored in VIDEOPATH, so the lookups below match.
        final String fullPath = videoDir + File.separator + path;
        // Masking drops flag bits outside the event set, so the plain event constants below can
        // match.
        switch (event & FileObserver.ALL_EVENTS) {
            case FileObserver.CLOSE_WRITE:
                LogUtils.log(LOG_TAG, "FileObserver.CLOSE_WRITE");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(fullPath);
                    LogUtils.log(file.getAbsolutePath());
                    if (file.exists() && file.getName().endsWith(".mp4")) {
                        // The old row for the same path is deleted first, so a file that is
                        // written again ends up with one row, not two.
                        LocalVideo.deleteAll(LocalVideo.class, "VIDEOPATH = ?", fullPath);
                        addVideoToDb(context, file, null);

                    } else
                        LogUtils.log("the file is not existed or not endswith .mp4! path = " + path);


                } else {
                    LogUtils.log("path == " + path);
                }

                break;
            // Rows are removed by path whatever the extension; if no row matches, nothing changes.
            case FileObserver.DELETE:
                LogUtils.log(LOG_TAG, "FileObserver.DELETE");
                LocalVideo.deleteAll(LocalVideo.class, "VIDEOPATH = ?", fullPath);
                break;
            case FileObserver.MOVED_FROM:
                LogUtils.log(LOG_TAG, "FileObserver.MOVED_FROM");
                LocalVideo.deleteAll(LocalVideo.class, "VIDEOPATH = ?", fullPath);
                break;
            // A moved-in file also gets its name without the extension as the new name, e.g.
            // "clip.mp4" gives "clip". No row is deleted first here.
            case FileObserver.MOVED_TO:
                LogUtils.log(LOG_TAG, "FileObserver.MOVED_TO");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(fullPath);
                    if (file.exists() && file.getName().endsWith(".mp4"))
                        addVideoToDb(context, file, file.getName().substring(0, file.getName().lastIndexOf(".")));
                    else
                        LogUtils.log("the file is not existed or not endswith .mp4! path = " + path);
                } else {
                    LogUtils.log("path == " + path);
                }
                break;

        }
    }

    /**
     * Runs on the caller's thread, which is either the FileObserver event thread or the scan
     * thread. The id is a hash of the file's content. The name drops everything from the last dot,
     * e.g. "game 01.mp4" gives "game 01"; every caller passes only .mp4 files, so a dot is always
     * present.
     */
    public void addVideoToDb(Context context, File file, String videoNewName) {
        LogUtils.log(LOG_TAG, "addVideoToDb");
        setSaving(true);
        LocalVideo localVideo = new LocalVideo();
        String videoPath = file.getAbsolutePath();
        localVideo.setVideo_id(FileHashUtils.getFileHash(file));
        localVideo.setVideo_create_time(file.lastModified());
        localVideo.setVideo_duration(DensityUtils.getVideoDuration(videoPath));
        localVideo.setVideo_icon_url(DensityUtils.getVideoIconUrl(context, videoPath));
        localVideo.setVideo_path(videoPath);
        localVideo.setVideo_name(file.getName().substring(0, file.getName().lastIndexOf(".")));
        localVideo.setVideo_size(file.length());
        // An empty or null new name leaves that field unset.
        if (!TextUtils.isEmpty(videoNewName))
            localVideo.setVideoNewName(videoNewName);
        LocalVideo.save(localVideo);
        setSaving(false);
        // Listeners are called after each single save, so a scan that adds three files notifies
        // them three times.
        notifyVideoSaved();
    }

    // Syncs the database with the .mp4 files found in the video folder
    public void checkSdcAndUpdateDb(final Context mContext) {
        LogUtils.log(LOG_TAG, "checkSdcAndUpdateDb");

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                File videoFiles = new File(getVideoDefaultPath());
                File[] files = videoFiles.listFiles();
                List<File> fileList = new ArrayList<File>();
                // listFiles returns null when the folder is missing or unreadable. The sync is then
                // skipped, so no rows are deleted.
                if (null == files) {
                    LogUtils.e("the video folder can't be listed!");
                    return;
                }
                if (files.length > 0) {

                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName().endsWith(".mp4"))
                            fileList.add(files[i]);
                    }
                } else {
                    LogUtils.e("there is no files in the video folder!");
                }
                // Deletes every row whose path is not among the .mp4 files found. When the folder
                // is empty, fileList is empty too, so every row is deleted.
                List<LocalVideo> listAll = LocalVideo.listAll(LocalVideo.class);

                List<String> pathList = new ArrayList<String>();
                for (File file : fileList) {
                    if (file != null) {
                        pathList.add(file.getAbsolutePath());
                    }
                }

                for (LocalVideo localVideo : listAll) {
                    if (localVideo != null && !pathList.contains(localVideo.getVideo_path())) {
                        LocalVideo.deleteAll(LocalVideo.class, "VIDEOPATH = ?", localVideo.getVideo_path());
                    }
                }

                // The table is read again after the deletions, so only rows that survived are
                // compared with the files.
                List<LocalVideo> remainingVideos = LocalVideo.listAll(LocalVideo.class);
                List<String> dataList = new ArrayList<String>();
                for (LocalVideo localVideo : remainingVideos) {
                    if (localVideo != null) {

                        dataList.add(localVideo.getVideo_path());
                    }
                }

                for (int i = 0; i < fileList.size(); i++) {

                    File file = fileList.get(i);
                    // When no rows remain, every listed file is added without checking paths.
                    if (remainingVideos == null || remainingVideos.size() == 0) {

                        addVideoToDb(mContext, file, null);
                        LogUtils.log("test", "no data in db :" + "addVideoToDb" + " == " + file.getAbsolutePath());
                        continue;
                    }

                    // Files that already have a row by absolute path are left alone; only files
                    // without one are added.
                    if (!dataList.contains(file.getAbsolutePath())) {
                        LogUtils.log("test", " there are some data in db :" + "file.Path" + " == " + file.getAbsolutePath());
                        addVideoToDb(mContext, file, null);
                    } else {
                        LogUtils.d("data is in the db!");
                    }

                }
            }
        });
        thread.setName("sdCardObserver");
        thread.start();
    }

    // Moves the old folder named after the package to the video folder
    private void renameDirName() {
        String oldDir = BASE_DIR + context.getPackageName();
        File oldName = new File(oldDir);
        File newName = new File(videoDir);
        // Moves BASE_DIR plus the package name, e.g. ".../ixsatro/<package>", only when that
        // folder exists and the target does not.
        if (!newName.exists() && oldName.exists() && oldName.isDirectory()) {
            // The result is only logged; if the move fails, the constructor goes on and creates a
            // new, empty folder.
            boolean renameResult = oldName.renameTo(newName);
            LogUtils.d(LOG_TAG, "renameDirName renameResult = " + renameResult);
        } else {
            LogUtils.d(LOG_TAG, "renameDirName can't renameTo!!");
        }
    }

    /**
     * The list is copied on write, so listeners may be added or removed while it is iterated.
     */
    private void notifyVideoSaved() {
        LogUtils.d(LOG_TAG, "onVideoSaved");
        if (videoSavedListeners != null && videoSavedListeners.size() > 0) {
            for (OnVideoSavedListener listener : videoSavedListeners) {
                listener.onVideoSaved();
            }
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per save; each remove
     * call takes out one occurrence.
     */
    public void addOnVideoSavedListener(OnVideoSavedListener listener) {
        videoSavedListeners.add(listener);
    }

    public void removeOnVideoSavedListener(OnVideoSavedListener listener) {
        if (videoSavedListeners.contains(listener))
            videoSavedListeners.remove(listener);
    }

    private void setSaving(boolean saving) {
        this.saving = saving;
    }

    /**
     * Reports true only while addVideoToDb is running on some thread.
     */
    public boolean isSaving() {
        return saving;
    }

    public interface OnVideoSavedListener {
        void onVideoSaved();
    }
}
