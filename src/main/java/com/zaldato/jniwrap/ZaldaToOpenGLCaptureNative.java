/*
 * Wraps a native capture context held as a long handle. The constructor creates the context. init
 * sizes a direct buffer at 1.5 bytes per pixel and hands it to native code, drawTexture passes
 * textures in, and native code calls onPreviewFrame, which passes that same buffer to the
 * listener. invalidate deletes the context, zeroes the handle and drops the listener. finalize
 * then deletes again with the handle that remains, which is 0 after invalidate.
 */
package com.zaldato.jniwrap;

import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;

public class ZaldaToOpenGLCaptureNative {
    
    private final static String TAG = ZaldaToOpenGLCaptureNative.class.getSimpleName();

    private long mPCtx;

    private boolean mInited = false;
    
    private int mWidth; 
    private int mHeight;
    private java.nio.ByteBuffer mDirectFrameBuffer;
    private Listener mListener;
    
    static {
        // Picks one of two library builds by SDK level: 24 and above, or below.
        if(Build.VERSION.SDK_INT >= 24)
        {
            System.loadLibrary("kuplayopenglcapture30"); //so库名
        } else {
            System.loadLibrary("kuplayopenglcapture20");
        }
    }
    
    public interface Listener {
        public void onPreviewFrame(java.nio.ByteBuffer data, int width, int height, long pts);
    }
    
    public ZaldaToOpenGLCaptureNative(Listener listener) {
        mListener = listener;
        mPCtx = nativeNewOpenGLCapture();
    }
    
    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG, "finalize");
        super.finalize();
        nativeDeleteOpenGLCapture(mPCtx);
    }
    
    public void invalidate() {
        Log.i(TAG, "invalidate");
        nativeDeleteOpenGLCapture(mPCtx);
        mPCtx = 0;
        mListener = null;
    }
    
    public boolean isInited() {
        return mInited;
    }
    
    public int getWidth() {
        return mWidth;
    }
    
    public int getHeight() {
        return mHeight;
    }
    
    public int init(int width, int height) {
        mWidth = width;
        mHeight = height;
        // Computed in int arithmetic; for example 1280×720 gives 1,382,400 bytes.
        mDirectFrameBuffer = ByteBuffer.allocateDirect(width * height * 3 / 2);
        int ret = nativeOpenGLCaptureInit(mPCtx, mDirectFrameBuffer, width, height);
        // Only a native result of 0 counts as success; the size and buffer are stored even when
        // init fails.
        mInited = (ret == 0);
        return ret;
    }
    
    public int deinit() {
        return nativeOpenGLCaptureDeinit(mPCtx);
    }
    
    public int resetStatus() {
        return nativeOpenGLCaptureResetStatus(mPCtx);
    }

    public int drawTexture(int texture, int width, int height, long timestamp) {
        return nativeOpenGLCaptureDrawTexture(mPCtx, texture, width, height, timestamp);
    }
    
    /**
     * size and result are not used; the listener always gets the buffer allocated by init, along
     * with the stored width and height.
     */
    public void onPreviewFrame(int size, int result, long pts) {
        if (mListener != null) {
            mListener.onPreviewFrame(mDirectFrameBuffer, mWidth, mHeight, pts);
        }
    }

    private native long nativeNewOpenGLCapture();
    private native void nativeDeleteOpenGLCapture(long pCtx);
    private native int nativeOpenGLCaptureDeinit(long pCtx);
    private native int nativeOpenGLCaptureInit(long pCtx, Object objRefDirectByteBuffer, int width, int height);
    private native int nativeOpenGLCaptureResetStatus(long pCtx);
    private native int nativeOpenGLCaptureDrawTexture(long pCtx, int texture, int width, int height, long timestamp);
}
