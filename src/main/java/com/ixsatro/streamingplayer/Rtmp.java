/*
 * Wraps a native RTMP player library, loaded when the class initializes, behind a lazily created
 * shared instance whose constructor starts the native engine. State changes enter through the
 * static onStateChanged and go to whichever listener is registered on that shared instance.
 */
package com.ixsatro.streamingplayer;

public class Rtmp {
    public static final String TAG = "Rtmp";
    public OnStateChangedListener mListener;
    private static Rtmp sInstance = null;

    static{
        // The library must be loaded before any native method runs, including nativeInitEngine in
        // the constructor.
        System.loadLibrary("rtmpplayer");
    }

    private native void nativeInitEngine();
    public native void nativeStartThread();
    public native void nativeFinitEngine();
    public native void nativeSeekBuBuffer(float time);
    public native float nativeGetCurrentPosition();
    public native float nativeGetAudioPosition();
    public native float nativeGetVideoPosition();

    public native float nativeGetDuration();
    public native void nativePlay();
    public native void nativePause();
    public native long nativeGetEngineState();
    public native void nativeSeek(float time);
    public native int nativeIsPlaying();
    public native void nativeSetScreenMode(int mode);
    public native int nativeGetAudioSamplerate();
    public native int nativeGetAudioChannels();
    public native  int nativeGetAudioBuffer(byte audioStream[], int index);
    public native void nativeClearEngineStateQueue();
    public native int nativeConnect(String mUrl, int resume);
    public native void nativeDisConnect();

    public static Rtmp getRtmpInstance() {
        // The class lock makes racing first callers create only one instance.
        synchronized (Rtmp.class) {
            if (sInstance == null) {
                sInstance = new Rtmp();
            }
        }
        return sInstance;
    }
    public interface OnStateChangedListener {
        void onStateChanged(int state, int errorCode);
    }

    /**
     * Each new Rtmp initializes the engine again, yet onStateChanged only reaches the shared
     * instance's listener.
     */
    public Rtmp(){
        nativeInitEngine();
        mListener = null;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener){
        mListener = listener;
    }

    /**
     * When no shared instance exists yet, this call creates one and so initializes the engine;
     * with no listener set, the state and error code are dropped.
     */
    public static void onStateChanged(int state, int errorCode){
        if (getRtmpInstance().mListener != null){
            getRtmpInstance().mListener.onStateChanged(state, errorCode);
        }
    }
}
