/*
 * Runs an H.264 encoder on its own thread that takes frames from an input surface and hands each
 * encoded output buffer to a Callback. start() launches the thread and waits on lock until run()
 * either sets running after preparing the codec or sets stopped after a failure. run() then drains
 * output about every 5 ms until stop() sets stopped, and stop() waits until run() has released the
 * codec and cleared running. The stopped, paused and running flags are shared between caller
 * threads and the encoder thread under lock. Callers must draw into getInputSurface() once start()
 * has returned.
 */
package com.dordero.core;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoEncoder implements Runnable {
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final int I_FRAME_INTERVAL = 2; // 2 seconds between I-frames

    /**
     * Receives each encoded buffer with its position at offset and its limit at offset plus
     * encode_size; timestamp is the codec's presentation time in microseconds, and a non-zero
     * return is only logged.
     */
    public interface Callback {
        int onCallback(ByteBuffer encode_data, int offset, int encode_size, long timestamp);
    }

    private static final String TAG = "VideoEncoder";
    private static final boolean DEBUG = false;

    /**
     * Guards the three state flags and is the monitor that start() and stop() wait on and that
     * run() notifies.
     */
    private final Object lock = new Object();

    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec encoder;
    private Surface inputSurface;

    /**
     * True before the first start(), after stop() and after a failed preparation; start() launches
     * a thread only while it is true.
     */
    private volatile boolean stopped;
    private volatile boolean paused;
    private volatile boolean running; // to check for an actual termination

    /**
     * Both values are in microseconds from System.nanoTime() / 1000; a pauseStartTime of zero
     * means no pause is in progress.
     */
    private long pausedDuration = 0;
    private long pauseStartTime = 0;

    private int width;
    private int height;
    private int frameRate;
    private int bitrate;

    private Callback callback;

    public VideoEncoder(int width, int height, int frameRate, int bitrate,
                        Callback callback) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.callback = callback;
        // Starts as stopped so the first start() call launches the thread.
        this.stopped = true;
        this.paused = false;
    }

    @Override
    public void run() {
        Log.i(TAG, "Video Encoder Thread Begin");
        boolean isStopped = false;
        boolean isPaused = false;
        // The codec and input surface are created here, before running is set, so start() returns
        // only once getInputSurface() is non-null or preparation has failed.
        try {
            prepareEncoder();
        } catch (RuntimeException e) {
            Log.e(TAG, "prepare encoder failed", e);
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            synchronized (lock) {
                stopped = true;
                lock.notify();
            }
            return;
        }
        synchronized (lock) {
            running = true;
            lock.notify();
        }
        // The input surface already exists from prepareEncoder(), so a renderer unblocked by the
        // notify above can bind to it before the codec starts.
        encoder.start();
        while (true) {
            synchronized (lock) {
                // Both flags are copied under the lock so each pass decides on one consistent
                // pair; while paused, the loop keeps reading them without draining.
                isStopped = stopped;
                isPaused = paused;
            }
            if (isStopped) {
                break;
            } else if (!isPaused) {
                // Each call dequeues at most one output buffer, waiting up to 10 ms for it.
                drainOutput(false);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        }
        // The codec and surface are freed on this thread before running is cleared, so stop()
        // returns only after release.
        releaseEncoder();
        synchronized (lock) {
            running = false;
            lock.notify();
        }
        Log.i(TAG, "Video Encoder Thread End");
    }

    /**
     * Counts output buffers passed on, is logged on release, and is not reset by a later start().
     */
    private int frameCount = 0;

    /**
     * If createEncoderByType throws IOException it is only logged, encoder stays null, and the
     * configure call below then throws a RuntimeException that run() handles.
     */
    private void prepareEncoder() {
        bufferInfo = new MediaCodec.BufferInfo();
        logSupportedCodecs();
        try {
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            Log.e(TAG, "create encoder failed");
            e.printStackTrace();
        }

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width,
                height);
        // color format
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // bitrate
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // fps
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // interval
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);

        format.setInteger(MediaFormat.KEY_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        format.setInteger(MediaFormat.KEY_LEVEL,
                MediaCodecInfo.CodecProfileLevel.AVCLevel22);
        Log.i(TAG, "media format: " + format);

        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec only allows createInputSurface() after configure() and before start(), which
        // run() calls next.
        inputSurface = encoder.createInputSurface();
    }

    /**
     * Writes to the log each encoder that supports the H.264 type, with its profile and level
     * pairs; the encoder that is actually created does not depend on it.
     */
    private void logSupportedCodecs() {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(MIME_TYPE)) {
                    Log.i(TAG, "codec:" + codecInfo.getName() + ", MIME=" + types[j]);
                    MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(MIME_TYPE);
                    for (MediaCodecInfo.CodecProfileLevel lvl : caps.profileLevels) {
                        Log.i(TAG, "profile " + lvl.profile + ", level " + lvl.level);
                    }
                }
            }
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Does nothing if already started; otherwise blocks the caller until the encoder thread has
     * configured the codec or failed to.
     */
    public void start() { // entry point
        synchronized (lock) {
            if (stopped) {
                paused = false;
                stopped = false;
                running = false; // just in case
                new Thread(this, "VideoEncoderThread").start();
                // The wait ends when run() reports success through running or failure through
                // stopped; after a failure getInputSurface() returns null. Interrupts are
                // swallowed and the condition is checked again.
                while (!running && !stopped) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

    }

    /**
     * Returns at once if already stopped; otherwise it blocks until run() clears running. If
     * preparation had failed, running was never set, so it does not wait.
     */
    public void stop() {
        synchronized (lock) {
            if (stopped) {
                return;
            }
            stopped = true;
            paused = false;
            while (running) {
                try {
                    lock.wait();
                } catch (Exception e) {

                }
            }
        }
    }

    public void pause() {
        Log.i(TAG, "video encoder pause");
        synchronized (lock) {
            if (stopped) {
                return;
            }
            paused = true;
            // Only the first pause() of a pause period records its start time, so repeated calls
            // keep the earliest time.
            if (pauseStartTime == 0) {
                pauseStartTime = System.nanoTime() / 1000;
            }
            lock.notifyAll();
        }
    }

    public void resume() {
        Log.i(TAG, "video encode resume");
        synchronized (lock) {
            if (stopped) {
                return;
            }
            if (pauseStartTime != 0) {
                // The value is replaced by the length of the latest pause, not added up: a pause
                // at 1,000,000 µs resumed at 3,500,000 µs gives 2,500,000.
                pausedDuration = System.nanoTime() / 1000 - pauseStartTime;
                pauseStartTime = 0;
            }
            paused = false;
            lock.notifyAll();
        }
    }

    private void releaseEncoder() {
        if (encoder != null) {
            try {
                // The codec is stopped before it is released, and the input surface is released
                // after it.
                encoder.stop();
                encoder.release();
                encoder = null;
            } catch (Exception e) {
                Log.e(TAG, "failed releasing MediaCodec", e);
            }
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        bufferInfo = null;
        Log.i(TAG, "encode num " + frameCount);
    }

    private void drainOutput(boolean endOfStream) {
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }
        // The timeout is in microseconds, so this waits at most 10 ms.
        int encoder_status = encoder.dequeueOutputBuffer(bufferInfo, 10000);
        switch (encoder_status) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
                break;
            // Buffers-changed and format-changed results are ignored because each output buffer is
            // fetched by index with getOutputBuffer().
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                break;
            default:
                // Any other negative status is not a buffer index, so nothing is released.
                if (encoder_status < 0) {
                    break;
                }
                ByteBuffer encode_data = encoder.getOutputBuffer(encoder_status);
                if (encode_data != null) {

                    // Position and limit enclose exactly the valid bytes, so the callback can rely
                    // either on the buffer's bounds or on offset and size.
                    encode_data.position(bufferInfo.offset);
                    encode_data.limit(bufferInfo.offset + bufferInfo.size);
                    if (callback != null) {
                        int ret = callback.onCallback(encode_data, bufferInfo.offset,
                                bufferInfo.size, bufferInfo.presentationTimeUs);
                        if (ret != 0) {
                            Log.e(TAG, "callback error!");
                        }
                    }
                    frameCount++;
                }
                // Every dequeued index is given back to the codec, even when the buffer was null;
                // false means it is not rendered anywhere.
                encoder.releaseOutputBuffer(encoder_status, false);
        }
    }

}
