/*
 * Bridges Java to the native "encliveplay" library. start and stop bracket a session,
 * inputVideoData and inputAudioData pass captured buffers with millisecond pts, and the drop-rate
 * and speed-test calls query native state. The constructor hands this object to native through
 * setJavaObject. The private methods forward each event, and the request for the live URL, to the
 * owning IPCamera, which relays them to its listener.
 */
package com.zaldato.ipcamera;

public class IPCameraNative {

    static {
        System.loadLibrary("encliveplay");
    }

    /**
     * ipCamera is assigned before setJavaObject, so it is already set when native receives this
     * object; the returned status is not checked.
     */
    public IPCameraNative(IPCamera ipCamera){
        this.ipCamera = ipCamera;
        setJavaObject();
    }

    private IPCamera ipCamera;

    private String getLiveUrl(){
        return this.ipCamera.getLiveUrl();
    }

    private void onConnected(){
        this.ipCamera.onConnected();
    }

    private void onDisconnectedAndWillTryReconnect(){
        this.ipCamera.onDisconnectedAndWillTryReconnect();
    }

    private void onDisconnected(){
        this.ipCamera.onDisconnected();
    }

    private void onReconnected(){
        this.ipCamera.onReconnected();
    }

    private void onNotPushAudioPacket(){
        this.ipCamera.onNotPushAudioPacket();
    }

    private void onVideoPacketDrapout(){
        this.ipCamera.onVideoPacketDrapout();
    }

    private void onAudioPacketDrapout(){
        this.ipCamera.onAudioPacketDrapout();
    }

    private void onError(){
        this.ipCamera.onError();
    }

    public native float getVideoFrameDropRate();

    public native float getAudioFrameDropRate();

    public native long[] upSpeedTest(String videoUrl, int waitTime);

    private native int setJavaObject();

    /**
     * IPCamera treats any nonzero result as failure and rolls back.
     */
    public native int start(int cameraWidth, int cameraHeight,
                            int videoRotate,
                            int liveWidth, int liveHeight,
                            int videoFramerate, int videoBitrate,
                            boolean audioEnable);

    public native int inputVideoData(byte[] data, int size, long pts);

    public native int inputAudioData(byte[] data, int size, long pts);

    public native int stop();
}
