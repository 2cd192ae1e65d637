/*
 * Declares the native entry points of the zaldato library and holds a Listener that the private
 * callback methods forward to. The natives start and stop an encoder, restart it with new
 * settings, feed video and audio buffers with timestamps, run an upload speed test and read send
 * and drop statistics. The static initializer loads the library when the class is initialized, so
 * it is loaded before any native method can run. Three callbacks, onUpdateUpSpeed,
 * onDisconnectedAndWillTryReconnect and onReconnected, have empty bodies and reach no listener.
 */
package com.zaldato.jniwrap;

/**
 * Bridge to the "zaldato" native library. The private getLiveUrl and on... methods have no Java
 * callers here; they forward to the listener.
 */
public class ZaldaToNative {
    /**
     * Java层播放器回调,把消息传递给ui层
     */
    public interface Listener {
        String getLiveUrl();

        void onConnected();

        void onStreaming();

        void onDisconnected();

        void onNotPushVideoPacket();

        void onNotPushAudioPacket();

        void onVideoPacketDropout();

        void onAudioPacketDropout();

        void onError();
    }

    private Listener listener;

    /**
     * listener is assigned before nativeSetJavaObject is called. Every forwarding callback
     * dereferences it, so a null listener makes them throw NullPointerException.
     */
    public ZaldaToNative(Listener listener) {
        this.listener = listener;

        nativeSetJavaObject();
    }

    /**
     * ZaldaToCamera calls this with action 1, the surface size equal to the output size and
     * rotation 0, and treats any nonzero return as failure.
     */
    public native
    int nativeStart(int action, int width, int surfaceWidth, int surfaceHeight, int surfaceRotation, int outWidth, int outHeight, int framerate,
                    int videoBitrate, boolean isAudioOpen, boolean isTransports, boolean isRecord, String fileName);

    public native
    int nativeStop();

    public native
    int nativeRestartEnc(int width, int height, int frameRate, int videoBitrate);

    public native
    int nativeInputVideoData(byte[] data, int size, long pts);

    public native
    int nativeInputVideoData2(Object data, int size, long pts);

    public native
    int nativeInputAudioData(byte[] data, int size, long pts);

    public native
    int nativeSetJavaObject();

    public native
    long nativeUpSpeedTest(String url, int maxTestSec);

    public native
    long nativeGetSendRate();

    public native
    float nativeGetVideoFrameDropRate();

    public native
    float nativeGetAudioFrameDropRate();

    private String getLiveUrl() {
        return listener.getLiveUrl();
    }

    private void onUpdateUpSpeed(long total, int kbps) {
    }

    private void onConnected() {
        listener.onConnected();
    }

    private void onStreaming() {
        listener.onStreaming();
    }

    private void onDisconnectedAndWillTryReconnect() {
    }

    private void onDisconnected() {
        listener.onDisconnected();
    }

    private void onReconnected() {
    }

    private void onNotPushVideoPacket() {
        listener.onNotPushVideoPacket();
    }

    private void onNotPushAudioPacket() {
        listener.onNotPushAudioPacket();
    }

    private void onVideoPacketDropout() {
        listener.onVideoPacketDropout();
    }

    private void onAudioPacketDropout() {
        listener.onAudioPacketDropout();
    }

    private void onError() {
        listener.onError();
    }

    static {
        System.loadLibrary("zaldato");
    }
}
