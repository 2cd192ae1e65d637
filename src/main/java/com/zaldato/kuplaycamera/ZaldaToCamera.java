/*
 * Drives a camera-and-microphone push session as a lazily created singleton that is the listener
 * of the audio recorder, the GL capture, the native pusher and the GPU image pipeline. GPUImage2
 * reports surface creation and textures; onDraw throttles textures to the frame rate before
 * handing them to the GL capture, which returns I420 frames through onPreviewFrame for the native
 * pusher. Audio buffers arrive through onOutputAudioBuffer and get timestamps from a sample count
 * kept near the same wall clock. Frames and audio are forwarded only between start and stop and
 * while not paused. setGLSurfaceView must run before any preview, camera, filter or watermark
 * method, because those dereference mGPUImage2.
 */
package com.zaldato.kuplaycamera;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.Surface;

import com.zaldato.GLTextureView;
import com.zaldato.ZaldaToAudioRecorder;
import com.zaldato.jniwrap.ZaldaToNative;
import com.zaldato.jniwrap.ZaldaToOpenGLCaptureNative;
import com.zaldato.kuplaycamera.gpuimage.GPUImage2;
import com.zaldato.kuplaycamera.gpuimage.GPUImageBeautifyFilter;
import com.zaldato.kuplaycamera.gpuimage.GPUImageCameraInput;

import java.nio.ByteBuffer;

public class ZaldaToCamera implements ZaldaToAudioRecorder.Listener,
        ZaldaToNative.Listener,
        ZaldaToOpenGLCaptureNative.Listener,
        GPUImage2.Listener {
    private static final String TAG = "ZaldaToCamera";

    public enum FilterType {
        NONE,
        BEAUTIFY,
    }

    public interface Listener {
        // 启动失败
        void onStartFailed();

        // 启动成功
        void onStartSucceeded();

        // 停止完成
        void onStopped(int result);

        // 开始推流了
        void onStreamming();

        void onStartPreview();

        void onStopPreview();
    }

    private static ZaldaToCamera instance;

    // 音频采集
    private ZaldaToAudioRecorder mAudioRecorder;
    // 视频采集
    private ZaldaToOpenGLCaptureNative mGLCapture;
    // 推流核心
    private ZaldaToNative mNative;

    /****************************************
     * 以下几个参数供外部设置使用
     ****************************************/
    // 输出直播
    public boolean mIsLive = false;
    // 是否输出录制
    public boolean mIsRecord = false;
    public String mLiveUrl;
    public String mFilePath;

    // 输出视频宽度
    private int mVideoWidth;
    // 输出视频高度
    private int mVideoHeight;
    // 输出视频帧率
    private int mVideoFramerate;
    // 输出视频码率
    private int mVideoBitrate;

    // 是否已经开始了
    private boolean mIsStarted = false;
    // 是否暂停中
    private boolean mIsPaused = false;
    // native回调通知，是否已经连接成功
    private boolean mIsConnected = false;
    // 是否开启声音，声音开关不可以动态设置，因为编码器只在start时创建
    public boolean mAudioEnable = true;

    // 相机监听的外部客户
    private Listener mListener;

    /****************************************
     * 以下供内部设置使用
     ****************************************/
    private long mStartTime;             // 开始采集时调用系统时间
    /**
     * Zero means not paused; resume uses it to add the paused span to mPauseSumTime.
     */
    private long mPauseTime;             // 暂停开始时的系统时间
    private long mPauseSumTime;          // 暂停累计时间
    private long mLastVideoPts;
    private long mLastAudioPts;
    private long mVideoFirstFrameCaptureTime;
    /**
     * Frame index within the current three-second throttling window; 1 marks the next frame as the
     * window's first.
     */
    private long mVideoFrameCount;
    /**
     * Samples sent since the clock started, where each 2 bytes of buffer count as one sample and
     * 44100 samples make one second.
     */
    private long mAudioSumSamples;
    /**
     * Set by the first audio buffer after start; with audio enabled, video waits for it before
     * starting the clock.
     */
    private boolean mAudioHadCallback;

    // camera
    private GPUImage2 mGPUImage2;
    private FilterType mFilterType;

    /**
     * Each component gets this object as its listener; the ZaldaToNative constructor also calls
     * nativeSetJavaObject.
     */
    private ZaldaToCamera() {
        Log.i(TAG, "ZaldaToCamera 2017011001 @ Sample Studio Inc.");
        mAudioRecorder = new ZaldaToAudioRecorder(this);
        mGLCapture = new ZaldaToOpenGLCaptureNative(this);
        mNative = new ZaldaToNative(this);
        initVideoConfig();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mGLCapture != null) {
            mGLCapture.deinit();
            mGLCapture.invalidate();
            mGLCapture = null;
        }
    }

    public static ZaldaToCamera getInstance() {
        if (instance == null) {
            instance = new ZaldaToCamera();
        }
        return instance;
    }

    public boolean checkCameraAuthorization() {
        return GPUImageCameraInput.checkAuthorization();
    }

    public boolean checkAudioAuthorization() {
        return mAudioRecorder.checkAuthorization();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Negative or odd sizes are ignored without notice, e.g. 361x640 leaves the old size; zero is
     * accepted.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth < 0 || videoHeight < 0
                || videoWidth % 2 != 0 || videoHeight % 2 != 0) {
            return;
        }

        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public int getVideoFramerate() {
        return mVideoFramerate;
    }

    /**
     * A rate of 0 is accepted. In that case onDraw resets the count to 1 on every call, so it
     * never drops a frame and never divides by the rate.
     */
    public void setVideoFramerate(int videoFramerate) {
        if (videoFramerate < 0) {
            return;
        }
        mVideoFramerate = videoFramerate;
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        if (videoBitrate < 0) {
            return;
        }
        mVideoBitrate = videoBitrate;
    }

    /**
     * Defaults used until a setter or setSurfaceRotation changes them: 360x640 at 20 fps.
     */
    private void initVideoConfig() {
        mVideoWidth = 360;
        mVideoHeight = 640;
        mVideoFramerate = 20;
        mVideoBitrate = 600000;
    }

    /**
     * Milliseconds of media sent so far, taken as the larger of the last video and audio
     * timestamps; 0 when not started.
     */
    public long getDuration() {
        return !isStarted() ? 0 : Math.max(mLastVideoPts, mLastAudioPts);
    }

    /**
     * Wall-clock milliseconds since the first video frame, minus paused time. For example, start
     * 10000, now 25000 and paused 3000 give 12000. It is 0 until onPreviewFrame sets mStartTime.
     */
    private long getClockDuration() {
        return !isStarted() || mStartTime == 0 ? 0 :
                System.currentTimeMillis() - mStartTime - mPauseSumTime;
    }

    /**
     * 开始直播
     */
    private boolean start_i() {
        Log.i(TAG, "ZaldaToCamera start_i.");
        if (mNative.nativeStart(1, mVideoWidth, mVideoWidth, mVideoHeight, 0, mVideoWidth, mVideoHeight,
                mVideoFramerate, mVideoBitrate, mAudioEnable, mIsLive, mIsRecord, mFilePath) != 0) {
            Log.e(TAG, "Native start failed.");
            return false;
        }

        // The recorder starts only after native start succeeds; if it fails, start() calls stop_i
        // to undo the native start.
        if (mAudioEnable && !mAudioRecorder.start()) {
            return false;
        }

        return true;
    }

    /**
     * 停止直播
     */
    private int stop_i() {
        Log.i(TAG, "ZaldaToCamera stop_i.");
        int result = 0;
        // The audio recorder stops before the native pusher; the native result is what onStopped
        // receives.
        mAudioRecorder.stop();
        result = mNative.nativeStop();
        return result;
    }

    /**
     * 开始直播
     */
    public void start() {
        Log.i(TAG, "ZaldaToCamera start.");
        if (isStarted()) {
            Log.i(TAG, "ZaldaToCamera running now.");
            return;
        }

        // On failure the listener gets onStartFailed and no state is reset, so isStarted stays
        // false.
        if (!start_i()) {
            stop_i();

            if (mListener != null) {
                mListener.onStartFailed();
            }
            return;
        }

        // Counters reset only after a successful start. mStartTime 0 lets the first video frame
        // start the clock, and mVideoFrameCount 1 makes the next onDraw begin a new window.
        mStartTime = 0;
        mPauseTime = 0;
        mPauseSumTime = 0;
        mLastVideoPts = 0;
        mLastAudioPts = 0;
        mVideoFrameCount = 1;
        mAudioSumSamples = 0;
        mAudioHadCallback = false;
        mIsStarted = true;
        mIsPaused = false;

        if (mListener != null) {
            mListener.onStartSucceeded();
        }
    }

    /**
     * 停止直播
     */
    public void stop() {
        Log.i(TAG, "ZaldaToCamera stop.");
        // Cleared before stop_i so the frame and audio callbacks, which test mIsStarted, stop
        // forwarding at once. stop_i and onStopped run even when nothing was started.
        mIsStarted = false;
        int result = stop_i();
        if (mListener != null) {
            mListener.onStopped(result);
        }
    }

    /**
     * 暂停直播
     */
    public void pause() {
        if (!isStarted()) {
            return;
        }

        Log.i(TAG, "ZaldaToCamera pause.");
        mIsPaused = true;

        // 第一次pause
        if (mPauseTime == 0) {
            mPauseTime = System.currentTimeMillis();
        }
    }

    /**
     * 继续直播
     */
    public void resume() {
        if (!isStarted()) {
            return;
        }

        Log.i(TAG, "ZaldaToCamera resume.");
        if (mPauseTime != 0) {
            // A pause that began before the first frame is not added, because the clock had not
            // started and mStartTime will be taken later anyway.
            if (mStartTime != 0) {
                mPauseSumTime += System.currentTimeMillis() - mPauseTime;
            }
            mPauseTime = 0;
        }
        mIsPaused = false;
    }

    // 设置GLSurfaceView
    public void setGLSurfaceView(GLTextureView view) {
        // Each call builds a new pipeline with no filter and resets mFilterType to match it.
        mGPUImage2 = new GPUImage2(this);
        mFilterType = FilterType.NONE;
        mGPUImage2.setGLSurfaceView(view);
    }

    public int getSurfaceRotation() {
        return mGPUImage2.getCameraInput().getSurfaceRotation();
    }

    public void setSurfaceRotation(int surfaceRotation) {
        // Orients the output to the surface. With 360x640, ROTATION_0 or ROTATION_180 gives
        // 360x640 (portrait), and ROTATION_90 or ROTATION_270 gives 640x360.
        int videoWidth = Math.max(mVideoWidth, mVideoHeight);
        int videoHeight = Math.min(mVideoWidth, mVideoHeight);
        if (surfaceRotation == Surface.ROTATION_0 ||
                surfaceRotation == Surface.ROTATION_180) {
            mVideoWidth = videoHeight;
            mVideoHeight = videoWidth;
        } else {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
        }
        mGPUImage2.getCameraInput().setSurfaceRotation(surfaceRotation);
    }

    public void startPreview() {
        mGPUImage2.getCameraInput().startPreview();
    }

    public void stopPreview() {
        mGPUImage2.getCameraInput().stopPreview();
    }

    public void rotateCamera() {
        mGPUImage2.getCameraInput().rotateCamera();
    }

    public boolean getTorchOn() {
        return mGPUImage2.getCameraInput().getTorchOn();
    }

    public boolean setTorchOn(boolean torchOn) {
        return mGPUImage2.getCameraInput().setTorchOn(torchOn);
    }

    public boolean getIsMirrorFrontCamera() {
        return mGPUImage2.getCameraInput().getIsMirrorFrontCamera();
    }

    public void setIsMirrorFrontCamera(boolean isMirrorFrontCamera) {
        mGPUImage2.getCameraInput().setIsMirrorFrontCamera(isMirrorFrontCamera);
    }

    public boolean isFrontCamera() {
        return mGPUImage2.getCameraInput().isFrontCamera();
    }

    public boolean isBackCamera() {
        return mGPUImage2.getCameraInput().isBackCamera();
    }

    public boolean hadFrontCamera() {
        return mGPUImage2.getCameraInput().hadFrontCamera();
    }

    public boolean hadBackCamera() {
        return mGPUImage2.getCameraInput().hadBackCamera();
    }

    public boolean isPreview() {
        return mGPUImage2.getCameraInput().isPreview();
    }

    public void setFilterType(FilterType filterType) {
        // Acts only on a change. NONE removes the filter, and BEAUTIFY installs a new
        // GPUImageBeautifyFilter.
        if (mFilterType != filterType) {
            Log.i(TAG, "set filterType = " + filterType);
            mFilterType = filterType;

            if (mFilterType == FilterType.NONE) {
                mGPUImage2.setFilter(null);
            } else if (mFilterType == FilterType.BEAUTIFY) {
                mGPUImage2.setFilter(new GPUImageBeautifyFilter());
            }
        }
    }

    public void setWaterMark(Bitmap bitmap, RectF rectF) {
        mGPUImage2.setWaterMark(bitmap, rectF);
    }

    @Override
    public void onStartPreview() {
        if (mListener != null) {
            mListener.onStartPreview();
        }
    }

    @Override
    public void onStopPreview() {
        if (mListener != null) {
            mListener.onStopPreview();
        }
    }

    /*****************************************
     * 以下是KuPlayOpenGLCaptureNative Listener
     *****************************************/
    // 按当前输出尺寸初始化视频采集
    @Override
    public void onSurfaceCreated() {
        // Uses the output size current at surface creation, so size changes made after this don't
        // reach the capture here.
        mGLCapture.init(mVideoWidth, mVideoHeight);
    }

    @Override
    public void onDraw(int textureId, int coordWidth, int coordHeight) {
        // 每满3秒的帧数,重置计算基值
        if (mVideoFrameCount >= mVideoFramerate * 3) {
            mVideoFrameCount = 1;
        }

        // 调用时间
        long curTime = System.currentTimeMillis();

        // 第一帧起始时间
        if (mVideoFrameCount == 1) {
            mVideoFirstFrameCaptureTime = curTime;
        }
        // 超出帧率时丢弃此帧
        else if (1000 * mVideoFrameCount / mVideoFramerate
                - (curTime - mVideoFirstFrameCaptureTime) > 10) {
            return;
        }

        mVideoFrameCount += 1;

        mGLCapture.drawTexture(textureId, coordWidth, coordHeight, curTime);
    }

    @Override
    public void onPreviewFrame(ByteBuffer i420, int width, int height, long pts) {
        // Frames are always captured but are discarded here before start, while paused and after
        // stop.
        if (!mIsStarted || mIsPaused) {
            return;
        }

        // 第一帧的起始时间
        if (mStartTime == 0) {
            // 开启声音时，等待音频首次回调
            if (mAudioEnable && !mAudioHadCallback) {
                return;
            }
            mStartTime = System.currentTimeMillis();
        }

        mLastVideoPts = getClockDuration();
        // Passes the buffer's capacity as the data size, with the timestamp from the
        // paused-adjusted clock.
        mNative.nativeInputVideoData2(i420, i420.capacity(), mLastVideoPts);
    }

    /*****************************************
     * 以下是KuPlayNative Listener
     *****************************************/
    @Override
    public String getLiveUrl() {
        // Returns the public mLiveUrl, so it must be set before start when mIsLive is true.
        return mLiveUrl;
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "onConnected");
        mIsConnected = true;
    }

    @Override
    public void onStreaming() {
        Log.i(TAG, "onStreaming");
        if (mListener != null) {
            mListener.onStreamming();
        }
    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "onDisconnected");
        mIsConnected = false;
        // The check and the stop run under the instance lock, which onError also takes. Because
        // stop clears mIsStarted, only one of the two callbacks stops the session.
        synchronized (this) {
            if (isStarted()) {
                stop();
            }
        }
    }

    @Override
    public void onNotPushVideoPacket() {
        Log.i(TAG, "onNotPushVideoPacket");
    }

    @Override
    public void onNotPushAudioPacket() {
        Log.i(TAG, "onNotPushAudioPacket");
    }

    @Override
    public void onVideoPacketDropout() {
        Log.i(TAG, "onVideoPacketDropout");
    }

    @Override
    public void onAudioPacketDropout() {
        Log.i(TAG, "onAudioPacketDropout");
    }

    @Override
    public void onError() {
        Log.i(TAG, "onError");
        synchronized (this) {
            if (isStarted()) {
                stop();
            }
        }
    }

    /*****************************************
     * 以下是KuPlayAudioRecorder Listener
     *****************************************/
    public boolean getMute() {
        return mAudioRecorder.isMute;
    }

    public void setMute(boolean mute) {
        mAudioRecorder.isMute = mute;
    }

    @Override
    public void onOutputAudioBuffer(byte[] data, int size) {
        if (!mIsStarted || mIsPaused) {
            return;
        }
        // Set before the clock check, so this buffer can unblock video even though it is itself
        // dropped.
        mAudioHadCallback = true;

        // 视频没起来，声音不能起来
        if (mStartTime != 0) {
            long clockPts = getClockDuration();
            // Timestamp from samples sent so far. For example, 88200 samples give 2000 ms.
            long calcPts = mAudioSumSamples * 1000 / 44100;

            // 帧数校正
            long delay = clockPts - calcPts;
            if (mAudioSumSamples == 0) {
                Log.i(TAG, "audio first packet delay = " + delay);
            }
            // If audio falls more than 500 ms behind the clock, the count jumps to the clock. With
            // clockPts 3000 and calcPts 2400, the delay is 600, so the count becomes 132300 and
            // this buffer is stamped 3000.
            if (delay > 500) {
                mAudioSumSamples = 44100 * clockPts / 1000;
                Log.i(TAG, "Audio delay = " + delay + " calcPts = " + calcPts + " -> clockPts = " + clockPts);
                calcPts = clockPts;
            } else if (delay < -100) {
                Log.w(TAG, "Audio drop this frame, delay = " + delay + " calcPts = " + calcPts + " -> clockPts = " + clockPts);
                return;
            }

            // The timestamp recorded is the buffer's start time, and the count then advances by
            // its samples for the next buffer.
            mAudioSumSamples += size / 2;
            mLastAudioPts = calcPts;

            mNative.nativeInputAudioData(data, size, mLastAudioPts);
        }
    }

    public long getSendRate() {
        return mNative.nativeGetSendRate();
    }

    public float getVideoFrameDropRate() {
        // Reports 1.0 (everything dropped) until onConnected and after onDisconnected; otherwise
        // it asks the native side.
        return !mIsConnected ? 1.0f : mNative.nativeGetVideoFrameDropRate();
    }

    public float getAudioFrameDropRate() {
        return !mIsConnected ? 1.0f : mNative.nativeGetAudioFrameDropRate();
    }
}
