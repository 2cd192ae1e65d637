/*
 * Base for a recorder implementation chosen at runtime from the plugin config entry
 * "recplay_recorder" and kept as a single cached instance. It is also its own RecorderListener:
 * start, stop, warning and failure events update base state and are then passed on to every
 * registered listener. startRecording stores the save path and adds a Video row to the database.
 * Metadata set while recording is collected in a list, and on stop it is filed under the MD5 of
 * the recorded file before the database is updated and the path is cleared. The base start, pause
 * and resume methods only check isSupported and report code 7 when it is negative.
 */
package com.ZaldaTo.core;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import com.ZaldaTo.common.Metadata;
import com.ZaldaTo.common.MetadataMap;
import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.ConfigUtils;
import com.zaldato.common.utils.LogUtils;
import com.zaldato.common.utils.MD5Utils;
import com.ZaldaTo.core.RecPlay.Recorder.RecorderListener;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RecordManager implements RecorderListener {
    protected static final String KEY_VIDEO_PATH = "filePath";
    protected static final String KEY_AUDIO_ENABLE = "audioEnable";
    protected static final String KEY_VIDEO_QUALITY = "videoDefinition";
    protected static final String KEY_FRAME_RATE = "videoFramerate";
    protected static final String KEY_BIT_RATE = "videoBitrate";
    /**
     * Cached recorder, set only after reflection succeeds.
     */
    private static RecordManager manager;
    protected String mVideoSavePath;
    /**
     * Maps a recorded file's MD5 to the metadata set during that recording; it is fetched per
     * package name in the constructor.
     */
    protected Map<String, List<Metadata>> mMetadataMap;
    /**
     * Metadata for the current recording only; cleared on start and on failure, and copied into
     * mMetadataMap on stop.
     */
    private List<Metadata> mMetadataList = new ArrayList<>();
    /**
     * CopyOnWriteArrayList lets the callbacks below iterate while listeners are being added or
     * removed, without a ConcurrentModificationException.
     */
    private List<RecorderListener> recorderListeners = new CopyOnWriteArrayList<>();
    /**
     * for sdk to get
     */
    private MediaProjection mediaProjection;

    protected RecordManager(Context context) {
        mMetadataMap = MetadataMap.getMap(context.getPackageName());
    }

    /**
     * Reflective construction matches Authorizer.getInstance, except that an empty config value
     * returns null at once without caching anything.
     */
    protected static RecordManager getInstance(Context context) {
        if (manager == null) {
            try {
                ConfigUtils configUtils = new ConfigUtils(context);
                String className = configUtils.getValueWithKeyFromPlugin("recplay_recorder");
                if (TextUtils.isEmpty(className)) {
                    LogUtils.e("the value of recplay_recorder in plugin_config is null");
                    return null;
                }
                Class<?> recorderClass = Class.forName(className);
                Constructor<?> constructor = recorderClass.
                        getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                manager = (RecordManager) constructor.newInstance(context);
                constructor.setAccessible(false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return manager;
    }

    /**
     * 初始化 recorder
     */
    protected abstract void initialize();

    /**
     * 释放 recorder
     */
    protected abstract void release();

    /**
     * The contains check keeps a listener from being registered twice, so it gets each event only
     * once.
     */
    protected synchronized void registerListener(RecorderListener l) {
        if (recorderListeners != null && !recorderListeners.contains(l)) {
            recorderListeners.add(l);
        }
    }

    protected synchronized void unRegisterListener(RecorderListener l) {
        if (recorderListeners != null && recorderListeners.contains(l)) {
            recorderListeners.remove(l);
        }
    }

    protected abstract int isSupported();

    protected abstract boolean isHDSupported();

    protected boolean startLiveRecording(int firstAudioChannelParameter) {
        // Any value of -1 or lower means unsupported; for example -1 leads to onRecordingFailed(7,
        // "RECORDING_NOT_SUPPORTED [false]") and a false return.
        boolean supported = isSupported() > -1;
        if (!supported) {
            // 7: RECORDING_NOT_SUPPORTED
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + supported + "]");
            return false;
        }
        return true;
    }

    /**
     * Type 0 means file recording; onRecordingStopped updates the database only for this type and
     * logs "live no video path" for any other.
     */
    protected int getType(){
        return 0;
    }

    protected boolean startRecording(String savePath) {
        // The path is stored before the emptiness check, so an empty or null argument still
        // overwrites any previous path.
        this.mVideoSavePath = savePath;
        LogUtils.d("test", "startRecording ; mVideoSavePath = "+mVideoSavePath);
        if (!TextUtils.isEmpty(savePath)) {
            File file = new File(savePath);
            Video video = new Video();
            String fileName = file.getName();
            // "/sdcard/a/clip.mp4" gives "clip", "clip" with no dot stays "clip", and ".hidden"
            // gives "" because dotIndex is 0.
            int dotIndex = fileName.lastIndexOf(".");
            // 去掉扩展名作为视频名
            video.setVideoName(dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName);
            video.setVideoUrl(savePath);
            RecPlay.sSdkDbManager.addDataToDb(video);
            return true;
        }
        LogUtils.w("startRecording : video path is null!");

        return false;
    }

    protected abstract boolean isRecording();

    protected abstract boolean isPaused();

    /**
     * Base default of -1; a subclass can override this to report a real bitrate.
     */
    public long getSendRtmpBitrate() {
        return -1;
    }

    protected boolean pauseRecording() {
        boolean supported = isSupported() > -1;
        if (!supported) {
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + supported + "]");
            return false;
        }
        return true;
    }

    protected boolean resumeRecording() {
        boolean supported = isSupported() > -1;
        if (!supported) {
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + supported + "]");
            return false;
        }
        return true;
    }

    protected boolean stopRecording() {
        // Reports success only once the recorder is neither recording nor paused.
        return !(isRecording() || isPaused());
    }

    protected abstract long getRecordTime();

    //获取视频帧丢帧率
    public float getVideoLostFrame() {
        return -1;
    }

    //获取音频包丢包率
    public float getAudioLostFrame() {
        return -1;
    }

    /**
     * 设置元数据，仅在录制中生效
     *
     * @param key
     * @param value
     */
    void setMetadata(String key, Object value) {
        // An empty key or null value is ignored silently; while not recording, the pair is logged
        // and dropped.
        if (!TextUtils.isEmpty(key) && value != null) {
            if (!RecordManager.this.isRecording()) {
                LogUtils.i("set metadata [" + key + "] failed. current not recording.");
            } else {
                LogUtils.i("set metadata [" + key + "," + value + "]");
                // Repeated keys are appended rather than replaced, so both entries are kept.
                mMetadataList.add(new Metadata(key, value));
            }

        }
    }

    void setMetadata(HashMap<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            if (!RecordManager.this.isRecording()) {
                // The whole map is serialized with Gson only for this log line.
                LogUtils.i("set metadata [" + new Gson().toJson(map) + "] failed. current not recording.");

            } else {
                Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> item = iterator.next();
                    String key = item.getKey();
                    Object value = item.getValue();
                    LogUtils.i("set metadata [" + key + "," + value + "]");
                    mMetadataList.add(new Metadata(key, value));
                }
            }

        }
    }

    @Override
    public void onRecordingStarted() {
        // Clearing here keeps metadata from an earlier session out of the new file's entry.
        mMetadataList.clear();
        if (recorderListeners != null) {
            for (RecorderListener l : recorderListeners) {
                if (l != null)
                    l.onRecordingStarted();
            }
        }
    }

    @Override
    public void onRecordingStopped() {
        if (!mMetadataList.isEmpty()) {
            // The hash comes from the finished file at mVideoSavePath; if it is null, the
            // collected metadata is dropped. The list is copied so later clears don't change the
            // stored entry.
            String md5 = MD5Utils.getFileMd5(mVideoSavePath);
            if (md5 != null)
                mMetadataMap.put(md5, new ArrayList<>(mMetadataList));
        }

        if (getType() == 0) {
            LogUtils.d("test", "mVideoSavePath == " + mVideoSavePath);
            // The database update runs before listeners are told, so they see the updated record.
            RecPlay.updateDB(mVideoSavePath);
        } else {
            LogUtils.d("live no video path");
        }

        if (recorderListeners != null) {
            for (RecorderListener l : recorderListeners) {
                if (l != null)
                    l.onRecordingStopped();
            }
        }
        // The path is cleared last because the MD5 and database steps above still need it.
        mVideoSavePath = null;
    }

    @Override
    public void onRecordingWarning(int code, String message) {
        if (recorderListeners != null) {
            for (RecorderListener l : recorderListeners) {
                if (l != null)
                    l.onRecordingWarning(code, message);
            }
        }
    }

    @Override
    public void onRecordingFailed(int code, String message) {
        // A failure discards the collected metadata but leaves mVideoSavePath as it was.
        mMetadataList.clear();
        if (recorderListeners != null) {
            for (RecorderListener l : recorderListeners) {
                if (l != null)
                    l.onRecordingFailed(code, message);
            }
        }
    }

    /**
     * Always true in this base class.
     */
    public boolean isSdk() {
        return true;
    }

    /**
     * Only stored here; getMediaProjection hands it to whatever asks for it.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }
}
