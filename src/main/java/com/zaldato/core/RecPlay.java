package com.ZaldaTo.core;

import android.content.Context;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.ConfigUtils;
import com.ds.luyoutools.RecordConfig;
import com.ds.luyoutools.util.DateUtil;
import com.zaldato.common.utils.LogUtils;

import java.lang.reflect.Method;

/**
 * Entry of the RecPlay SDK: initialize(context) opens the video database and the recorder named in
 * the plugin config (RecordManager.getInstance); Recorder is the static face of that recorder.
 */
public class RecPlay {

    public static Context context;
    static SdkDbManager sSdkDbManager;
    private static boolean sInitialized;
    private static IShare sShare;

    public static synchronized void initialize(Context ctx) {
        if (sInitialized) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        sSdkDbManager = new SdkDbManager(context);
        RecordManager manager = RecordManager.getInstance(context);
        if (manager != null) {
            manager.initialize();
        }
        sInitialized = true;
    }

    public static boolean isInitialize() {
        return sInitialized;
    }

    public static SdkDbManager getSdkDbManager() {
        return sSdkDbManager;
    }

    public static Authorizer getAuthorizer() {
        return Authorizer.getInstance(context);
    }

    /**
     * The share plugin named in the plugin config (recplay_share), made through its
     * getInstance(Context, Authorizer, SdkDbManager) and initialized once; null before initialize().
     */
    public static synchronized IShare getIShare() {
        if (sShare == null && sInitialized) {
            try {
                String className = new ConfigUtils(context).getValueWithKeyFromPlugin("recplay_share");
                Method getInstance = Class.forName(className).getDeclaredMethod("getInstance",
                        Context.class, Authorizer.class, SdkDbManager.class);
                getInstance.setAccessible(true);
                sShare = (IShare) getInstance.invoke(null, context, getAuthorizer(), sSdkDbManager);
                sShare.initialize();
            } catch (Exception e) {
                LogUtils.w(LogUtils.getStackTraceString(e));
            }
        }
        return sShare;
    }

    static void updateDB(String path) {
        if (sSdkDbManager != null && path != null) {
            sSdkDbManager.updateRecordedVideo(path);
        }
    }

    public static class Recorder {

        public interface RecorderListener {
            void onRecordingStarted();

            void onRecordingStopped();

            void onRecordingWarning(int code, String message);

            void onRecordingFailed(int code, String message);
        }

        private static RecordManager manager() {
            return sInitialized ? RecordManager.getInstance(context) : null;
        }

        public static void registerListener(RecorderListener l) {
            RecordManager m = manager();
            if (m != null) {
                m.registerListener(l);
            }
        }

        public static void unRegisterListener(RecorderListener l) {
            RecordManager m = manager();
            if (m != null) {
                m.unRegisterListener(l);
            }
        }

        public static int isSupported() {
            RecordManager m = manager();
            return m == null ? -1 : m.isSupported();
        }

        public static boolean isRecording() {
            RecordManager m = manager();
            return m != null && m.isRecording();
        }

        public static boolean isPaused() {
            RecordManager m = manager();
            return m != null && m.isPaused();
        }

        /** 0 while recording to a file, 1 while live (the recorder's type). */
        public static int getType() {
            RecordManager m = manager();
            return m == null ? 0 : m.getType();
        }

        /** Records to a new file named after the time in the app's record folder (RecordConfig.OUTPUT_DIR). */
        public static boolean startRecording() {
            RecordManager m = manager();
            String path = RecordConfig.OUTPUT_DIR + DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4";
            return m != null && m.startRecording(path);
        }

        public static boolean startLive(int anchorId) {
            RecordManager m = manager();
            return m != null && m.startLiveRecording(anchorId);
        }

        public static boolean pauseRecording() {
            RecordManager m = manager();
            return m != null && m.pauseRecording();
        }

        public static boolean resumeRecording() {
            RecordManager m = manager();
            return m != null && m.resumeRecording();
        }

        public static boolean stopRecording() {
            RecordManager m = manager();
            return m != null && m.stopRecording();
        }

        /** Milliseconds recorded so far, 0 when nothing records. */
        public static long getRecTime() {
            RecordManager m = manager();
            return m == null ? 0 : m.getRecordTime();
        }

        public static float getVideoLostFrame() {
            RecordManager m = manager();
            return m == null ? -1 : m.getVideoLostFrame();
        }
    }

    /** Static face of the share plugin: uploads of recorded videos and their listeners. */
    public static class Sharer {

        public interface SharerListener {
            void onUploadPreparing(String videoId);

            void onUploadPrepared(String videoId, String shareUrl);

            void onUploadStarted(String videoId);

            void onUploadProgress(String videoId, float progress);

            void onUploadPaused(String videoId);

            void onUploadCompleted(String videoId);

            void onUploadFailed(String videoId, int errorCode, String msg);
        }

        public static void registerListener(SharerListener l) {
            IShare share = getIShare();
            if (share != null) {
                share.addShareListener(l);
            }
        }

        public static void unRegisterListener(SharerListener l) {
            IShare share = getIShare();
            if (share != null) {
                share.removeShareListener(l);
            }
        }

        /** Queues the video for upload; returns its id (the file's MD5), null when the SDK is not initialized. */
        public static String publishVideo(String videoPath, String title, String desc, String cid, String tag, String extra) {
            IShare share = getIShare();
            return share == null ? null : share.publishVideo(videoPath, title, desc, cid, tag, extra);
        }

        public static Video getVideoInfo(String videoId) {
            return sSdkDbManager == null ? null : sSdkDbManager.getVideoInfo(videoId);
        }
    }
}
