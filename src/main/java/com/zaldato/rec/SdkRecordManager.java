/*
 * Drives a native screen recorder through the Recorder singleton, on top of the state checks in
 * RecordManager. initialize unpacks a bundled raw zip into app files storage once, loads the
 * armeabi-v7a library from it, asks the recorder whether recording is supported and starts a
 * "record" handler thread. startRecording sets quality, audio and output path from ConfigUtils,
 * then a runnable repeats once a minute to check that recording is still alive and that free
 * storage stays at 100 or more. pause and resume add elapsed time into durationTime, and the
 * started, stopped and failed callbacks acquire or release a partial wake lock.
 */
package com.ZaldaTo.rec;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import com.ds.luyoutools.util.CommonUtil;
import com.zaldato.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.ConfigUtils;
import com.ds.luyoutools.util.FileUtils;
import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.RecordManager;

import java.io.File;
import java.io.IOException;

public class SdkRecordManager extends RecordManager implements  RecPlay.Recorder.RecorderListener{

    static String TAG = SdkRecordManager.class.getSimpleName();
    /**
     * startTime is reset on every start and resume, so each running segment is measured from it;
     * pauseTime closes a segment in pauseRecording.
     */
    private long startTime, pauseTime;// 每次开始时间 暂停时间
    /**
     * Last value computed by getRecordTime; while paused or stopped it is returned as it stands
     * instead of being recomputed.
     */
    private long time;
    /**
     * Sum of finished segments in milliseconds; set to zero on stop, on failure and on a failed
     * start.
     */
    private long durationTime;// 录屏总时间
    private PowerManager.WakeLock mWakeLock;
    private HandlerThread mHandlerThread;
    /**
     * Bound to the looper of the "record" HandlerThread; null until initialize gets past the
     * permission checks and again after release, which is why callers check it.
     */
    Handler mHandler;
    Runnable mRunnable;

    private Recorder recordJNI;
    /**
     * Set only by initialize; while false, the state queries return false or 0 without calling the
     * native recorder.
     */
    private boolean isSupportRecord = false;
    private Context mContext;

    protected SdkRecordManager(Context context) {
        super(context);
        // 初始化录制
        mContext = context;
        recordJNI = Recorder.getInstance(mContext);
    }

    @Override
    protected void initialize() {

        // If either permission is missing, nothing further is set up, so mHandler stays null and
        // isSupportRecord stays false.
        if(!AndroidUtils.hasPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")){
            LogUtils.e("The device does not have write sdcard permission.");
        }else if(!AndroidUtils.hasPermission(mContext, "android.permission.RECORD_AUDIO")){
            LogUtils.e("The device does not have record audio permission.");
        }else{
            final String dirPath = mContext.getFilesDir() + File.separator + "V1.0.21_1522";
            File dirFile = new File(dirPath);
            try {
                // The archive is unpacked only when the directory is missing or empty, so later
                // calls reuse an earlier extraction.
                if(!dirFile.exists() || null == dirFile.list() || dirFile.list().length == 0){
                    Resources resources = mContext.getResources();
                    // getIdentifier returns 0 when the raw resource is absent; then nothing is
                    // unpacked, only an error is logged, and the library load below finds no file.
                    int id = resources.getIdentifier("librecplay", "raw", mContext.getPackageName());
                    if(id > 0){
                        FileUtils.unzipStream(resources.openRawResource(id), dirPath);
                    }else{
                        LogUtils.e("[res/raw/LIBRECPLAY_V1.0.21_1522] not exists.");
                    }
                }
            }catch(Resources.NotFoundException notFound){
                LogUtils.e(LogUtils.getStackTraceString(notFound));
                // Returning here skips loading the library and creating the handler thread.
                dirFile.delete(); //解压失败，删除该目录
                return;
            }catch (IOException e1) {
                LogUtils.e(LogUtils.getStackTraceString(e1));
                deleteDir(dirFile); //解压失败，删除该目录
                return;
            }

            loadCoreLibrary(mContext);

            // 判断录制的设备和系统是否支持录屏操作
            int isRecordable = recordJNI.supportRecord();
            // Any value of 0 or above counts as supported; for example -1 leaves isSupportRecord
            // false.
            isSupportRecord = isRecordable > -1;
            LogUtils.d("support record == " + isRecordable);
            // The handler thread is created even when recording is unsupported, so once this point
            // is reached the minute check always has a looper.
            mHandlerThread = new HandlerThread("record");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    private static void loadCoreLibrary(Context context){
        //加载引擎
        final String LIB_NAME = "librecplay";
        final String LIB_VERSION = "V1.0.21_1522";
        LogUtils.i("load " + LIB_NAME + ".so");
        try{
            // Resolves to <filesDir>/V1.0.21_1522/librecplay/libs/armeabi-v7a/librecplay.so inside
            // the tree unpacked by initialize; only this ABI's copy is tried.
            File soFile = new File(context.getFilesDir()  + File.separator  + LIB_VERSION+"/" + LIB_NAME + "/libs/armeabi-v7a/" + LIB_NAME + ".so");
            if(soFile.exists()){
                System.load(soFile.getPath());
                // Recorder.isLoadSystemLib records the outcome for Recorder; a missing file and a
                // link error both leave it false.
                Recorder.isLoadSystemLib = true;
            }else{
                LogUtils.e(LIB_NAME + ".so not exists. [path=" + soFile.getPath() + "]");
                Recorder.isLoadSystemLib = false;
            }
        }catch(UnsatisfiedLinkError e){
            LogUtils.e("load " + LIB_NAME + ".so failed , " + e.getMessage());
            Recorder.isLoadSystemLib = false;
        }
    }

    /**
     * Depth-first, deleting children before the directory itself because File.delete fails on a
     * non-empty directory; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    @Override
    public void release() {
        // A recording still running or paused is stopped, which also releases the wake lock.
        if (isRecording() || isPaused()) {
            stopRecording();
        }
        // Quitting the looper drops any pending status check before the handler reference is
        // cleared.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        if (mRunnable != null) {
            mRunnable = null;
        }
    }

    @Override
    public boolean startRecording(String filePath) {
        // The base class decides whether a start is allowed; only a true result reaches the native
        // recorder.
        boolean isBaseRec = super.startRecording(filePath);
        LogUtils.i(TAG, "Recording now !  ret == " + isBaseRec);
        if(isBaseRec){
            // If the native recorder is already running, the call succeeds without setting it up
            // again or restarting the timer.
            if(isRecording()){
                LogUtils.i(TAG, "Recording now !");
                return true;
            }
            // 根据配置文件的录屏清晰度的不同配置录屏参数
            ConfigUtils mConfigUtils = new ConfigUtils(mContext);
            String property = mConfigUtils.getValueFromKeyWithRecord("videoQuality");
            // videoQuality from the record config is passed under the native key videoDefinition,
            // and audioEnable under the same name.
            recordJNI.set("videoDefinition", property);
            LogUtils.d("property === " + property);
            recordJNI.set("audioEnable", mConfigUtils.getValueFromKeyWithRecord("audioEnable"));
            recordJNI.set("filePath", filePath);
            // Below the limit the start is refused; isSdcardSizeAbove100M has already sent the
            // storage warning.
            if (isSdcardSizeAbove100M()) {
                boolean ret = recordJNI.startRecording();
                LogUtils.i(TAG, "startRecording = " + ret);
                if (ret) {
                    startTime = System.currentTimeMillis();
                    if (mHandler != null) {
                        // Removing any earlier runnable keeps only one minute-check chain alive.
                        mHandler.removeCallbacks(mRunnable);
                    }
                    startTime();
                    // onRecordingStarted acquires the wake lock.
                    onRecordingStarted();
                    return true;
                } else {
                    onRecordingFailed(0, "RECORD_STATE_ERROR [" + ret + "]");
                    durationTime = 0;
                }
            }else{
                LogUtils.w("SDCARD_TOO_LOW [100M]");
            }
        }
        return false;
    }

    private void startTime() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
               // The next run is scheduled before checking, and checkStatus removes the callback
               // when it ends the recording, so the chain stops there.
               mHandler.postDelayed(mRunnable, 1000 * 60);
               checkStatus();
               LogUtils.d(TAG, "time == " + getRecordTime());
            }
        };
        // The first run happens at once on the caller's thread; each repost after it runs on the
        // record HandlerThread.
        mRunnable.run();
    }

    final void checkStatus() {
        // 检测录制状态和剩余存储空间
        if (!recordJNI.isRecord()) {
            onRecordingFailed(1, "");
            durationTime = 0;
            mHandler.removeCallbacks(mRunnable);
        } else {
            LogUtils.d(TAG, "AndroidUtils.getSDAvailableSize() == " + CommonUtil.getSdAvailableSize());
            // Uses the same limit of 100 as the check before starting; falling below it sends
            // warning code 10 and stops the recording through stopRecording.
            if(CommonUtil.getSdAvailableSize() < 100) {
                onRecordingWarning(10, "AVAILABLE_SDCARD_TOO_LOW [100M]");
                mHandler.removeCallbacks(mRunnable);
                stopRecording();
            }
        }
    }

    private boolean isSdcardSizeAbove100M(){
        if(CommonUtil.getSdAvailableSize() < 100.0F){
            onRecordingWarning(10, "AVAILABLE_SDCARD_TOO_LOW [100M]");
            return false;
        }
        return true;
    }

    @Override
    public boolean pauseRecording() {
        // The base class approves the pause first; a native recorder that is already paused
        // returns true without changing the times.
        boolean ret = super.pauseRecording();
        LogUtils.d(TAG, "ret == " + ret);
        if (ret) {
            if (recordJNI.isPause()) {
                return true;
            }
            recordJNI.pauseRecording();
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
            pauseTime = System.currentTimeMillis();

            // Closes the running segment: a start at 10 000 ms and a pause at 70 000 ms add 60 000
            // ms to durationTime.
            durationTime +=(pauseTime - startTime);
            LogUtils.d(TAG, "durationTime == " + durationTime);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean resumeRecording() {
        boolean ret = super.resumeRecording();
        if (ret) {
            recordJNI.resumeRecording();
            // A resume opens a new segment from now, while durationTime keeps the earlier
            // segments, and the minute check starts again.
            startTime = System.currentTimeMillis();
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
            startTime();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean stopRecording() {
        LogUtils.i(TAG, "stopRecording");
        boolean ret = super.stopRecording();
        // The native recorder is stopped only when the base stopRecording returns false; a true
        // result returns false here with no native call.
        if (!ret) {
            boolean stopFlag = recordJNI.stopRecording();
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
            durationTime = 0;
            // A successful native stop releases the wake lock through onRecordingStopped, and a
            // failed one reports code 1 through onRecordingFailed, which also releases it; both
            // paths return true.
            if (stopFlag) {
                onRecordingStopped();
                return true;
            } else {
                onRecordingFailed(1, "CODE_STOP_FAIL [" + stopFlag + "]");
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the minute check and the elapsed total without calling the native recorder or
     * touching the wake lock.
     */
    private void stopRecordingByError() {
        LogUtils.i(TAG, "stopRecordingByError");
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        durationTime = 0;
    }

    @Override
    public boolean isRecording() {
        if(!isSupportRecord){
            LogUtils.i(TAG, "isRecording isSupportRecord not initialize");
            return false;
        }
        return recordJNI.isRecord();
    }

    @Override
    public boolean isPaused() {
        if(!isSupportRecord){
            LogUtils.i(TAG, "isPaused isSupportRecord not initialize");
            return false;
        }
        return recordJNI.isPause();
    }

    @Override
    public int isSupported() {
        // Not gated by isSupportRecord, so it returns the raw support code that initialize
        // compares against -1.
        return recordJNI.supportRecord();
    }

    @Override
    public boolean isHDSupported() {
        if(!isSupportRecord){
            LogUtils.i(TAG, "isHDSupported isSupportRecord not initialize");
            return false;
        }
        return recordJNI.supportHDRecord();
    }

    @Override
    public long getRecordTime() {
        if(!isSupportRecord){
            LogUtils.i(TAG, "isHDSupported isSupportRecord not initialize");
            return 0;
        }
        boolean isRecord = isRecording();
        // Recomputed only while running: durationTime 60 000, startTime 100 000 and now 130 000
        // give 90 000.
        if (isRecord && !isPaused()) {
           time = System.currentTimeMillis() - startTime + durationTime;
        }
        LogUtils.d(TAG, "time == " + (int)(time/1000) + ", recording = " + isRecord + ", isPause = " + isPaused());
        LogUtils.d(TAG, "startTime == " + startTime + ", durationTime == " + durationTime);
        return time;
    }

    /**
     * Recreate the partial wake lock and acquire it
     */
    private void startWakeLock(Context context) {
        // An existing lock is released and dropped before a new one is created, so at most one
        // lock is held.
        boolean wasHeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
                wasHeld = true;
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, RecPlay.class.getName());
        // Not reference-counted, so the single release in releaseWakeMode frees it however many
        // times acquire ran.
        mWakeLock.setReferenceCounted(false);
        LogUtils.i("Start Recording startWakeLock, wasHeld = " + wasHeld);
        mWakeLock.acquire();
    }

    /**
     * release wake lock
     */
    private void releaseWakeMode() {
        // Does nothing when no lock exists, so the stopped and failed callbacks can both call it.
        if (null != mWakeLock) {
            if (mWakeLock.isHeld()) {
                LogUtils.i("Stop Recording releaseWakeMode");
                mWakeLock.release();
            }
            mWakeLock = null;
        }
    }

    @Override
    public void onRecordingStarted(){
        super.onRecordingStarted();
        //录制成功设置高优先级,防止睡眠后, 唤不醒cpu
        startWakeLock(mContext);
    }

    @Override
    public void onRecordingStopped(){
        super.onRecordingStopped();
        //录制结束, 释放锁
        releaseWakeMode();
    }

    @Override
    public void onRecordingFailed(int code, String message){
        super.onRecordingFailed(code, message);
        //异常结束 释放锁
        releaseWakeMode();
    }

}
