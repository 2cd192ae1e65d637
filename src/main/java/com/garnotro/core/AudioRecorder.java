/*
 * Captures 16-bit mono PCM from the microphone at 44.1 kHz on a background thread and hands each
 * read buffer to RecordNative.inputAudioData with a millisecond timestamp. start() first waits for
 * any earlier capture, tracked by the volatile isAudioRecordRun flag, to finish, then launches
 * AudioRecordThread. stop() only clears isRecord; the thread itself stops and releases the
 * AudioRecord once its loop ends. Timestamps count from the start time given through setStartTime,
 * minus time spent between pause() and resume(). No audio is passed on while that start time is
 * zero. checkAuthorization briefly opens the microphone to test that a read returns data.
 */
package com.garnotro.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecorder {
    private static final String TAG = "luyou";
    private int source = MediaRecorder.AudioSource.MIC;
    private int sampleRate = 44100;
    private int format = AudioFormat.ENCODING_PCM_16BIT;
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Bytes requested per read; with 16-bit mono samples, 2048 bytes is 1024 samples, about 23 ms
     * at 44100 Hz.
     */
    private int readBufferSize = 1024 * 2;
    private int minBufferSize;
    /**
     * Capacity passed to the AudioRecord constructor, recomputed from readBufferSize and
     * minBufferSize each time a recorder is opened.
     */
    private int cacheBufferSize;
    /**
     * Volatile because the capture thread polls it in its read loop while start() and stop()
     * change it from the calling thread.
     */
    private volatile boolean isRecord = false;
    private AudioRecord audioRecord;
    private AudioRecordThread thread;
    /**
     * Samples counted since start(); sampleTimeStamp is derived from it, and it is reset to match
     * the wall clock when the drift exceeds 500 ms.
     */
    private long sumSamples;
    private long startTime;
    private boolean isPause = false;

    /**
     * Wall-clock time of the first pause() since the last resume(); zero means not paused.
     */
    private long pauseTime = 0;
    /**
     * Total paused milliseconds, subtracted from elapsed wall-clock time so that timestamps skip
     * the pauses.
     */
    private long pauseSumTime = 0;
    private RecordNative ipCameraNative;

    /**
     * Set while a capture thread or checkAuthorization holds the microphone and cleared after
     * release; start() and checkAuthorization wait for it to clear before opening another
     * recorder.
     */
    private volatile boolean isAudioRecordRun = false;
    public boolean isMute = false;

    public AudioRecorder(RecordNative ipCameraNative) {
        this.ipCameraNative = ipCameraNative;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public boolean start() {
        Log.e(TAG, "AudioRecorder start.");
        // isRecord is cleared before waiting so that a capture thread still in its loop exits and
        // clears isAudioRecordRun; otherwise the wait below would run until it times out.
        isRecord = false;
        isPause = false;
        if (waitLastAudioRecordStop()) {
            pauseTime = 0;
            pauseSumTime = 0;
            sumSamples = 0;
            isRecord = true;
            // Zeroed so that no audio is pushed until the video side supplies a new start time
            // through setStartTime.
            startTime = 0;
            // Set here, not only inside the thread, so that a start() or checkAuthorization call
            // made right after this already sees capture as running.
            isAudioRecordRun = true;
            thread = new AudioRecordThread();
            thread.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 停止记录麦克风
     */
    public void stop() {
        Log.i(TAG, "AudioRecorder stop.");
        // Only flags change here; the thread notices isRecord after its current read, then stops
        // and releases the AudioRecord, so capture may continue briefly after this returns.
        isRecord = false;
        isPause = false;
    }

    public void pause() {
        Log.i(TAG, "AudioRecorder pause.");
        isPause = true;
        // Only the first of repeated pause() calls records a time, so a second pause does not
        // shorten the paused interval.
        if (0 == pauseTime) {
            pauseTime = System.currentTimeMillis();
        }
    }

    public void resume() {
        Log.i(TAG, "AudioRecorder resume.");
        if (0 != pauseTime) {
            // Example: a pause at 10000 ms and a resume at 13000 ms add 3000 to pauseSumTime.
            pauseSumTime += (System.currentTimeMillis() - pauseTime);
            pauseTime = 0;
        }
        isPause = false;
    }

    /**
     * Polls isAudioRecordRun every 50 ms for up to 100 attempts, about 5 seconds. It returns true
     * once the flag clears and false if the flag is still set after that. An interrupted sleep is
     * logged and polling continues.
     */
    private boolean waitLastAudioRecordStop() {
        for (int i = 0; isAudioRecordRun;) {
            Log.i(TAG, "Wait last AudioRecord stop.");
            if (++i <= 100) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    Log.e(TAG, "audioRecord thread wait failed.");
                }
            } else {
                Log.e(TAG, "Last AudioRecord not stop now.");
                return false;
            }
        }
        return true;
    }

    /**
     * Called through RecordManager's video start-time callback. The value is subtracted from
     * System.currentTimeMillis(), so it is treated as a wall-clock time in milliseconds; zero
     * keeps audio from being pushed.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 设置是否静音
     * @param isMute : 设置是否静音
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    /**
     * Opens the microphone the same way the capture thread does, reads one 2048-byte buffer and
     * closes it again. It returns true only if that read returned more than zero bytes. It gives
     * up without opening anything if an earlier capture has not stopped within about 5 seconds.
     */
    public boolean checkAuthorization() {
        if (waitLastAudioRecordStop()) {
            Log.i(TAG, "AudioRecord checkAuthorization start.");
            isAudioRecordRun = true;
            try {
                minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
                // Rounds up to a whole multiple of the minimum with three extra minima of
                // headroom; a minimum of 3584 gives (2048/3584 + 3) * 3584 = 10752, and a minimum
                // of 1024 gives (2 + 3) * 1024 = 5120.
                cacheBufferSize = (readBufferSize / minBufferSize + 3) * minBufferSize;
                Log.i(TAG, "minBufferSize = " + minBufferSize + ", cacheBufferSize = " + cacheBufferSize);
                audioRecord = new AudioRecord(source, sampleRate, channel, format, cacheBufferSize);
                audioRecord.startRecording();
            } catch (Exception e) {
                Log.e(TAG, "audioRecord start failed.");
                // The constructor may have succeeded before startRecording threw, so the
                // half-opened recorder is released and the run flag cleared for later waits.
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                isAudioRecordRun = false;
                return false;
            }
            byte[] buffer = new byte[readBufferSize];
            boolean isOk = audioRecord.read(buffer, 0, readBufferSize) > 0;
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                Log.e(TAG, "audioRecord stop failed.");
            }
            isAudioRecordRun = false;
            return isOk;
        } else {
            return false;
        }
    }

    // 采集音频线程
    private class AudioRecordThread extends Thread {
        @Override
        public void run() {
            Log.i(TAG, "AudioRecord thread start.");
            isAudioRecordRun = true;

            try {
                minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
                cacheBufferSize = (readBufferSize / minBufferSize + 3) * minBufferSize;
                Log.i(TAG, "minBufferSize = " + minBufferSize + ", cacheBufferSize = " + cacheBufferSize);
                audioRecord = new AudioRecord(source, sampleRate, channel, format, cacheBufferSize);
                audioRecord.startRecording();
            } catch (Exception e) {
                Log.e(TAG, "audioRecord start failed.");
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                isAudioRecordRun = false;
                return;
            }
            // Java zero-fills new arrays, which is silence in 16-bit PCM; this buffer is sent in
            // place of data when a read fails.
            byte[] emptyBuffer = new byte[readBufferSize];
            byte[] buffer = new byte[readBufferSize];
            while (isRecord) {
                // 读入数据
                int readSize = audioRecord.read(buffer, 0, readBufferSize);
                if (readSize > 0) {
                    // While paused, the loop keeps reading and drops the data without advancing
                    // the sample count, so paused time is left out of the timestamps.
                    if (isPause) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // 抛弃500ms以内的时间戳偏差，对其进行矫正。
                    long currentTime = System.currentTimeMillis() - startTime - pauseSumTime;
                    long sampleTimeStamp = 1000 * sumSamples / sampleRate;
                    long delay = currentTime - sampleTimeStamp;
                    long audioTimeStamp;
                    if (0 != startTime && delay > 500) {
                        sumSamples = sampleRate * currentTime / 1000;
                        audioTimeStamp = currentTime;
                        Log.i(TAG, "AudioRecord delay = " + delay + " " + sampleTimeStamp + " -> " + audioTimeStamp);
                    } else {
                        audioTimeStamp = sampleTimeStamp;
                    }
                    // Two bytes per mono 16-bit sample, so a full 2048-byte read adds 1024
                    // samples; this also happens while startTime is still zero.
                    sumSamples += (readSize / 2);

                    if (0 != startTime) {
                        ipCameraNative.inputAudioData(buffer, readSize, audioTimeStamp);
                    }
                } else {
                    if (isPause) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // A failed or empty read is replaced by one buffer of silence stamped with the
                    // wall clock, and the thread then sleeps 25 ms before reading again.
                    long currentTime = System.currentTimeMillis() - startTime - pauseSumTime;
                    if (0 != startTime) {
                        ipCameraNative.inputAudioData(emptyBuffer, buffer.length, currentTime);
                    }
                    try {
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached once isRecord turns false; stop and release exceptions are only logged, so
            // isAudioRecordRun is still cleared when they throw.
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                Log.e(TAG, "audioRecord stop failed.");
            }
            isAudioRecordRun = false;
            Log.i(TAG, "AudioRecord thread stop.");
        }
    }

}
