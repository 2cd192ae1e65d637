/*
 * A singleton bridge between Java capture code and a native library, loaded when the class
 * initializes. Audio recording starts an AudioRecoderThread whose PCM chunks go to the native
 * writeAudioData. Video recording starts a VideoRecorderThread whose buffers go to writeVideoData.
 * Most capitalized public methods pass straight through to private native methods of the same
 * purpose. The single Callback registered through setErrorCallback receives error and publishing
 * notices, the record-stop notice, white-list path requests and capture-start requests.
 */
package com.dordero.core;

import android.media.projection.MediaProjection;
import android.util.Log;

import java.nio.ByteBuffer;

public class AppRecorder {

    private static final String TAG = "mytest_apprecord";

    private AudioRecoderThread mAudioRecoderThread = null;
    private VideoRecorderThread mVideoRecorderThread = null;

    private Callback mCallback;
    private static AppRecorder mAppRecorder = null;

    private AppRecorder(){

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AppRecorder getInstance(){
        if(mAppRecorder == null){
            mAppRecorder = new AppRecorder();
        }

        return mAppRecorder;
    }

    //For audio record.
    public void startAudioRecord(){
        Log.i(TAG, "startAudioRecord");

        // A new thread object is needed on each start, because startRecording calls Thread.start,
        // which a Java Thread allows only once.
        mAudioRecoderThread = new AudioRecoderThread();

        mAudioRecoderThread.setCallback(new AudioRecoderThread.Callback() {
            @Override
            public int onCallback(byte[] data, int len) {
                // The native result goes back to the audio thread, which stops recording when it
                // is nonzero.
                return writeAudioData(data, len);
            }
        });

        mAudioRecoderThread.startRecording();
    }

    public void stopAudioRecord(){
        Log.i(TAG, "stopAudioRecord");

        // Only clears the thread's flag; the thread leaves its loop after the current read
        // returns, then stops and releases the AudioRecord itself.
        if(mAudioRecoderThread != null){
            mAudioRecoderThread.stopRecording();
        }
    }

    //For video record.
    public void startVideoRecord(int width, int height, int bitRate, int frameRate, int gopSize, String outHttpUrl) {
        Log.i(TAG, "startVideoRecord");

        mVideoRecorderThread = new VideoRecorderThread(width, height, bitRate, frameRate, gopSize, outHttpUrl);
        // Forwards each buffer, its length and the metadata int to the native writer and returns
        // the native result to the video thread.
        mVideoRecorderThread.setCallback(new VideoRecorderThread.Callback() {
            @Override
            public int onCallback(ByteBuffer data, int len, int metaData) {
                String sMetaData = String.valueOf(metaData);
                return writeVideoData(data, len, metaData);
            }
        });

        mVideoRecorderThread.startRecording();
    }

    public void stopVideoRecord(){
        Log.i(TAG, "stopVideoRecord");

        if(mVideoRecorderThread != null){
            mVideoRecorderThread.stopRecording();
        }

        // onRecordStop is reported even when no video thread was ever started.
        if(mCallback != null) {
            mCallback.onRecordStop();
        }
    }

    public String getNetConfig(String key, String defaultValue){
        return "";
    }

    public String getConfigPath(){
        // A registered callback's path takes precedence; the fixed path is used only when no
        // callback is set.
        if(mCallback != null){
            return mCallback.getWhiteListFilePath();
        }

        return "/sdcard/white_list_luyou.cfg";
    }

    public String getLiveUrl(){
        return "rtmp://publish.example/live/STREAM_ID?key=STREAM_KEY";
    }

    public int Support(){
        return support();
    }

    public int Init(android.media.projection.MediaProjection project){
        // Hands the MediaProjection to VideoRecorderThread's static setup; the result is always 0.
        VideoRecorderThread.initParam(project);

        return 0;
    }

    public int ParseVideoParams(String param){
        return parseVideoParams(param);
    }

    public int SetJavaObject(){
        return setJavaObject();
    }

    public int SetParam(String key, String value){
        return setParam(key, value);
    }

    public int Start(int width, int height){
        Log.i(TAG, "start");

        return start(width, height);
    }

    public int Stop(){
        return stop();
    }

    public void setHideMode(boolean hideMode){
        SetHideMode(hideMode);
    }

    public boolean IsRecording(){
        return isRecording();
    }

    public int isSupportHdRecord(){
        return supportUhd();
    }

    public boolean IsPaused(){
        return isPaused();
    }

    public int GetDuration(){
        return getDuration();
    }

    public int Pause(){
        return pause();
    }

    public int Resume(){
        return resume();
    }

    public int startLuyoucap(){
        int ret = 0;
        // Returns 0 when no callback is registered.
        if(mCallback != null) {
            ret = mCallback.startLuyoucap();
        }

        return ret;
    }

    public void onError(int errNo, String msg){
        Log.e(TAG, "Error occured, errno=" + errNo + ",msg=" + msg);

        if(mCallback != null){
            // Errors reach the callback with their own code as the call type.
            mCallback.onCallback(errNo, msg);
        }
    }

    public void onPublishing(){
        Log.i(TAG, "onPublishing");

        if(mCallback != null){
            // Publishing is reported as call type 0 with the message "onPublishing".
            mCallback.onCallback(0, "onPublishing");
        }
    }

    public long GetSendBitrate(){
        return getSendBitrate();
    }

    public long[] TestUploadSpeed(String url, int timeoutMs){
        return testUploadSpeed(url, timeoutMs);
    }

    public float GetVideoFrameDropRate(){
        return getVideoFrameDropRate();
    }

    public float GetAudioFrameDropRate(){
        return getAudioFrameDropRate();
    }

    public void setErrorCallback(Callback callback){
        // This one callback serves all four Callback methods, not only errors; passing null
        // silences them all.
        mCallback = callback;
    }

    public interface Callback{
        public void onCallback(int callType, String msg);
        public String getWhiteListFilePath();
        public void onRecordStop();
        public int startLuyoucap();
    }

    //From so .
    private native int setJavaObject();
    /**
     * Bound at run time to functions in the library loaded by the static block below.
     */
    private native int setParam(String key, String value);
    private native int start(int width, int height);
    private native int stop();
    private native void SetHideMode(boolean hideMode);
    private native boolean isRecording();
    private native int supportUhd();
    private native int support();
    private native boolean isPaused();
    private native int getDuration();
    private native int pause();
    private native int resume();
    private native long getSendBitrate();
    private native long[] testUploadSpeed(String url, int timeoutMS);
    private native float getVideoFrameDropRate();
    private native float getAudioFrameDropRate();
    private native int parseVideoParams(String videoParams);

    /**
     * Called only from the recorder threads' callbacks set up above.
     */
    private native int writeVideoData(ByteBuffer data, int len, int metaData);
    private native int writeAudioData(byte[] data, int len);

    static {
        // Runs at class initialization, so the library is loaded before any native method can be
        // called; if loading fails, System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("luyou");
    }
}
