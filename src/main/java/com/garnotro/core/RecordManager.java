/*
 * Singleton that configures and runs a MediaProjection capture session for live pushing or file
 * recording. It owns one RecordNative, VideoRecorder and AudioRecorder, and both recorders share
 * the same native bridge. start() derives size, bitrate and framerate, starts native code, loads
 * the overlay bitmaps, then starts video and optional audio capture; it tears everything down
 * through stop_i if a step fails. Native events reach the on* methods through RecordNative, which
 * update isConnected, stop the session on fatal events and forward to the RecordListenner. A
 * listener must be set before start(), because start and the callbacks call it without a null
 * check.
 */
package com.garnotro.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

public class RecordManager {
    private static final String TAG = "luyou";
    private static final boolean DEBUG = true;
    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static RecordManager instance = null;
    private RecordNative recordNative;
    private RecordListenner listener;
    private VideoRecorder videoRecorder;
    private AudioRecorder audioRecorder;
    private String definition;//推流视频质量
    private int width;
    private int height;
    private int videoBitrate;//视频推流码率
    private int videoFramerate;//视频推流帧率
    private int rotate;
    private boolean bLive;
    /**
     * start() passes this flag to native start and only launches AudioRecorder when it is true.
     */
    public  boolean audioEnable; //推流时音频录制状态：true-录制 false-禁止录制
    private boolean bRecord;
    public String filePath; //视频保存路径
    /**
     * Image paths decoded and handed to native code by start(), after native start succeeds; a
     * null path skips that image.
     */
    String waterMarkfile;
    String hideModeBgfile;
    private int videoRotate;
    private boolean bHideMode;

    public void setWaterMarkfile(String file){
        waterMarkfile = file;
    }
    public void sethideModeBgfile(String file){
        hideModeBgfile = file;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void setWaterMarkData(){
        if(waterMarkfile == null) return;
        Bitmap bmp = BitmapFactory.decodeFile(waterMarkfile);
        if(bmp == null) {
            Log.d(TAG,"bitmap is null " );
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buffer);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        byte[] b = buffer.array();
        int stride = b.length / h;
        recordNative.setWaterMarkData(b, stride,w,h,6);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void setHideModeBgData(){
        if(hideModeBgfile== null) return;
        Bitmap bmp = BitmapFactory.decodeFile(hideModeBgfile);
        if(bmp == null) {
            Log.d(TAG,"bitmap is null " );
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buffer);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        byte[] b = buffer.array();
        int stride = b.length / h;
        recordNative.setHideModeBg(b, stride, w, h, 6);
    }

    /**
     * isStart is set only when start() fully succeeds and is cleared by stop(); isConnected
     * follows the native connect and disconnect callbacks.
     */
    private boolean isStart;
    private boolean isPause;
    private boolean isConnected;
    private SurfaceHolder holder;//surfaceView

    /**
     * RecordManager的构造函数
     */
    private RecordManager() {
        Log.i(TAG, "IPCamera 2016071101 @ Example Media Co.");
        isStart = false;
        isPause = false;
        isConnected = false;
        holder = null;
        recordNative = new RecordNative(this);
        videoRecorder = new VideoRecorder(recordNative);
        audioRecorder = new AudioRecorder(recordNative);
    }

    /**
     * getInstance方法，返回RecordManager实例
     * @return RecordManager实例
     */
    public static RecordManager getInstance() {
        if (null == instance) {
            instance = new RecordManager();
        }
        return instance;
    }

    /**
     * 获取当前录制时间
     * @return 当前录制时间
     */
    public long getRecordTime() {
        // videoRecorder is assigned in the constructor, so this returns the video side's record
        // time.
        if (null != videoRecorder) {
            return videoRecorder.GetRecordTime();
        }
        return 0;
    }

    /**
     * 判断是否正在处于录制状态
     * @return 录制状态返回true, 非录制状态返回false
     */
    public boolean isStart() {
        return isStart;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setListener(RecordListenner listener) {
        this.listener = listener;
    }

    /**
     * Briefly opens the microphone; see AudioRecorder.checkAuthorization for the 5-second wait and
     * the success rule.
     */
    public boolean checkAudioAuthorization() {
        return audioRecorder.checkAuthorization();
    }

    public void setExVideo(int id, boolean enable) {
        videoRecorder.setExVideo(id, enable);
    }

    public void inputExVideoData(int codecID, long timestamp,int width,int height,int sps_len,int pps_len,int b_key_frame,int data_len,int fmt) {
        videoRecorder.inputExVideoData( codecID, timestamp ,width, height,sps_len,pps_len, b_key_frame, data_len, fmt);
    }
    public int getVideoFramerate() {
        return videoFramerate;
    }

    /**
     * Also written straight into the video recorder. A positive value survives adaptConfig, but
     * stop_i's resetConfig zeroes it, so it lasts only for one session.
     */
    public void setVideoFramerate(int videoFramerate) {
        this.videoFramerate = videoFramerate;
        videoRecorder.framerate = videoFramerate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    /**
     * Like the framerate, a positive value overrides the table in adaptConfig for the next session
     * only.
     */
    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setAudioEnable(boolean enable){
        audioEnable = enable;
    }

    /**
     * 设置ipc的清晰度，"fd"标清，“sd”高清，“hd”超清，“uhd”蓝光。
     * @param scale 支持“fd”， “sd”， “hd”，“uhd”。
     */
    public void setDefinition(String scale) {
        this.definition = scale;
    }

    /**
     * ipc录制直播
     * @param enable
     */
    public void setLive(boolean enable) {
        // Live pushing and file recording exclude each other: bRecord is always the opposite of
        // bLive.
        bLive = enable;
        bRecord = !enable;

    }
    /**
     * ipc开启/关闭隐私模式
     * @param hideMode ： 开启隐私模式
     */
    public void setHideMode(boolean hideMode) {
        // Hide mode is forwarded to the video recorder and to native code; start() calls this with
        // false, so each session begins with hide mode off.
        bHideMode = hideMode;
        if (audioRecorder != null) {
        }
        Log.e(TAG, "vaaa " + hideMode);
            if (videoRecorder != null) {
               Log.e(TAG, "video set hidemode " + hideMode);
               videoRecorder.setHideMode(hideMode);
            }
        Log.i(TAG, "hidemode "+ hideMode);
        recordNative.setHideMode(hideMode);
        return ;
    }

    public void setRecordFilePath(String path) {
        this.filePath = path;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public boolean getMute() {
        return audioRecorder.isMute;
    }

    public void setMute(boolean mute) {
        // Writes the recorder's public field directly, with the same effect as
        // AudioRecorder.setMute.
        audioRecorder.isMute = mute;
    }

    // 根据清晰度设置视频大小，并按需设置码率和帧率
    private void adaptConfig() {
        if (definition.equals("fd")) {
            width  = 270;
            height = 480;
        } else if (definition.equals("sd")) {
            width  = 360;
            height = 640;
        } else if (definition.equals("hd")) {
            width  = 480;
            height = 854;
        } else if (definition.equals("uhd")) {
            width  = 720;
            height = 1280;
        }

        if ((rotate == 90) || (rotate == 270)) {
            // XOR swap for landscape rotations: with width 360 and height 640, width becomes
            // 360^640, height becomes 640^(360^640) = 360, then width becomes (360^640)^360 = 640.
            width = width ^ height;
            height = height ^ width;
            width = width ^ height;
        }

        Log.d(TAG, definition+"width:"+width+"height:"+height);

        // Bitrate and framerate follow the shorter edge and are filled in only when not already
        // positive. Example: "sd" gives 360×640, edge 360, so 600000 bps and 13 fps; "hd" gives
        // edge 480, so 800000 bps and 12 fps.
        int edge = Math.min(width, height);
        if (0 >= videoBitrate) {
            if (edge >= 720) {
                videoBitrate = 2000000;
            } else if (edge >= 640) {
                videoBitrate = 1000000;
            } else if (edge >= 540) {
                videoBitrate = 900000;
            } else if (edge >= 450) {
                videoBitrate = 800000;
            } else if (edge >= 360) {
                videoBitrate = 600000;
            } else if (edge >= 270) {
                videoBitrate = 500000;
            } else {
                videoBitrate = 300000;
            }
        }
        if (0 >= videoFramerate) {
            if (edge >= 720) {
                videoFramerate = 12;
            } else if (edge >= 640) {
                videoFramerate = 12;
            } else if (edge >= 540) {
                videoFramerate = 12;
            } else if (edge >= 450) {
                videoFramerate = 12;
            } else if (edge >= 360) {
                videoFramerate = 13;
            } else if (edge >= 270) {
                videoFramerate = 14;
            } else {
                videoFramerate = 15;
            }
        }
    }

    /**
     * Clears both values so that the next adaptConfig derives them again from the edge table.
     */
    private void resetConfig() {
        videoBitrate = 0;
        videoFramerate = 0;
    }
    
    // 开始直播
    public boolean start(MediaProjection projection) {

        Log.i(TAG, "IPCamera start.");
        // A second start() while running returns false without touching the session.
        if (isStart()) {
            Log.i(TAG, "IPCamera running now.");
            return false;
        }

        Log.i(TAG, "IPCamera start_i.");
        // Must run before native start, which receives the computed width, height, framerate and
        // bitrate.
        adaptConfig();
        setHideMode(false);
        if(DEBUG) Log.d(TAG, "start_i audioEnable:" + audioEnable);

        // Width and height are passed as both source and destination size; any non-zero result
        // counts as failure.
        int ret = recordNative.start(6,0,width,height,0,width,height,videoFramerate,videoBitrate, audioEnable, bLive, bRecord, filePath);
        if(ret != 0){
            Log.e(TAG, "recordNative start failed.");
            stop_i();
            return false;
        }
        // Overlay images are loaded only after native start has succeeded.
        setWaterMarkData();
        setHideModeBgData();

        // A failure here or in audio start runs stop_i, which stops video, audio and native code
        // together.
        if (!videoRecorder.start(videoFramerate, width, height,projection)) {
            stop_i();
            return false;
        }
        if(DEBUG) Log.d(TAG, "audioEnable:" + audioEnable);
        if (audioEnable && (!audioRecorder.start())) {
            stop_i();
            return false;
        }
        // Forwards the video side's start time to the audio recorder, which pushes no audio until
        // that time is set.
        videoRecorder.setCallBack(new VideoRecorder.StartTimeCallBack() {
            @Override
            public void setStartTime(long startTime) {
                audioRecorder.setStartTime(startTime);
            }
        });
        // Set only after every step has succeeded, so a failed start leaves isStart false and a
        // later stop() does nothing.
        isStart = true;
        listener.onStarted();

        return true;
    }

    /**
     * Teardown shared by failed starts and stop(); it does not change isStart or notify the
     * listener.
     */
    private void stop_i() {
        Log.i(TAG, "IPCamera stop_i.");
        videoRecorder.stop();
        audioRecorder.stop();
        recordNative.stop();
        resetConfig();
    }

    /**
     * 停止直播
     */
    public synchronized void stop() {
        Log.i(TAG, "IPCamera stop.");
        if (!isStart) {
            return;
        }
        isStart = false;
        stop_i();
        listener.onStopped();
    }
    
    /**
     * 暂停推流和录制
     */
    public void pause() {
        Log.i(TAG, "IPCamera pause.");
        // Neither pause() nor resume() checks isStart; isPause is set before the recorders pause
        // and cleared after they resume.
        isPause = true;
        videoRecorder.pause();
        audioRecorder.pause();
    }

    /**
     * 恢复推流和录制
     */
    public void resume() {
        Log.i(TAG, "IPCamera resume.");
        videoRecorder.resume();
        audioRecorder.resume();
        isPause = false;
    }

    public float getVideoFrameDropRate() {
        // Reports 1, meaning every frame counts as dropped, while not connected instead of
        // querying native code.
        if (!isConnected) {
            return 1;
        }
        return recordNative.getVideoFrameDropRate();
    }

    public float getAudioFrameDropRate() {
        if (!isConnected) {
            return 1;
        }
        return recordNative.getAudioFrameDropRate();
    }

    public long getSendRate() {
        return recordNative.getSendRate();
    }

    public long[] upSpeedTest(String url, int testTimeMS) {
        return recordNative.upSpeedTest(url, testTimeMS);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 回调函数

    /**
     * 获取直播地址的回调函数
     * @return 直播地址
     */
    public String getLiveUrl() {
        // Native code asks for the push URL through RecordNative.getLiveUrl; the answer comes from
        // the listener.
        return listener.getLiveUrl();
    }

    
    /**
     * 已连接上服务器的回调函数
     */
    public void onConnected() {
        Log.i(TAG, "onConnected.");
        isConnected = true;
        listener.onConnected();
    }

    public void onStreaming() {
        Log.i(TAG, "onStreaming");
        listener.onStreaming();
    }

    /**
     * 断开且尝试连接的回调函数
     */
    public void onDisconnectedAndWillTryReconnect() {
        // Only marks the link as down; the session keeps running and the listener is not told.
        Log.w(TAG, "onDisconnectedAndWillTryReconnect.");
        isConnected = false;
    }

    /**
     * 已断开连接的回调函数
     */
    public void onDisconnected() {
        Log.i(TAG, "onDisconnected.");
        isConnected = false;
        // The session is stopped before the listener hears of the disconnect, both under the
        // manager's lock.
        synchronized (this) {
            if (isStart()) {
                stop();
            }
            listener.onDisconnected();
        }
    }

    /**
     * 已重新连接上服务器的回调函数
     */
    public void onReconnected() {
        Log.w(TAG, "onReconnected.");
        isConnected = true;
    }

    /**
     * 无图像包推送的回调函数
     */
    public void onNotPushVideoPacket() {
        Log.e(TAG, "onNotPushVideoPacket.");
        // Stops the session without notifying the listener.
        synchronized (this) {
            if (isStart()) {
                stop();
            }
        }
    }

    public void onNotPushAudioPacket() {
        Log.e(TAG, "onNotPushAudioPacket.");
        // Stops the session, then notifies the listener, under the same lock.
        synchronized (this) {
            if (isStart()) {
                stop();
            }
            listener.onNotPushAudioPacket();
        }
    }

    public void onVideoPacketDropout() {
        Log.e(TAG, "onVideoPacketDropout.");
        listener.onVideoPacketDropout();
    }

    public void onAudioPacketDropout() {
        Log.e(TAG, "onAudioPacketDropout.");
        listener.onAudioPacketDropout();
    }

    /**
     * 发生错误的回调函数
     */
    public void onError() {
        Log.e(TAG, "onError.");
        // A native error ends the session, and the listener then receives onError.
        synchronized (this) {
            if (isStart()) {
                stop();
            }
            listener.onError();
        }
    }


    public void onUpdateUpSpeed(long upSpeed, int upError) {
        // The second value is passed on as the listener's delay parameter.
        listener.onUpdateUpSpeed(upSpeed, upError);
    }

}
