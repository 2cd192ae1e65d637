/*
 * Runs a live camera push. A lazily created singleton holds the settings and passes encoder setup
 * to IPCameraNative. It starts VideoRecorder, and AudioRecorder when audio is enabled, with one
 * shared start time. It also relays native connection events to an IPCameraListener. Callers set
 * the listener, holder and params, then call start(). start_i derives size order, rotation and
 * default bitrate and framerate, then starts native, then video, then audio; a failure anywhere is
 * rolled back with stop_i. stop_i zeroes bitrate and framerate, so each later start recomputes
 * defaults unless the setters are called again. Surface and native error callbacks stop the
 * session under the instance lock.
 */
package com.zaldato.ipcamera;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

public class IPCamera implements SurfaceHolder.Callback {

    private final static String TAG = "IPCamera";

    /**
     * Created only after a camera check passes.
     */
    private static IPCamera instance;
    private boolean isStarted = false;
    private IPCameraListener listener;

    /**
     * Selects the size from IPCameraInfo and the camera in VideoRecorder; value 2 gives 270-degree
     * rotation in landscape.
     */
    private int cameraType;
    private boolean audioEnable;
    private int cameraOrientation;
    /**
     * Own copy filled by setParams; adaptConfig rewrites width and height in place.
     */
    private IPCameraSize liveSize;

    /**
     * Zero or negative means adaptConfig picks a default from the live size.
     */
    private int videoFramerate;
    private int videoBitrate;

    private int videoRotate;

    /**
     * Wall-clock milliseconds captured after native start; the base for both audio and video pts.
     */
    private long startTime;

    /**
     * start_i refuses to run while this is null; cleared when the surface is destroyed.
     */
    private SurfaceHolder holder = null;

    private IPCameraInfo info;

    private IPCameraNative ipCameraNative;

    private VideoRecorder videoRecorder;
    private AudioRecorder audioRecorder;

    private IPCamera(){
        this.liveSize = new IPCameraSize();
        this.info = IPCameraInfo.getInstance();
        this.ipCameraNative = new IPCameraNative(this);
        this.videoRecorder = new VideoRecorder(ipCameraNative);
        this.audioRecorder = new AudioRecorder(ipCameraNative);
    }

    /**
     * Opens camera 0 on every call, so it returns null whenever the camera is unavailable, even if
     * the instance already exists.
     */
    public static IPCamera getInstance(){
        if(!checkCameraAuthorization()){
            return null;
        }
        if(instance == null){
            instance = new IPCamera();
        }
        return instance;
    }

    public boolean isStart(){
        return this.isStarted;
    }

    public void setListener(IPCameraListener listener){
        this.listener = listener;
    }

    /**
     * Registers this object for surface callbacks so surface loss stops the session.
     */
    public void setHolder(SurfaceHolder holder){
        this.holder = holder;
        holder.addCallback(this);
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int type){
        this.cameraType = type;
    }

    public boolean getCameraFlashON() {
        return this.videoRecorder.getCameraFlashON();
    }

    public void setCameraFlashON(boolean flashON) {
        this.videoRecorder.setCameraFlashON(flashON);
    }

    public boolean checkAudioAuthorization(){
        return audioRecorder.checkAuthorization();
    }

    /**
     * Any exception from Camera.open, such as denied permission or a busy camera, yields false.
     */
    public static boolean checkCameraAuthorization(){
        try {
            Camera camera = Camera.open(0);
            if(camera != null){
                camera.release();
                return true;
            }
        }
        catch (Exception e){
            Log.e(TAG, "checkAuthorization err :" + e.getMessage());
        }

        return false;
    }

    /**
     * Copies width and height so later changes to the caller's object have no effect.
     */
    public void setParams(boolean audioEnable, int cameraType, int cameraOrientation, IPCameraSize liveSize){
        Log.i(TAG, "audioEnable = " + audioEnable +
                ", cameraType = " + cameraType +
                ", cameraOrientation = " + cameraOrientation +
                ", size = " + liveSize.width + "x" + liveSize.height);

        this.audioEnable = audioEnable;
        this.cameraType = cameraType;
        this.cameraOrientation = cameraOrientation;
        this.liveSize.width = liveSize.width;
        this.liveSize.height = liveSize.height;
    }


    /**
     * Used only by the next start, and only if it stays positive until then.
     */
    public void setVideoFramerate(int framerate) {
        this.videoFramerate = framerate;
    }

    public void setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
    }

    /**
     * Also pushes the value to a running VideoRecorder.
     */
    public void changeVideoFramerate(int framerate) {
        this.videoFramerate = framerate;

        if(isStart()){
            this.videoRecorder.setFramerate(framerate);
        }
    }

    public void changeVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;

        isStart();
    }

    /**
     * Example: 640x480 portrait gives width 640, height 480, rotation 0, bitrate 800000 and
     * framerate 12; landscape with cameraType 2 gives width 480, height 640 and rotation 270.
     */
    private void adaptConfig(){
        int min_size = Math.min(this.liveSize.width, this.liveSize.height);
        int max_size = Math.max(this.liveSize.width, this.liveSize.height);

        if(this.cameraOrientation == Configuration.ORIENTATION_PORTRAIT){
            this.liveSize.width = max_size;
            this.liveSize.height = min_size;

            this.videoRotate = 0;
        }
        else{
            this.liveSize.width = min_size;
            this.liveSize.height = max_size;

            if(this.cameraType == 2){
                this.videoRotate = 270;
            }
            else{
                this.videoRotate = 90;
            }
        }

        // Tiers use the shorter side; for example 360 falls in the 360 tier and gets 600000.
        if(this.videoBitrate <= 0){
            if(min_size >= 720){
                this.videoBitrate = 2000000;
            }
            else if(min_size >= 640){
                this.videoBitrate = 1000000;
            }
            else if(min_size >= 540){
                this.videoBitrate = 900000;
            }
            else if(min_size >= 450){
                this.videoBitrate = 800000;
            }
            else if(min_size >= 360){
                this.videoBitrate = 600000;
            }
            else if(min_size >= 270){
                this.videoBitrate = 500000;
            }
            else{
                this.videoBitrate = 300000;
            }
        }

        // The shorter side maps to 12 fps from 450 up, 13 from 360, 14 from 270 and 15 below that.
        if(this.videoFramerate <= 0){
            if(min_size >= 720){
                this.videoFramerate = 12;
            }
            else if(min_size >= 640){
                this.videoFramerate = 12;
            }
            else if(min_size >= 540){
                this.videoFramerate = 12;
            }

            else if(min_size >= 450){
                this.videoFramerate = 12;
            }
            else if(min_size >= 360){
                this.videoFramerate = 13;
            }
            else if(min_size >= 270){
                this.videoFramerate = 14;
            }
            else{
                this.videoFramerate = 15;
            }
        }
    }

    /**
     * Forces the next adaptConfig to choose defaults again.
     */
    private void resetConfig(){
        this.videoBitrate = 0;
        this.videoFramerate = 0;
    }

    /**
     * The order is native encoder, start time, video, then audio; false from any step leaves
     * earlier steps running for the caller to undo.
     */
    private boolean start_i(){

        Log.i(TAG, "IPCamera start_i.");

        if(this.holder == null){
            return false;
        }

        adaptConfig();

        // Capture size comes from the camera type, not from liveSize; both sizes go to native.
        IPCameraSize cameraSize = info.getCameraSize(this.cameraType);

        //pre set
        if (ipCameraNative.start(cameraSize.width, cameraSize.height, videoRotate,
                liveSize.width, liveSize.height, videoFramerate, videoBitrate, audioEnable) != 0) {
            Log.e(TAG, "IPCameraNative start failed.");
            return false;
        }

        // Taken after native start so the first pts values from both recorders are near zero.
        startTime = System.currentTimeMillis();

        //start
        if(!videoRecorder.start(this.cameraType, this.cameraOrientation, cameraSize, videoFramerate, this.holder, startTime)){
            return false;
        }

        if(audioEnable){
            // Fails only if an earlier audio capture was never stopped.
            if(!audioRecorder.start(startTime)){
                return false;
            }
        }

        return true;
    }

    private void stop_i(){
        Log.i(TAG, "IPCamera stop_i.");

        videoRecorder.stop();
        audioRecorder.stop();

        ipCameraNative.stop();

        resetConfig();
    }

    /**
     * A failed start is undone with stop_i without notifying the listener; on success isStarted is
     * set before onStarted is called, so the listener must already be set.
     */
    public boolean start(){

        Log.i(TAG, "IPCamera start.");

        if(isStart()){
            Log.i(TAG, "IPCamera running now.");
            return false;
        }

        if(start_i()) {
            isStarted = true;
            listener.onStarted();
            return true;
        }
        else{
            stop_i();
        }

        return false;
    }

    /**
     * Notifies onStoped even when nothing was running; isStarted is cleared first so callbacks
     * arriving during shutdown see the session as stopped.
     */
    public void stop(){
        Log.i(TAG, "IPCamera stop.");

        isStarted = false;
        stop_i();
        listener.onStoped();
    }

    public boolean restart(){
        Log.i(TAG, "IPCamera restart.");

        stop();
        return start();
    }

    public float getVideoFrameDropRate() {
        return ipCameraNative.getVideoFrameDropRate();
    }

    public float getAudioFrameDropRate() {
        return ipCameraNative.getAudioFrameDropRate();
    }

    public long[] upSpeedTest(String videoUrl, int waitTime){
        return ipCameraNative.upSpeedTest(videoUrl, waitTime);
    }

    /**
     * The new holder is remembered even when idle, so a later start can use it.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged.");

        synchronized (this) {
            this.holder = holder;

            if(isStart()){
                videoRecorder.surfaceChanged(holder, format, width, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated.");
    }

    /**
     * Stops a running session first, because capture needs the surface; a later start fails until
     * a holder is supplied again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed.");

        synchronized (this) {
            if(isStart()){
                stop();
            }

            this.holder = null;
        }
    }

    /**
     * Asked for by native through IPCameraNative; the listener supplies the push URL.
     */
    public String getLiveUrl(){
        return this.listener.getLiveUrl();
    }

    public void onConnected(){
        Log.i(TAG, "onConnected.");

        listener.onConnected();
    }

    /**
     * Reconnect attempts are only logged; the session keeps running.
     */
    public void onDisconnectedAndWillTryReconnect(){
        Log.w(TAG, "onDisconnectedAndWillTryReconnect.");
    }

    /**
     * Stops before notifying, so the listener sees onStoped and then onDisconnected.
     */
    public void onDisconnected(){
        Log.i(TAG, "onDisconnected.");

        synchronized (this) {
            if(isStart()){
                stop();
            }

            listener.onDisconnected();
        }
    }

    public void onReconnected(){
        Log.w(TAG, "onReconnected.");
    }

    /**
     * A missing audio push ends the session the same way as a disconnect.
     */
    public void onNotPushAudioPacket(){
        Log.e(TAG, "onNotPushAudioPacket.");

        synchronized (this) {
            if(isStart()){
                stop();
            }

            listener.onNotPushAudioPacket();
        }
    }

    /**
     * Dropouts are only reported; the session continues.
     */
    public void onVideoPacketDrapout(){
        Log.e(TAG, "onPacketDrapout.");

        listener.onVideoPacketDrapout();
    }

    public void onAudioPacketDrapout(){
        Log.e(TAG, "onPacketDrapout.");

        listener.onAudioPacketDrapout();
    }

    /**
     * Stops and then notifies, under the same lock as the surface callbacks.
     */
    public void onError(){
        Log.e(TAG, "onError.");

        synchronized (this) {
            if(isStart()){
                stop();
            }

            listener.onError();
        }
    }

}
