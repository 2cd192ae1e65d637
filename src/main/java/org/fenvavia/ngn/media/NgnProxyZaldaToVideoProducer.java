/*
 * Connects a native video producer to a GPU camera and filter pipeline. The native side drives the
 * lifecycle through the callback object: prepare sets the frame size and rate, start launches the
 * camera and a timer that sends blank YUV frames, and pause and stop halt the camera. Camera
 * frames reach onPreviewFrame, which draws them on an optional GL preview view, hands them to a
 * consumer callback and pushes them to the producer, stopping the blank-frame timer. A background
 * image can be pushed in place of the camera on the next frame. The mValid, mStarted and mPaused
 * flags from the base class gate every push, and prepare must run first so that incoming frames
 * match the expected size.
 */
package org.fenvavia.ngn.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.zaldato.jniwrap.ZaldaToOpenGLCaptureNative;
import com.zaldato.kuplaycamera.ZaldaToVideoRenderer;
import com.zaldato.kuplaycamera.gpuimage.GPUImage2;
import com.zaldato.kuplaycamera.gpuimage.GPUImageBeautifyFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.TimerTask;

import org.fenvavia.ngn.utils.NgnTimer;
import org.fenvavia.tinyWRAP.ProxyVideoProducer;
import org.fenvavia.tinyWRAP.ProxyVideoProducerCallback;

public class NgnProxyZaldaToVideoProducer extends NgnProxyPlugin implements ZaldaToOpenGLCaptureNative.Listener,
GPUImage2.Listener{
    private static final String TAG = NgnProxyZaldaToVideoProducer.class.getSimpleName();
    /**
     * These defaults apply until prepare supplies the negotiated values; at 320x320 a blank 4:2:0
     * frame is 320*320*3/2 = 153600 bytes.
     */
    private static final int DEFAULT_VIDEO_WIDTH = 320;
    private static final int DEFAULT_VIDEO_HEIGHT = 320;
    private static final int DEFAULT_VIDEO_FPS = 15;
    
    /**
     * Runs camera capture and filtering; it is created in the constructor and destroyed and set to
     * null by invalidate.
     */
    protected GPUImage2 mGPUImage2;
    private boolean mEnableBeauty = true;

    private final ProxyVideoProducer mProducer;
    private final MyProxyVideoProducerCallback mCallback;
    /**
     * Width and height size the blank frame, while the frame size must match incoming camera
     * frames; every shown setter changes both pairs together.
     */
    private int mWidth;
    private int mHeight;
    private int mFps;
    private Context mContext;
    /**
     * Timer and task that resend blank frames until real camera frames arrive; mCountBlankPacket
     * counts the ticks of the current run.
     */
    private NgnTimer mTimerBlankPacket;
    private TimerTaskBlankPacket mTimerTaskBlankPacket;
    private ByteBuffer mVideoFrame;
    private int mCountBlankPacket;
    /**
     * When set, camera frames are no longer pushed, so the producer receives only what the blank
     * timer still sends.
     */
    private boolean mVideoMute;
    private int mFrameHeight;
    private int mFrameWidth;
    /**
     * Records that the current pause came from the native side, so the next native start may lift
     * it.
     */
    private boolean mNativePaused;
    private ZaldaToVideoRenderer mRenderer;
    private MyProxyVideoProducerPreview mPreview;


    private NgnVideoCallback mProductCallback;

    /**
     * The callback is registered first so that native lifecycle events reach this instance. The
     * beauty filter is applied by default to match mEnableBeauty.
     */
    public NgnProxyZaldaToVideoProducer(BigInteger id, ProxyVideoProducer mProducer) {
        super(id, mProducer);
        this.mProducer = mProducer;
        this.mCallback = new MyProxyVideoProducerCallback(this);
        this.mProducer.setCallback(this.mCallback);
        mWidth = DEFAULT_VIDEO_WIDTH;
        mFrameWidth = DEFAULT_VIDEO_WIDTH;
        mHeight = DEFAULT_VIDEO_HEIGHT;
        mFrameHeight = DEFAULT_VIDEO_HEIGHT;
        mFps = DEFAULT_VIDEO_FPS;

        mGPUImage2 = new GPUImage2(this);
        mGPUImage2.setFilter(new GPUImageBeautifyFilter());
        mGPUImage2.setIsMirrorFrontCamera(true);
    }

    @Override
    public void finalize() {
    }

    @Override
    public void invalidate() {
        // Clearing the frame buffer makes pushBlankPacket reallocate it if it is called again; the
        // timer is stopped before the pipeline is destroyed.
        super.invalidate();
        mVideoFrame = null;
        cancelBlankPacket();
        if (mGPUImage2 != null) {
            mGPUImage2.destroy();
            mGPUImage2 = null;
        }
        System.gc();
    }

    public void setContext(Context context){
        Log.d(TAG, "setContext()");
        mContext = context;
    }

    /**
     * Creates the GL view and its renderer only once, and only after some context is known. A null
     * argument keeps the earlier context, and the result is null if no context was ever given.
     */
    public final View startPreview(Context context) {
        Log.d(TAG, "startPreview()");
        mContext = context == null ? mContext : context;
        if (mContext != null) {
            if (mPreview == null) {
                mRenderer = new ZaldaToVideoRenderer();
                mPreview = new MyProxyVideoProducerPreview(this, mRenderer);
            }
        }
        if (mPreview != null) {
            mPreview.bringToFront();
        }
        return mPreview;
    }

    public final View startPreview() {
        return startPreview(null);
    }

    /**
     * Pushes a black frame in 4:2:0 layout: a luma plane of width*height bytes set to 0x10, then
     * half as many chroma bytes set to 0x80. At 320x320 that is 102400 luma bytes and 51200 chroma
     * bytes. The buffer is built once and reused until invalidate clears it or prepare replaces
     * it.
     */
    public void pushBlankPacket() {
        if (mValid && mProducer != null) {
            if (mVideoFrame == null) {
                mVideoFrame = ByteBuffer.allocateDirect(mWidth * mHeight * 3 >> 1);
                byte[] vo = mVideoFrame.array();
                for (int i = 0; i < (mWidth * mHeight); ++i) {
                    vo[i] = 0x10;
                }
                for (int i = mWidth* mHeight; i < (mWidth * mHeight) + ((mWidth * mHeight)/2); ++i) {
                    vo[i] = (byte) 0x80;
                }
            }
            mProducer.push(mVideoFrame, mVideoFrame.capacity());
        }
    }



    /**
     * Synchronized because both the timer thread and the frame callback reach it; a second call
     * finds the timer already null and does nothing.
     */
    private synchronized void cancelBlankPacket() {
        if (mTimerBlankPacket != null) {
            mTimerBlankPacket.cancel();
            mTimerBlankPacket = null;
        }
    }
    /**
     * Switches cameras only while the stream is running and not paused; a failure is logged
     * instead of thrown.
     */
    public void toggleCamera() {
        if (mValid && mStarted && !mPaused && mProducer != null) {
            try {
                mGPUImage2.rotateCamera();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }


    /**
     * Returns 0 for either camera.
     */
    public int getNativeCameraHardRotation(boolean front) {
        return 0;
    }



    public int compensCamRotation(boolean front) {
        return 0;
    }


    public boolean isFrontFacingCameraEnabled() {
        return mGPUImage2.isFrontCamera();
    }


    public boolean setRotation(int rot) {
        // Returns false when the producer is missing or invalidated; otherwise it returns the
        // producer's own answer.
        return (mProducer != null && mValid) ? mProducer.setRotation(rot) : false;
    }

    public boolean setMirror(boolean minor) {
        return (mProducer != null && mValid) ? mProducer.setMirror(minor) : false;
    }


    /**
     * Does nothing if the state is unchanged. The camera is toggled only once the stream has
     * started, but the flag is stored in every case, even when the camera call throws.
     */
    public void setOnPause(boolean onPause) {
        Log.d(TAG, "setOnPause = " + onPause);
        if (mPaused != onPause) {
            try {
                if (mStarted) {
                    if (onPause) {
                        mGPUImage2.stopPreview();
                    } else {
                        mGPUImage2.startPreview();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            mPaused = onPause;
        }
    }

    /**
     * Called by the native side with the negotiated size, for example 640x480 at 15 fps. It
     * reports that size to the producer and sets the pipeline's capture size to the same values,
     * so that onPreviewFrame accepts the frames. It then rebuilds the blank frame: the whole
     * buffer is filled with 0x80 and the luma part is overwritten with 0x10.
     */
    private synchronized int prepareCallback(int width, int height, int fps) {
        Log.d(TAG, "prepareCallback(" + width + "," + height + "," + fps + ")");

        mWidth = width;
        mFrameWidth = width;
        mHeight = height;
        mFrameHeight = height;
        mFps = fps;
        mProducer.setActualCameraOutputSize(mFrameWidth, mFrameHeight);
        Log.d(TAG, String.format("setPreviewSize [%d x %d ]", mFrameWidth, mFrameHeight));

        mVideoFrame = ByteBuffer.allocateDirect(mFrameWidth * mFrameHeight * 3 >> 1);
        byte[] vo = mVideoFrame.array();
        Arrays.fill(mVideoFrame.array(), (byte) 0x80);
        for (int i = 0; i < (mFrameWidth * mFrameHeight); ++i) {
            vo[i] = 0x10;
        }
        mGPUImage2.setCaptureFramerate(mFps);
        mGPUImage2.setCaptureSize(mFrameWidth, mFrameHeight);

        mPrepared = true;
        return 0;
    }

    /**
     * The old timer is cancelled before a new one is made, so only one sender runs. It fires at
     * once and then every 50 ms, and after 60 ticks (3 seconds) it stops itself. A pause set by
     * the app survives this call, even though the camera preview is started anyway.
     */
    private synchronized int startCallback() {
        Log.d(TAG, "startCallback");
        mStarted = true;
        // A start after the native side's own pause resumes the stream; a pause the app set is kept.
        if (mNativePaused) {
            mNativePaused = false;
            mPaused = false;
        }

        cancelBlankPacket();
        mTimerBlankPacket = new NgnTimer();
        mTimerTaskBlankPacket = new TimerTaskBlankPacket();
        mCountBlankPacket = 0;
        mTimerBlankPacket.schedule(mTimerTaskBlankPacket, 0, 50);
        startCameraPreview();
        return 0;
    }

    /**
     * Trace: if mPaused is false, mNativePaused becomes true and a later start clears the pause.
     * If the app had already paused, mNativePaused keeps its value, so a pause that came only from
     * the app stays in force.
     */
    private synchronized int pauseCallback() {
        Log.d(TAG, "pauseCallback");
        // A pause the app set before this one stays the app's.
        mNativePaused |= !mPaused;
        setOnPause(true);
        return 0;
    }

    /**
     * The blank sender and the camera stop before mStarted is cleared; after that, frames still in
     * flight fail the started check in onPreviewFrame and are dropped.
     */
    private synchronized int stopCallback() {
        Log.d(TAG, "stopCallback");

        // Stop blank packet sender
        cancelBlankPacket();

        // The camera preview is stopped whether or not a preview view was created.
        if (mGPUImage2 != null) {
            stopCameraPreview();
        }

        mStarted = false;
        return 0;
    }

    /**
     * Failures from the pipeline are logged, not thrown, so lifecycle callbacks still return 0.
     */
    public synchronized void startCameraPreview() {
        if (mGPUImage2 != null) {
            try {
                mGPUImage2.startPreview();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    public synchronized void stopCameraPreview() {
        if (mGPUImage2 != null) {
            try {
                mGPUImage2.stopPreview();
            } catch (Exception ee) {
                Log.e(TAG, ee.toString());
            }
        }
    }

    @Override
    public void onStartPreview() {
        Log.d(TAG, "onStartPreview");
    }

    @Override
    public void onStopPreview() {
        Log.d(TAG, "onStopPreview");
    }




    @Override
    public void onPreviewFrame(ByteBuffer yuv420sp, int width, int height, long ts) {
        if (yuv420sp != null && this.mFrameWidth == width && this.mFrameHeight == height) {
        } else {
            Log.e(TAG, "onPreviewFrame invalid value, width=" + width + " height =" + height);
            return;
        }

        if (mValid && mStarted && !mPaused && mPreview != null && mRenderer != null) {
            if (mPreview.isReady() && mPreview.getVisibility() == View.VISIBLE) {
                mRenderer.setBuffer(yuv420sp, width, height);
                mPreview.requestRender();
            }
        }

        if (m_needRefresh) {
            pushExternImage();
        }

        if (mValid && mStarted && !mPaused && mProductCallback != null) {
            // The consumer receives the buffer's backing array together with the frame size.
            mProductCallback.norroFenEngineLocalViewUpdateWithYUVFrame(yuv420sp.array(), width, height);
        }

        if (mValid && mStarted && !mPaused && !mVideoMute) {
            cancelBlankPacket();
            mProducer.push(yuv420sp, yuv420sp.capacity());
        }
    }



    public boolean isOnVideoMute() {
        return mVideoMute;
    }

    /**
     * Only marks the image for refresh; it is pushed from onPreviewFrame, so the push waits until
     * a correctly sized camera frame arrives.
     */
    public void setBgImagePath(String path) {
        this.m_bgImagePath = path;
        m_needRefresh = true;
    }

    public void setShowBg(boolean isShow) {
        this.m_isShow = isShow;
        m_needRefresh = true;
    }

    /**
     * With the camera disabled, the producer is told to send only the external image, and the
     * background is re-marked for a push when it is being shown.
     */
    public void enableCameraImage(boolean enable) {
        mProducer.setOnlyExternImage(!enable);
        if (!enable && m_isShow) {
            // Re-push the background image on the next frame
            setBgImagePath(m_bgImagePath);
        }
    }

    public void enableBeauty(boolean enable) {
        mEnableBeauty = enable;
        // A null filter turns the beauty effect off.
        mGPUImage2.setFilter(mEnableBeauty ? new GPUImageBeautifyFilter() : null);
    }

    /**
     * Set by the background setters and cleared by pushExternImage.
     */
    String m_bgImagePath = null;
    boolean m_isShow = false;
    boolean m_needRefresh = false;

    File yuvfile = new File(Environment.getExternalStorageDirectory() + "/rgbtest.rgb");
    FileOutputStream os = null;
    /**
     * Replaces the contents of a fixed file on external storage with the given bytes each time it
     * is called.
     */
    void bytebuffertofile(byte[] bytes){
        try {
            os = new FileOutputStream(yuvfile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            os.write(bytes);
            os.close();

            os = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the background is hidden, it pushes null data with zero sizes and isShow false.
     * Otherwise it decodes the file and copies its pixels, and rowBytes is the total size divided
     * by the height; for example, a 640x480 bitmap with 4 bytes per pixel gives 1228800 bytes and
     * rowBytes 2560. If decoding fails, the method returns before clearing m_needRefresh, so the
     * next frame tries again.
     */
    private void pushExternImage() {
        if (m_needRefresh) {
            int format = 6;
            byte[] data = null;
            int rowBytes = 0;
            int width = 0;
            int height = 0;
            boolean isShow = m_isShow;
            if(!m_isShow){
                mProducer.pushExternImage(data, rowBytes, width, height, format, isShow);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(m_bgImagePath);
                if(bitmap == null){
                    Log.d(TAG, "bitmap is null ");
                    return;
                }
                ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(buf);
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                data = buf.array();
                rowBytes = data.length/height;

                mProducer.pushExternImage(data, rowBytes, width, height, format, isShow);

                bitmap.recycle();
            }
        }
        m_needRefresh = false;
    }
    public void setOnVideoMute(boolean videoMute) {
        mVideoMute = videoMute;
    }

    /**
     * The callback receives each frame that passes the started, valid and not-paused checks,
     * whether or not video is muted.
     */
    public void setComsumerCallback(NgnVideoCallback callback) {
        mProductCallback = callback;
    }

    // Proxy producer callback: Director (JNI) -> Proxy
    static class MyProxyVideoProducerCallback extends ProxyVideoProducerCallback {
        /**
         * The class is static, so this explicit reference is its only link to the producer; each
         * override forwards to a synchronized method and returns that method's result to the
         * native side.
         */
        final NgnProxyZaldaToVideoProducer myProducer;

        public MyProxyVideoProducerCallback(NgnProxyZaldaToVideoProducer producer)
        {
            myProducer = producer;
        }

        @Override
        public int prepare(int width, int height, int fps) {
            return myProducer.prepareCallback(width, height, fps);
        }

        @Override
        public int start() {
            return myProducer.startCallback();
        }

        @Override
        public int pause() {
            return myProducer.pauseCallback();
        }

        @Override
        public int stop() {
            return myProducer.stopCallback();
        }
    }


    /**
     * A GL ES 2 view with an RGBA8888 surface and a 16-bit depth buffer. It redraws only when
     * requestRender is called, which happens once for each accepted frame.
     */
    class MyProxyVideoProducerPreview extends GLSurfaceView {
        private final NgnProxyZaldaToVideoProducer myProducer;
        private boolean mSurfaceCreated;
        private boolean mSurfaceDestroyed;
        MyProxyVideoProducerPreview(NgnProxyZaldaToVideoProducer producer, ZaldaToVideoRenderer renderer) {
            super(producer.mContext);

            myProducer = producer;
            getHolder().addCallback(this);
            setEGLContextClientVersion(2);
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.RGBA_8888);
            setRenderer(renderer);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            // The view starts out as not ready, so onPreviewFrame skips rendering until the
            // surface exists.
            mSurfaceCreated = false;
            mSurfaceDestroyed = true;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The flags are updated before the superclass handles the event, so isReady reflects
            // the surface state from that point on.
            mSurfaceCreated = true;
            mSurfaceDestroyed = false;
            super.surfaceCreated(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceCreated = false;
            mSurfaceDestroyed = true;
            super.surfaceDestroyed(holder);
        }

        public boolean isSurfaceDestroyed() {
            return mSurfaceDestroyed;
        }

        public boolean isReady() {
            return mSurfaceCreated;
        }
    }

    private class TimerTaskBlankPacket extends TimerTask {
        @Override
        public void run() {
            Log.d(TAG, "Resending Blank Packet " + String.valueOf(mCountBlankPacket));
            if (mCountBlankPacket < 60) { // up to 3seconds (50*60)
                pushBlankPacket();
                mCountBlankPacket++;
            } else {
                cancel();
                mCountBlankPacket = 0;
            }
        }
    }

}
