/*
 * Keeps a LocalVideo database table in step with the .mp4 files in an app-specific folder on
 * external storage. The constructor works out that folder, creates it and its icons subfolder,
 * then runs a one-time scan that adds any .mp4 not yet recorded by path. After that, onEvent
 * reacts to file-system events in the folder, and these arrive only once startWatching is called
 * on the observer. Deletions and moves out remove rows matching the full path. A finished write or
 * a move in adds a row built by addVideoToDb from the file's hash, timestamp, duration, thumbnail,
 * name and size.
 */
package com.ixsatro.gameshow;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.FileUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.ixsatro.gameshow.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SDCardFileObserver extends FileObserver {

    private static final String logTag = "SDCardFileObserver";

    @Override
    public void onEvent(int event, String path) {
        LogUtils.d(logTag, "onEvent event = " + event + " path = " + path);
        // FileObserver reports path relative to the watched folder, and appDir has no trailing
        // separator, so both are joined to match the absolute form stored in VIDEOPATH.
        String currentPath = appDir + File.separator + path;

        // Masking with ALL_EVENTS drops extra flag bits outside the standard event set, so such
        // events still reach their case.
        switch (event & FileObserver.ALL_EVENTS) {
            case FileObserver.DELETE:
                LogUtils.d(logTag, "FileObserver.DELETE");
                // The file is already gone, so no existence or extension check is made and any row
                // with this exact path is removed.
                LocalVideo.deleteAll(LocalVideo.class, "VIDEOPATH = ?", currentPath);
                break;
            case FileObserver.MOVED_FROM://移动前将数据库中的相应的数据删除掉
                LogUtils.d(logTag, "FileObserver.MOVED_FROM");
                LocalVideo.deleteAll(LocalVideo.class, "VIDEOPATH = ?", currentPath);
                break;
            case FileObserver.MOVED_TO:
                LogUtils.d(logTag, "FileObserver.MOVED_TO");
                // The path argument may be null or empty, and then no row is added.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(currentPath);
                    LogUtils.d(file.getAbsolutePath());
                    // The suffix test is case-sensitive, so "clip.MP4" is ignored here and in the
                    // startup scan.
                    if (file.exists() && file.getName().endsWith(".mp4")) {
                        //截取文件的名字作为新的标题名称
                        String substring = file.getName().substring(0, file.getName().lastIndexOf("."));
                        // The text before the last dot becomes the new name, so "trip.mp4" gives
                        // "trip".
                        addVideoToDb(context, file, substring);
                    } else {
                        LogUtils.d("the file is not existed or not endswith .mp4! path = " + path);
                    }
                } else {
                    LogUtils.d("path == " + path);
                }
                break;
            case FileObserver.CLOSE_WRITE://数据写入完成之后添加到数据库中
                LogUtils.d(logTag, "FileObserver.CLOSE_WRITE");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(currentPath);
                    LogUtils.d(file.getAbsolutePath());
                    if (file.exists() && file.getName().endsWith(".mp4")) {
                        // Any existing row for this path is replaced, so each close after writing
                        // leaves one row for the path.
                        LocalVideo.deleteAll(LocalVideo.class, "VIDEOPATH = ?", currentPath);
                        // With a null newName, the row keeps no new name and only the name taken
                        // from the file is set.
                        addVideoToDb(context, file, null);
                    } else {
                        LogUtils.d("the file is not existed or not endswith .mp4! path = " + path);
                    }
                } else {
                    LogUtils.d("path == " + path);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将File文件对象中的相关的信息保存到数据库中
     */
    public static void addVideoToDb(Context context, File file, String newName) {
        LogUtils.d("addVideoToDb");

        LocalVideo video = new LocalVideo();
        //封面，时长，创建日期
        String path = file.getAbsolutePath();

        // The id is the MD5 of the file content, so identical copies under different paths share
        // one id.
        String fileMd5 = MD5Utils.getFileMd5(file);
        video.setVideo_id(fileMd5);
        video.setVideo_create_time(file.lastModified());
        long mediaDurationTime = AndroidUtils.getMediaDurationTime(path);
        video.setVideo_duration(mediaDurationTime);
        video.setVideo_icon_url(AndroidUtils.getVideoThumbnail(context, path));
        video.setVideo_path(path);
        // Callers pass only names ending in ".mp4", so lastIndexOf never returns -1 here, and
        // "a.b.mp4" yields "a.b".
        video.setVideo_name(file.getName().substring(0, file.getName().lastIndexOf(".")));//文件名
        video.setVideo_size(file.length());
        // An empty or null newName leaves the new-name field unset.
        if (!TextUtils.isEmpty(newName)) {
            video.setVideoNewName(newName);
        }
        LocalVideo.save(video);
    }

    /**
     * 检查视屏路径和 数据库，更新数据库
     */
    public static void checkSdcAndUpdateDb(Context context) {
        LogUtils.d("checkSdcAndUpdateDb");
        //获取视屏文件夹里的所有的视屏文件
        File[] files = new File(getAppStorageDir(context)).listFiles();
        List<File> listVideo = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // added.
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                // Only direct children are checked, so the icons subfolder and anything inside it
                // are never added.
                if (files[i].getName().endsWith(".mp4")) {
                    listVideo.add(files[i]);
                }
            }
        } else {
            LogUtils.w("there is no files in the video folder!");
        }

        //数据库中的所有的视屏
        List<LocalVideo> listAll = LocalVideo.listAll(LocalVideo.class);

        //视屏文件对比视屏数据库
        File file;
        for (int i = 0; i < listVideo.size(); i++) {
            file = listVideo.get(i);
            //找到未保存到数据库中的文件更新信息到数据库
            if (listAll == null || listAll.size() == 0) {
                addVideoToDb(context, file, null);
                LogUtils.d("test", "no data in db :addVideoToDb == " + file.getAbsolutePath() + "");
            } else {
                //更具文件绝对路径判断是否存在于数据库中,不存在，添加到数据库
                List<String> path = new ArrayList<>();
                // listAll is read once before the loop, so rows added during the loop are missing
                // from it, but each file appears only once in listVideo.
                for (LocalVideo video : listAll) {
                    String video_path = video.getVideo_path();

                    path.add(video_path);
                }
                // Matching is exact string equality with getAbsolutePath, the same form
                // addVideoToDb stores.
                if (!path.contains(file.getAbsolutePath())) {
                    //文件不存在数据库中，添加文件信息到 数据库中。
                    LogUtils.d("test", " there are some data in db :file.Path == " + file.getAbsolutePath() + "");
                    addVideoToDb(context, file, null);
                } else {
                    LogUtils.i("data is in the db!");
                }
            }
        }
    }

    /**
     * This is evaluated once, when the class loads.
     */
    private static String baseDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/ixsatro/";
    private static final String iconsDirName = "icons";

    public static String getAppStorageDir(Context context) {
        String realBaseDir = baseDir;
        // Only a literal "/sdcard/" prefix is rewritten to the device's real external storage
        // root.
        if (realBaseDir.startsWith("/sdcard/")){
            realBaseDir = realBaseDir.replaceFirst("/sdcard/", Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator);
            LogUtils.i("getVideoDefaultPath change /sdcard/ to real external storage directory. baseDir = " + realBaseDir);
        }
        // For example, "/storage/emulated/0/ixsatro/" with package "com.example.app" gives
        // "/storage/emulated/0/ixsatro/com.example.app".
        return realBaseDir + context.getPackageName();
    }

    public static String getIconsDir(Context context){
        return getAppStorageDir(context) + File.separator + iconsDirName;
    }
    private String appDir;
    private Context context;

    public SDCardFileObserver(Context context) {
        // FileObserver is not recursive, so only files directly in this folder produce events.
        super(getAppStorageDir(context));
        appDir = getAppStorageDir(context);
        this.context = context;
        FileUtils.createDir(getIconsDir(context));
        FileUtils.createDir(getAppStorageDir(context));
        // The scan runs synchronously in the constructor and hashes and thumbnails every
        // unrecorded file.
        checkSdcAndUpdateDb(context);
    }
}
