// Stand-in for the app's missing GL helper module com.dordero.gles (Grafika-style, not in the tree):
// only the members com.dordero.core.VideoRecorder uses. A thread that owns an EGL context and runs
// onStart, then onCapture until stop() clears mIsRunning, then onStop.
package com.dordero.gles;

public abstract class EglTask implements Runnable {
    protected final Object mSync = new Object();
    protected volatile boolean mIsRunning;
    /** Size of the frames the task draws (the encoder's size). */
    protected final int mWidth;
    protected final int mHeight;
    private EglCore mEglCore;
    private Thread mThread;

    public EglTask(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    protected abstract void onStart();

    protected abstract void onStop();

    /** @return true to keep the task running after the error */
    protected abstract boolean onError(Exception e);

    protected abstract void onCapture();

    protected EglCore getEglCore() {
        return mEglCore;
    }

    public void start() {
        synchronized (mSync) {
            if (mThread != null) {
                return;
            }
            mIsRunning = true;
            mThread = new Thread(this, getClass().getSimpleName());
            mThread.start();
        }
    }

    public void stop() {
        Thread thread;
        synchronized (mSync) {
            mIsRunning = false;
            thread = mThread;
            mThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        try {
            mEglCore = new EglCore();
            onStart();
            onCapture();
            onStop();
        } catch (Exception e) {
            if (!onError(e)) {
                synchronized (mSync) {
                    mIsRunning = false;
                }
            }
        } finally {
            if (mEglCore != null) {
                mEglCore.release();
                mEglCore = null;
            }
        }
    }
}
