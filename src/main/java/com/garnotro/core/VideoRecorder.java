/*
 * Captures the screen through a MediaProjection into a VirtualDisplay that renders into an RGBA
 * ImageReader. Selected frames go to RecordNative with millisecond timestamps that leave out
 * paused time. The constructor starts a looper thread that both handles image callbacks and runs
 * the teardown in stop, so the two never overlap. start resets the state and creates the display;
 * stop posts the release and waits up to 5 seconds. pause and resume add up paused time. The first
 * image sets startTime and reports it through StartTimeCallBack, which must therefore be set
 * before frames arrive.
 */
package com.garnotro.core;

import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public class VideoRecorder {

    private final static String TAG = "luyou";
    private final static int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    /**
     * Static, so it is shared by every instance, and each start overwrites it.
     */
    private static MediaProjection mediaProjection;
    private boolean  isHideMode = false;
    /**
     * The minimum gap in ms between forwarded frames, set in start.
     */
    private long frameIntervalTime;
    private boolean isRecord = false;
    private boolean isPause = false;
    private long startTime;
    private long frameCount;

    public int framerate;
    /**
     * Elapsed ms after which the next frame may be forwarded; 0 means nothing has been sent yet.
     */
    private long nextFrameCaptureTime;
    private int width;
    private int height;
    private int widthStride;
    private RecordNative recordNative;

    private ImageReader mImageReader;
    private Handler mHandler;
    private VirtualDisplay mVirtualDisplay;
    private ByteBuffer tempByteBuffer;

    /**
     * pauseTime is 0 when not paused; pauseSumTime is the total paused ms taken off every
     * timestamp.
     */
    private long pauseTime;
    private long pauseSumTime;

    public VideoRecorder(final RecordNative recordNative){
        this.recordNative = recordNative;

        Log.d(TAG, "new VideoRecorder");

        // Gives mHandler its own looper thread, where image callbacks and stop's release both run.
        // The constructor waits until this thread has set mHandler.
        final CountDownLatch ready = new CountDownLatch(1);
        new Thread(){
            public void run(){
                Looper.prepare();
                Log.d(TAG, "handler loop");
                mHandler = new Handler();
                ready.countDown();
                Looper.loop();
            }
        }.start();
        try {
            // Blocks until mHandler is set, so start and stop can use it; if interrupted, the
            // interrupt flag is restored and the constructor may return before mHandler is
            // assigned.
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void setExVideo(int id, boolean exVideo){
        recordNative.setExVideo(id, exVideo);
    }

    public void inputExVideoData(int id, long streamId, int pos, int width, int height, int picWidth, int widthStride, int len, int scale){
        recordNative.inputExVideoData(id, streamId, pos, width, height, picWidth, widthStride, len, scale);
    }

    public boolean isRecord(){
        return isRecord;
    }


    public void setHideMode(boolean hideMode) {
        Log.d(TAG, "setHideMode:" + hideMode);
        isHideMode = hideMode;
    }


    public long getStartTime() {
        return startTime;
    }

    public long GetRecordTime(){
        // Returns the scheduled time of the next forwarded frame, in ms from the first image, not
        // the time of the last frame.
        return nextFrameCaptureTime;
    }

    public boolean start(int framerate, int width, int height, MediaProjection mediaProjection){

        Log.i(TAG, "VideoRecorder start.");

        // A repeated start while recording returns true without building a second display.
        if(isRecord){
            Log.i(TAG, "is recording, return");
            return isRecord;
        }

        this.width = width;
        this.height = height;
        this.framerate = framerate;
        this.mediaProjection = mediaProjection;

        nextFrameCaptureTime = 0;
        startTime = 0;
        frameCount = 1;

        // 标记开始录制
        isRecord = true;
        isPause = false;
        pauseTime = 0;
        pauseSumTime = 0;

        // Integer division: at 30 fps the gap is 1000/30 − 15 = 18 ms, and at 60 fps it is 16 − 15
        // = 1 ms.
        frameIntervalTime = 1000/framerate - 15;

        // Reset so the stride is measured again from the first image of this recording.
        widthStride = 0;

        createVirtualDisplay();

        return isRecord;
    }

    public void stop() {

        Log.i(TAG, "VideoRecorder stop.");

        isRecord = false;
        isPause = false;

        final Object lock = new Object();
        final boolean[] done = {false};
        // Release runs on the handler thread, the same thread that delivers images, so it cannot
        // interrupt an onImageAvailable call in progress.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "handler post stop");

                // Resources are released only if some projection has been given.
                if (mediaProjection != null) {

                    // 释放VD
                    if (mVirtualDisplay != null) {
                        mVirtualDisplay.release();
                    }

                    // 停止ImageReader
                    if(mImageReader != null) {
                        // The listener is removed before close so no further images are delivered
                        // to this reader.
                        mImageReader.setOnImageAvailableListener(null, null);
                        mImageReader.close();
                    }
                }

                // The done flag is set under the lock so a notify that comes before the caller
                // starts waiting is not lost.
                synchronized (lock) {
                    done[0] = true;
                    lock.notify();
                }
            }
        });

        try {
            synchronized (lock) {
                if (!done[0]) {
                    // Waits at most 5000 ms and then returns whether or not the release has
                    // finished.
                    lock.wait(5000);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void pause() {

        Log.i(TAG, "VideoRecorder pause.");

        isPause = true;

        // A repeated pause keeps the first pause time.
        if(pauseTime == 0) {
            pauseTime = System.currentTimeMillis();
        }
    }

    public void resume() {

        Log.i(TAG, "VideoRecorder resume.");

        if(pauseTime != 0){
            // Paused at 10000 and resumed at 13000, the sum grows by 3000, so later timestamps
            // move back 3 seconds.
            pauseSumTime += (System.currentTimeMillis() - pauseTime);
            pauseTime = 0;
        }

        isPause = false;
    }

    private void createVirtualDisplay() {

        // RGBA_8888 with room for two images, at the same size as the virtual display.
        mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);

        // Renders at density 1 into the reader's surface, with display callbacks on mHandler.
        mVirtualDisplay = mediaProjection.createVirtualDisplay("exampleCap", width, height,
                1, VIRTUAL_DISPLAY_FLAGS,
                mImageReader.getSurface(), null, mHandler);

        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);
    }

    public interface StartTimeCallBack{
        public void setStartTime(long startTime);
    }

    private StartTimeCallBack startTimeCallBack;

    void setCallBack(StartTimeCallBack startTimeCallBack){
        this.startTimeCallBack = startTimeCallBack;
    }

    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader reader) {

            Image image = null;
            try {
                // acquireLatestImage discards older queued images and keeps only the newest.
                image = mImageReader.acquireLatestImage();

                if (image != null) {

                    // Timestamps count from the first captured image, not from start;
                    // startTimeCallBack is used without a null check.
                    if(startTime == 0){
                        startTime = System.currentTimeMillis();
                        startTimeCallBack.setStartTime(startTime);
                    }

                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer vBuffer = planes[0].getBuffer();

                    if(widthStride == 0){
                        // Row stride in bytes divided by bytes per pixel gives pixels per row
                        // including padding: a row stride of 4352 with 4-byte pixels gives 1088
                        // for a 1080-wide capture.
                        widthStride = planes[0].getRowStride() / planes[0].getPixelStride();
                        Log.d(TAG, "widthStride" + widthStride + "width:" + width + "heigth:" + height);
                        recordNative.setVideoWidthStride(widthStride);
                    }

                    // While paused, images are still acquired and closed but not forwarded.
                    if(!isPause) {
                        // 当前时间戳
                        long curTimestampMs = (System.currentTimeMillis() - startTime - pauseSumTime);

                        // 第一帧，直接出队编码
                        if(nextFrameCaptureTime == 0){
                            nextFrameCaptureTime = curTimestampMs + frameIntervalTime;
                            // Sends the whole buffer up to its limit, row padding included, which
                            // is why the stride is passed to RecordNative separately.
                            recordNative.inputVideoData(vBuffer, vBuffer.limit(), curTimestampMs);
                        }else if(curTimestampMs > nextFrameCaptureTime){
                            nextFrameCaptureTime = curTimestampMs + frameIntervalTime;
                            recordNative.inputVideoData(vBuffer, vBuffer.limit(), curTimestampMs);
                        }
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }finally {
                // Every acquired image is closed, even after an exception, so the reader's two
                // slots do not fill up and block later frames.
                if(image != null){
                    image.close();
                }
            }
        }
    }
}
