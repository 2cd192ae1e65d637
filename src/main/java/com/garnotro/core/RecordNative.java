/*
 * Declares the native entry points that RecordManager and the recorders call to configure, feed
 * and stop the encoder and pusher. Events travel the other way once the constructor calls
 * setJavaObject; native code then calls the private methods below, most of which forward to the
 * owning RecordManager.
 */
package com.garnotro.core;

import java.nio.ByteBuffer;

/**
 * JNI bridge to the zaldato library. The private callback methods have no Java callers; they are
 * there for native code to invoke on the object registered by setJavaObject, so their names and
 * signatures must stay as they are.
 */
public class RecordNative {

    static {
        // Runs when the class is first initialized, before the constructor can call setJavaObject;
        // a missing library fails with UnsatisfiedLinkError there.
        System.loadLibrary("zaldato");
    }
     public native void  setWaterMarkData(byte[] b, int stride,int w,int h,int fmt);

     public native void setHideModeBg(byte[] b, int stride,int w,int h,int fmt);

    /**
     * RecordManager treats any non-zero return as a failed start.
     */
    public native int start(int format, int srcX, int srcW,int srcH,int dstX,int dstW,int dstH,int framerate,int bitrate,boolean audioEnable, boolean isLive, boolean toFile, String filePath);
    
    public native int stop();
    
    public native float getVideoFrameDropRate();
    public native float getAudioFrameDropRate();
    public native long getSendRate();
    public native int setVideoWidthStride(int stride);
    public native int inputVideoData(ByteBuffer buffer, int length, long timestamp);
    /**
     * Called by AudioRecorder with raw PCM bytes and a millisecond timestamp.
     */
    public native int inputAudioData(byte[] buffer, int length, long timestamp);
    public native int setExVideo(int id, boolean enable);
    public native int inputExVideoData(int id,long pts, int stride, int width,int b_key_frame,int format, int bytes, int ali_stride, int ali_width);
    private native int setJavaObject();
    public native int restartEnc(int videoRotate,int width, int height, int bitrate);
    public native void setHideMode(boolean mode);
    public native long[] upSpeedTest(String dfsPath, int timeMS);

    /**
     * Target of every forwarded callback; set once in the constructor.
     */
    private RecordManager recordManager;
    public  RecordNative(RecordManager recordManager){
        this.recordManager = recordManager;
        // Registers this object with native code so callbacks can reach it; it runs inside
        // RecordManager's constructor.
        setJavaObject();
    }

    /**
     * Native code obtains the push URL here, which RecordManager takes from its listener.
     */
    private String getLiveUrl() {
        return recordManager.getLiveUrl();
    }
    
    /**
     * 已连接上服务器的回调函数
     */
    private void onConnected() {
        recordManager.onConnected();
    }
    
    private void onStreaming() {
        recordManager.onStreaming();
    }
    
    /**
     * 已断开但尝试重连的回调函数
     */
    private void onDisconnectedAndWillTryReconnect() {
        recordManager.onDisconnectedAndWillTryReconnect();
    }

    /**
     * 已断开连接的回调函数
     */
    private void onDisconnected() {
        recordManager.onDisconnected();
    }

    /**
     * 已重新连接上服务器的回调函数
     */
    private void onReconnected() {
        recordManager.onReconnected();
    }

    /**
     * 无图像包推送的回调函数
     */
    private void onNotPushVideoPacket() {

    } 

    private void onNotPushAudioPacket() {

    }

    private void onVideoPacketDropout() {
        recordManager.onVideoPacketDropout();
    }

    private void onAudioPacketDropout() {
        recordManager.onAudioPacketDropout();
    }

    private void onError() {
        recordManager.onError();
    }

    /**
     * Passes native upload-speed reports to RecordManager, which hands them to the listener.
     */
    private void onUpdateUpSpeed(long upSpeed, int upError) {
        recordManager.onUpdateUpSpeed(upSpeed, upError);
    }
}
