/*
 * Runs a camera pipeline on its own offscreen GL thread and hands finished frames to a native
 * capture object. Each requested frame first runs any queued setting changes, then draws the
 * camera texture. If a filter is set, the frame is filtered into an output framebuffer, a
 * watermark is blended on top, and the result is sent to capture at a paced frame rate. Public
 * setters never touch GL state directly: they queue runnables that the GL thread runs at the start
 * of its next draw. The inner thread owns the EGL display, surface and context and calls back into
 * the outer class for setup, drawing and teardown.
 */
package com.zaldato.kuplaycamera.gpuimage;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.zaldato.jniwrap.ZaldaToOpenGLCaptureNative;
import com.zaldato.kuplaycamera.ZaldaToRendererCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class GPUImage2 implements ZaldaToOpenGLCaptureNative.Listener, ZaldaToRendererCallback {

    private final static String TAG = "GPUImage2";

    private GPUImageCameraInput mCameraInput;
    /**
     * Target for the filter pass. It stays null until setCameraImageSize runs; while it is null,
     * drawFrame returns the unfiltered camera texture even when a filter is set.
     */
    private GPUImageFramebuffer mOutputFramebuffer;
    private FloatBuffer mGLCubeBuffer;
    private FloatBuffer mGLTextureBuffer;
    private int mOutputWidth;
    private int mOutputHeight;

    private GPUImageFilter mFilter;
    private GPUImageFilter mWatermarkFilter;
    /**
     * -1 means no watermark is loaded. drawWatermark, setWaterMark and teardown all check for it
     * before drawing or deleting the texture.
     */
    private int mWatermarkTextureId = -1;
    /**
     * Holds four x,y vertices written by setWaterMark. It is allocated empty, which does no harm
     * because drawing is gated on mWatermarkTextureId.
     */
    private FloatBuffer mWatermarkCubeBuffer;

    private int mCaptureFramerate;
    private int mCaptureWidth;
    private int mCaptureHeight;
    /**
     * Time of the first captured frame in the current pacing window. captureFrame measures elapsed
     * time from here.
     */
    private long mCaptureFirstFrameTime;
    /**
     * Counts captured frames in the current window, starting at 1. A value of 1 tells captureFrame
     * to start a new window; preview start, stop and rotateCamera reset it to 1.
     */
    private long mCaptureFrameCount;
    private ZaldaToOpenGLCaptureNative mGLCapture;

    private ZaldaToGLThread mGLThread;
    /**
     * Guarded by its own monitor. Caller threads fill it through runOnDraw, and only the GL thread
     * drains it, in ZaldaToRendererOnDrawFrame.
     */
    private final Queue<Runnable> mRunOnDraw;
    private Listener mListener;

    public GPUImage2(Listener listener) {
        mListener = listener;
        mCameraInput = new GPUImageCameraInput(this);

        mRunOnDraw = new LinkedList<Runnable>();
        // GL reads vertex data from direct, native-order buffers, at 4 bytes per float.
        // position(0) rewinds after put so the filter reads from the first vertex.
        mGLCubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(GPUImageRenderer.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        mWatermarkFilter = new GPUImageFilter();
        mWatermarkCubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // Defaults are 15 fps and a 0x0 capture size until setCaptureSize runs.
        mCaptureFramerate = 15;
        mCaptureWidth = 0;
        mCaptureHeight = 0;
        mCaptureFrameCount = 1;

        mGLCapture = new ZaldaToOpenGLCaptureNative(this);
        // The thread is created here but not started; startPreview starts it.
        mGLThread = new ZaldaToGLThread(this);
    }

    public void destroy() {
        // Only flags the GL thread. GL resources are released later on that thread in
        // ZaldaToRendererOnSurfaceWillDestroy, once its loop exits.
        mGLThread.requestDestroy();
    }

    public void requestRender() {
        mGLThread.requestRender();
    }

    /**
     * Alpha-blends the watermark quad into the given framebuffer, then unbinds the framebuffer and
     * texture. Does nothing when no watermark is loaded. The return value is always 0 and callers
     * ignore it.
     */
    private int drawWatermark(final GPUImageFramebuffer framebuffer) {
        if (this.mWatermarkTextureId != -1) {
            framebuffer.activateFramebuffer();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            mWatermarkFilter.onDraw(mWatermarkTextureId, mWatermarkCubeBuffer, mGLTextureBuffer);
            // Blending is turned off again so that later draws, such as the next frame's filter
            // pass, overwrite pixels instead of blending them.
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        return 0;
    }

    /**
     * Picks the texture to capture. With no filter, it returns the camera framebuffer with the
     * watermark drawn on it. With a filter but no output framebuffer, it returns the camera
     * texture without a watermark. Otherwise it returns the filtered, watermarked output.
     */
    private int drawFrame(GL10 gl) {
        // -1 tells ZaldaToRendererOnDrawFrame to skip capture for this frame.
        if (this.mCameraInput.onDraw() != 0) {
            return -1;
        }

        GPUImageFramebuffer framebuffer = this.mCameraInput.getOutputFramebuffer();

        if (this.mFilter == null) {
            drawWatermark(framebuffer);
            return framebuffer.getTextureId();
        }

        if (this.mOutputFramebuffer == null) {
            Log.e(TAG, "Not init mOutputFramebuffer.");
            return framebuffer.getTextureId();
        }

        this.mOutputFramebuffer.activateFramebuffer();
        // Clears to opaque black so that areas the filter quad leaves uncovered don't keep the
        // previous frame's pixels.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        this.mFilter.onDraw(framebuffer.getTextureId(), this.mGLCubeBuffer, this.mGLTextureBuffer);

        // The watermark is drawn after the filter pass so the filter never alters it.
        drawWatermark(mOutputFramebuffer);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return this.mOutputFramebuffer.getTextureId();
    }

    /**
     * Passes frames to the native capture at no more than mCaptureFramerate. Returns 1 for a
     * negative size, 0 for a skipped frame, and otherwise the result of drawTexture.
     */
    private int captureFrame(int textureId, int width, int height) {
        if (this.mCaptureWidth < 0 || this.mCaptureHeight < 0) {
            return 1;
        }

        // The native capture is re-initialised whenever its size no longer matches the requested
        // capture size, so a setCaptureSize change takes effect on the next captured frame.
        if (!this.mGLCapture.isInited()
                || this.mGLCapture.getWidth() != this.mCaptureWidth
                || this.mGLCapture.getHeight() != this.mCaptureHeight) {
            this.mGLCapture.init(this.mCaptureWidth, this.mCaptureHeight);
        }

        // 每3秒的帧数为一个统计周期，周期结束后重新计数
        if (this.mCaptureFrameCount >= this.mCaptureFramerate * 3) {
            this.mCaptureFrameCount = 1;
        }

        long currentTime = System.currentTimeMillis();
        if (this.mCaptureFrameCount == 1) {
            this.mCaptureFirstFrameTime = currentTime;
        } else {
            // Example at 15 fps with a count of 4: the estimate is 4*1000/15 = 266 ms. If 250 ms
            // have passed, 266-250 = 16 > 10 and the frame is skipped; if 260 ms have passed, the
            // difference is 6 and the frame is captured. Frames up to 10 ms early are therefore
            // accepted.
            long estimateTime = this.mCaptureFrameCount * 1000 / this.mCaptureFramerate;
            long realTime = currentTime - this.mCaptureFirstFrameTime;
            // 按采集FPS预计的时间尚未到达，跳过本帧
            if ((estimateTime - realTime) > 10) {
                return 0;
            }
        }

        // The counter grows only for captured frames, so skipped frames don't move the schedule
        // forward.
        this.mCaptureFrameCount++;
        return this.mGLCapture.drawTexture(textureId, width, height, currentTime);
    }

    @Override
    public void ZaldaToRendererOnSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i(TAG, "ZaldaToRendererOnSurfaceCreated");
        this.mCameraInput.init();
        this.mWatermarkFilter.ifNeedInit();
    }

    @Override
    public void ZaldaToRendererOnSurfaceChanged(GL10 gl, int width, int height) {
        // The surface size is ignored. Output size comes only from setCameraImageSize.
        Log.i(TAG, "ZaldaToRendererOnSurfaceChanged");
    }

    @Override
    public void ZaldaToRendererOnDrawFrame(GL10 gl) {
        // Queued tasks run before drawing, so setting changes apply to this frame.
        runAll(mRunOnDraw);

        // drawFrame returns -1 when the camera input reports a non-zero draw result, and then
        // nothing is captured.
        int textureId = drawFrame(gl);
        if (textureId != -1) {
            captureFrame(textureId, mOutputWidth, mOutputHeight);
        }
    }

    @Override
    public void ZaldaToRendererOnSurfaceWillDestroy(GL10 gl, EGLConfig config) {
        Log.i(TAG, "ZaldaToRendererOnSurfaceWillDestroy");

        this.mWatermarkFilter.destroy();

        if (this.mFilter != null) {
            this.mFilter.destroy();
        }

        if (this.mWatermarkTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.mWatermarkTextureId}, 0);
        }

        this.mCameraInput.destroy();
        this.mGLCapture.deinit();
    }

    @Override
    public void onPreviewFrame(ByteBuffer data, int width, int height, long time) {
        mListener.onPreviewFrame(data, width, height, time);
    }

    protected void onStartPreview() {
        mListener.onStartPreview();
    }

    protected void onStopPreview() {
        mListener.onStopPreview();
    }

    /**
     * Rebuilds the output framebuffer only when the size changes, then pushes the size to both
     * filters. The width and height stored here are the frame size that captureFrame receives.
     */
    protected void setCameraImageSize(int width, int height) {
        if (this.mOutputFramebuffer == null
                || width != this.mOutputFramebuffer.getWidth()
                || height != this.mOutputFramebuffer.getHeight()) {
            if (this.mOutputFramebuffer != null) {
                this.mOutputFramebuffer.destroy();
                this.mOutputFramebuffer = null;
            }
            this.mOutputFramebuffer = new GPUImageFramebuffer(width, height);
        }

        this.mOutputWidth = width;
        this.mOutputHeight = height;
        this.mWatermarkFilter.onOutputSizeChanged(this.mOutputWidth, this.mOutputHeight);
        if (this.mFilter != null) {
            this.mFilter.onOutputSizeChanged(this.mOutputWidth, this.mOutputHeight);
        }
    }

    /**
     * Swaps filters on the GL thread: the old filter is destroyed, and the new one is initialised
     * and sized to the current output. Passing null makes drawFrame skip the filter pass. If no
     * camera size is known yet, the size passed is 0x0 until setCameraImageSize updates it.
     */
    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImageFilter oldFilter = GPUImage2.this.mFilter;
                GPUImage2.this.mFilter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                if (GPUImage2.this.mFilter != null) {
                    GPUImage2.this.mFilter.ifNeedInit();
                    GPUImage2.this.mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
                }
            }
        });
    }

    /**
     * Ignores the call when either argument is null. The bitmap is read only when the queued task
     * runs, so it must still be usable then. The rect values are used directly as vertex
     * positions, in the same space as GPUImageRenderer.CUBE.
     */
    public void setWaterMark(final Bitmap watermark, final RectF rect) {
        if (watermark == null || rect == null) {
            return;
        }

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // 尝试清除掉oldTexture
                if (GPUImage2.this.mWatermarkTextureId != -1) {
                    GLES20.glDeleteTextures(1, new int[]{GPUImage2.this.mWatermarkTextureId}, 0);
                }
                GPUImage2.this.mWatermarkTextureId = OpenGlUtils.loadTexture(watermark, -1);
                // 水印的顶点坐标，按三角形带的顺序排列
                float[] cube = new float[] {
                        rect.left, rect.top,
                        rect.right, rect.top,
                        rect.left, rect.bottom,
                        rect.right, rect.bottom,
                };
                GPUImage2.this.mWatermarkCubeBuffer.put(cube).position(0);
            }
        });
    }

    public int getCaptureWidth() {
        return this.mCaptureWidth;
    }

    public int getCaptureHeight() {
        return this.mCaptureHeight;
    }

    /**
     * Rejects negative or odd sizes; 0x0 passes. The duplicate check compares against values
     * already applied, not against changes still queued.
     */
    public void setCaptureSize(final int width, final int height) {
        if (width < 0 || height < 0) {
            return;
        }

        // 宽高必须为偶数，否则忽略
        if (width % 2 != 0 || height % 2 != 0) {
            return;
        }

        if (this.mCaptureWidth == width && this.mCaptureHeight == height) {
            return;
        }

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImage2.this.mCaptureWidth = width;
                GPUImage2.this.mCaptureHeight = height;
            }
        });
    }

    public int getCaptureFramerate() {
        return this.mCaptureFramerate;
    }

    /**
     * 设置采集FPS。
     */
    public void setCaptureFramerate(final int framerate) {
        if (framerate < 0) {
            return;
        }

        if (this.mCaptureFramerate == framerate) {
            return;
        }

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImage2.this.mCaptureFramerate = framerate;
            }
        });
    }

    /**
     * Tasks run only when a frame is drawn. Setters that don't call requestRender wait for the
     * next render request.
     */
    protected void runOnDraw(Runnable runnable) {
        synchronized (this.mRunOnDraw) {
            this.mRunOnDraw.add(runnable);
        }
    }

    /**
     * The lock is held while the tasks run, so runOnDraw callers block until the queue is empty. A
     * task that queues another task on this thread has it run in the same pass.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    public int getSurfaceRotation() {
        return this.mCameraInput.getSurfaceRotation();
    }

    public void setSurfaceRotation(final int surfaceRotation) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImage2.this.mCameraInput.setSurfaceRotation(surfaceRotation);
            }
        });
    }

    /**
     * Starts the GL thread on first use, then queues a preview start that also resets capture
     * pacing, and requests a frame so the queue is drained.
     */
    public void startPreview() {
        if (!mGLThread.isAlive()) {
            mGLThread.start();
        }

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImage2.this.mCaptureFrameCount = 1;
                GPUImage2.this.mCameraInput.startPreview();
            }
        });
        requestRender();
    }

    /**
     * Stops the camera, resets the native capture status and restarts pacing, all on the GL
     * thread.
     */
    public void stopPreview() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImage2.this.mCameraInput.stopPreview();
                GPUImage2.this.mGLCapture.resetStatus();
                GPUImage2.this.mCaptureFrameCount = 1;
            }
        });
        requestRender();
    }

    /**
     * Resets pacing as well, so the next frame from the camera input starts a new window.
     */
    public void rotateCamera() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImage2.this.mCaptureFrameCount = 1;
                GPUImage2.this.mCameraInput.rotateCamera();
            }
        });
        requestRender();
    }

    public boolean getTorchOn() {
        return this.mCameraInput.getTorchOn();
    }

    /**
     * Not queued: it runs on the caller's thread and returns the camera input's result at once, as
     * do the getters here.
     */
    public boolean setTorchOn(boolean on) {
        return this.mCameraInput.setTorchOn(on);
    }

    public boolean getIsMirrorFrontCamera() {
        return this.mCameraInput.getIsMirrorFrontCamera();
    }

    /**
     * Queued, so the change applies at the next drawn frame.
     */
    public void setIsMirrorFrontCamera(final boolean mirror) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GPUImage2.this.mCameraInput.setIsMirrorFrontCamera(mirror);
            }
        });
    }

    public boolean isFrontCamera() {
        return this.mCameraInput.isFrontCamera();
    }

    public boolean isBackCamera() {
        return this.mCameraInput.isBackCamera();
    }

    public boolean hadFrontCamera() {
        return this.mCameraInput.hadFrontCamera();
    }

    public boolean hadBackCamera() {
        return this.mCameraInput.hadBackCamera();
    }

    public boolean isPreview() {
        return this.mCameraInput.isPreview();
    }

    /**
     * 独立的GL线程，在Pbuffer离屏表面上按请求进行渲染。
     */
    public class ZaldaToGLThread extends Thread {
        private final static String TAG = "ZaldaToGLThread";

        /**
         * Monitor for mRequestRender and mRequestDestroy, and the object the render loop waits on.
         */
        private Object mSyncToken;
        private boolean mRequestRender;
        private boolean mRequestDestroy;

        private EGL10 mEGL;
        private EGLDisplay mEGLDisplay;
        private EGLConfig mEGLConfig;
        private EGLContext mEGLContext;
        private EGLSurface mEGLSurface;
        private GL10 mGL10;
        private ZaldaToRendererCallback mRenderer = null;
        private int mEGLRenderableType;
        private int mEGLContextClientVersion;

        /**
         * Fixed pbuffer size. The renderer draws into its own framebuffers; the pbuffer gives the
         * context a surface to be current on.
         */
        private int mWidth = 512;
        private int mHeight = 512;
        private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public ZaldaToGLThread(ZaldaToRendererCallback renderer) {
            mRenderer = renderer;
            mSyncToken = new Object();
            mRequestRender = false;
            mRequestDestroy = false;
        }

        @Override
        public void run() {
            // EGL setup failures throw runtime exceptions, which are not caught here, so the
            // thread ends without reaching the teardown in guardedRun.
            this.setName(TAG + " " + getId());

            Log.i(TAG, "start tid = " + getId());
            try {
                guardedRun();
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException " + e.getMessage());
                e.printStackTrace();
            }
            Log.i(TAG, "end tid = " + getId());
        }

        private void guardedRun() throws InterruptedException {
            // Requests client version 3 on Android N and later and version 2 otherwise, each with
            // its own renderable-type value in the config request.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                this.mEGLContextClientVersion = 3;
                this.mEGLRenderableType = 0x0040;
            } else {
                this.mEGLContextClientVersion = 2;
                this.mEGLRenderableType = 0x0004;
            }

            this.mEGL = (EGL10)EGLContext.getEGL();

            this.mEGLDisplay = this.mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (this.mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed");
            }
            int[] versions = new int[2];
            if (!this.mEGL.eglInitialize(this.mEGLDisplay, versions)) {
                throw new RuntimeException("eglInitialize failed");
            }

            Log.i(TAG, "egl vendor: " + this.mEGL.eglQueryString(this.mEGLDisplay, EGL10.EGL_VENDOR));
            Log.i(TAG, "egl version: " + this.mEGL.eglQueryString(this.mEGLDisplay, EGL10.EGL_VERSION));
            Log.i(TAG, "egl extension: " + this.mEGL.eglQueryString(this.mEGLDisplay, EGL10.EGL_EXTENSIONS));

            int[] configAttributes = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_RENDERABLE_TYPE, this.mEGLRenderableType,
                    EGL10.EGL_NONE};
            int[] numConfigs = new int[1];
            // The first call only counts matching configs; the second fills the array, and the
            // first match is used.
            if (!this.mEGL.eglChooseConfig(this.mEGLDisplay, configAttributes, null, 0, numConfigs)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }
            int numConfigsCount = numConfigs[0];
            if (numConfigsCount <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
            EGLConfig[] configs = new EGLConfig[numConfigsCount];
            if (!this.mEGL.eglChooseConfig(this.mEGLDisplay, configAttributes, configs, numConfigsCount, numConfigs)) {
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }
            this.mEGLConfig = configs[0];

            int[] pbufferAttributes = {
                    EGL10.EGL_WIDTH, mWidth,
                    EGL10.EGL_HEIGHT, mHeight,
                    EGL10.EGL_NONE};
            this.mEGLSurface = this.mEGL.eglCreatePbufferSurface(this.mEGLDisplay, this.mEGLConfig, pbufferAttributes);
            if (this.mEGLSurface == EGL10.EGL_NO_SURFACE) {
                throw new IllegalArgumentException("eglCreatePbufferSurface failed");
            }

            int[] contextAttributes = {
                    EGL_CONTEXT_CLIENT_VERSION, this.mEGLContextClientVersion,
                    EGL10.EGL_NONE};
            // The context shares no objects with any other context.
            this.mEGLContext = this.mEGL.eglCreateContext(this.mEGLDisplay, this.mEGLConfig, EGL10.EGL_NO_CONTEXT, contextAttributes);
            if (this.mEGLContext == EGL10.EGL_NO_CONTEXT) {
                throw new IllegalArgumentException("eglCreateContext failed");
            }

            if (!this.mEGL.eglMakeCurrent(this.mEGLDisplay, this.mEGLSurface, this.mEGLSurface, this.mEGLContext)) {
                throw new IllegalArgumentException("eglMakeCurrent failed");
            }

            this.mGL10 = (GL10)this.mEGLContext.getGL();

            // The setup callbacks run once, in this order, before the first draw.
            mRenderer.ZaldaToRendererOnSurfaceCreated(mGL10, mEGLConfig);
            mRenderer.ZaldaToRendererOnSurfaceChanged(mGL10, mWidth, mHeight);

            // The thread waits only when no render is pending, so a request made during a draw is
            // not lost. Several requests made before a draw merge into one draw. Destroy is
            // checked both before and after the wait.
            while (true) {
                synchronized (mSyncToken) {
                    if (mRequestDestroy) {
                        break;
                    }

                    if (!mRequestRender) {
                        try {
                            mSyncToken.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mRequestRender = false;

                    if (mRequestDestroy) {
                        break;
                    }
                }

                // Drawing happens outside the lock, so requestRender and requestDestroy callers
                // don't block for the length of a frame.
                mRenderer.ZaldaToRendererOnDrawFrame(mGL10);
            }

            mRenderer.ZaldaToRendererOnSurfaceWillDestroy(mGL10, mEGLConfig);

            // The context is released before it and the surface are destroyed and the display is
            // terminated.
            this.mEGL.eglMakeCurrent(this.mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.mEGL.eglDestroyContext(this.mEGLDisplay, this.mEGLContext);
            this.mEGL.eglDestroySurface(this.mEGLDisplay, this.mEGLSurface);
            this.mEGL.eglTerminate(this.mEGLDisplay);
        }

        public void requestRender() {
            synchronized (mSyncToken) {
                mRequestRender = true;
                mSyncToken.notifyAll();
            }
        }

        /**
         * The loop exits before any further draw, so tasks still queued in runOnDraw never run.
         */
        public void requestDestroy() {
            Log.i(TAG, "requestDestroy");
            synchronized (mSyncToken) {
                mRequestDestroy = true;
                mSyncToken.notifyAll();
            }
        }
    }

    /**
     * Receives the preview start and stop callbacks and the frames relayed by onPreviewFrame.
     */
    public interface Listener {

        void onStartPreview();

        void onStopPreview();

        void onPreviewFrame(ByteBuffer byteBuffer, int width, int height, long timestamp);

    }

}
