/*
 * Captures microphone audio as 16-bit mono PCM on a background thread and passes each filled
 * buffer to the native encoder through inputAudioData. Each buffer is stamped with the
 * milliseconds elapsed since a start time that the caller supplies. start() sets isRecord and
 * launches AudioRecordThread. stop() only clears isRecord; the thread sees this on its next loop
 * pass, then releases the AudioRecord and sets isStoped. isStoped is a handoff flag shared by the
 * thread and checkAuthorization: each polls it for about 5 seconds (100 sleeps of 50 ms) before
 * claiming the microphone.
 */
package com.zaldato.ipcamera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecorder{

    private final static String TAG = "IPCameraAudioRecorder";

    /**
     * Sink for every captured buffer; shared with IPCamera and VideoRecorder.
     */
    private IPCameraNative ipCameraNative;

    private AudioRecordThread thread;

    /**
     * Shared by checkAuthorization and the capture thread; only the side that has set isStoped to
     * false should touch it.
     */
    private AudioRecord audioRecord;
    private int source = MediaRecorder.AudioSource.MIC;
    private int format = AudioFormat.ENCODING_PCM_16BIT;
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    /**
     * At 44100 Hz mono 16-bit, a 2048-byte read holds 1024 samples, about 23 ms of sound.
     */
    private int sampleRate = 44100;
    private int minBufferSize;
    /**
     * Capacity given to AudioRecord: the largest multiple of minBufferSize not above
     * readBufferSize, plus three more minimums.
     */
    private int cacheBufferSize;
    private int readBufferSize = 2048;

    /**
     * Wall-clock base in milliseconds for audio pts, the same value IPCamera gives VideoRecorder.
     */
    private long startTime;

    /**
     * Requested state: set by start, cleared by stop; drives the read loop and lets a waiting
     * thread give up early.
     */
    private volatile boolean isRecord = false;
    /**
     * True while no AudioRecord is held; a user claims the microphone by setting it false and
     * returns it by setting it true.
     */
    private volatile boolean isStoped = true;

    public AudioRecorder(IPCameraNative ipCameraNative){
        this.ipCameraNative = ipCameraNative;
    }

    public boolean start(long startTime) {
        Log.i(TAG, "AudioRecorder start.");

        // Only an outstanding start request blocks a new one, not a thread that is still releasing
        // the device.
        if(isRecord){
            return false;
        }

        this.startTime = startTime;

        //start record
        isRecord = true;
        thread = new AudioRecordThread();
        thread.start();
        return true;
    }

    public void stop(){
        Log.i(TAG, "AudioRecorder stop.");

        // Does not wait for the thread; the device may still be open when this returns.
        isRecord = false;
    }

    /**
     * Probes microphone permission by opening the device, reading one buffer and closing it; true
     * only if that read returned data.
     */
    public boolean checkAuthorization(){

        int count = 0;
        while (!isStoped) {
            Log.i(TAG, "Wait last AudioRecord stop.");
            count ++;
            if(count > 100){
                //wait timeout
                Log.e(TAG, "Last AudioRecord not stop now.");
                return false;
            }

            try {
                Thread.sleep(50);
            } catch (Exception e) {
                Log.e(TAG, "audioRecord wait failed.");
                return false;
            }
        }

        Log.i(TAG, "AudioRecord checkAuthorization start.");
        // Claim the device so a capture thread started now waits instead of opening a second
        // AudioRecord.
        isStoped = false;

        try {
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
            // Example: if minBufferSize is 1024, then 2048 / 1024 = 2, plus 3 gives 5, so the
            // capacity is 5120 bytes; with 3584, 0 + 3 gives 10752.
            cacheBufferSize = ((readBufferSize / minBufferSize) + 3) * minBufferSize;
            Log.i(TAG, "minBufferSize = " + minBufferSize + ", cacheBufferSize = " + cacheBufferSize);
            audioRecord = new AudioRecord(source, sampleRate, channel, format, cacheBufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            Log.e(TAG, "audioRecord start failed.");
            // Any exception while sizing, constructing or starting lands here, so a partly built
            // record is released and the claim is dropped.
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            isStoped = true;
            return false;
        }

        boolean flag = false;
        byte[] readBuffer = new byte[readBufferSize];
        // A positive byte count means audio arrived; zero or a negative error code is reported as
        // no authorization.
        int readSize = audioRecord.read(readBuffer, 0, readBufferSize);
        if(readSize > 0){
            flag = true;
        }
        else{
            flag = false;
        }

        try {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        } catch (Exception e) {
            Log.e(TAG, "audioRecord stop failed.");
        }

        // Release the claim even if stopping threw, so a later capture is not blocked.
        isStoped = true;
        return flag;
    }

    private class AudioRecordThread extends Thread{
        @Override
        public void run() {
            int count = 0;
            // Same wait as checkAuthorization, but it also stops waiting when stop() has been
            // called in the meantime.
            while (!isStoped) {
                Log.i(TAG, "Wait last AudioRecord thread stop.");
                count ++;
                if(count > 100){
                    //wait timeout
                    Log.e(TAG, "Last AudioRecord thread not stop now.");
                    return;
                }
                if(!isRecord){
                    return;
                }

                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    Log.e(TAG, "audioRecord thread wait failed.");
                    return;
                }
            }

            Log.i(TAG, "AudioRecord thread start.");
            isStoped = false;

            try {
                minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
                cacheBufferSize = ((readBufferSize / minBufferSize) + 3) * minBufferSize;
                Log.i(TAG, "minBufferSize = " + minBufferSize + ", cacheBufferSize = " + cacheBufferSize);
                audioRecord = new AudioRecord(source, sampleRate, channel, format, cacheBufferSize);
                audioRecord.startRecording();
            } catch (Exception e) {
                Log.e(TAG, "audioRecord start failed.");
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                isStoped = true;
                return;
            }

            byte[] readBuffer = new byte[readBufferSize];
            // read blocks, so a stop takes effect only after the current read returns.
            while(isRecord){
                int readSize = audioRecord.read(readBuffer, 0, readBufferSize);
                if(readSize > 0){
                    // pts is taken when the read completes, relative to the shared startTime.
                    long pts = System.currentTimeMillis() - startTime;
                    // The same array is refilled on the next pass; only the first readSize bytes
                    // are valid.
                    ipCameraNative.inputAudioData(readBuffer, readSize, pts);
                }
            }

            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                Log.e(TAG, "audioRecord stop failed.");
            }

            // Lets the next checkAuthorization or capture thread proceed.
            isStoped = true;
            Log.i(TAG, "AudioRecord thread stop.");
        }
    }
}
