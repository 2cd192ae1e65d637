/*
 * A thread that reads PCM from an AudioRecord in 8192-byte chunks and hands each chunk to a
 * Callback. The defaults are mono 16-bit microphone input at 44100 Hz; the setters must run before
 * startRecording, because prepareAudio reads those fields on the new thread. The volatile
 * isRecordingStart flag is shared between the caller and the loop: startRecording sets it and
 * starts the thread, and stopRecording, a failed setup, an exception or a nonzero callback result
 * clears it. run then stops and releases the recorder.
 */
package com.dordero.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

public class AudioRecoderThread extends Thread {

    private final static String TAG = "mytest_audio";

    private AudioRecord audioRecord;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    private int sampleRate = 44100;

    private volatile boolean isRecordingStart = false;

    private Callback callback = null;

    AudioRecoderThread() {

    }

    void setAudioSource(int audioSource){
        this.audioSource = audioSource;
    }

    void setSampleRate(int sampleRate){
        this.sampleRate = sampleRate;
    }

    void setChannel(int channel){
        this.channel = channel;
    }

    void setAudioFormat(int audioFormat){
        this.audioFormat = audioFormat;
    }

    void setCallback(Callback callback){
        this.callback = callback;
    }

    void startRecording() {

        // A second call while running is refused and logged.
        if(isRecordingStart){
            Log.e(TAG, "audio already recording.");
            return;
        }

        Log.i(TAG, "startRecording.");

        isRecordingStart = true;
        start();
    }

    void stopRecording(){

        Log.i(TAG, "stopRecording.");
        isRecordingStart = false;
    }

    private boolean prepareAudio() {

        boolean isPrepared = true;

        try {
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, audioFormat);
            // Rounds the buffer up to a whole number of minimum buffers with three spare ones:
            // with a minimum of 3528, 8192/3528 is 2, so the buffer is 3528 × 5 = 17640 bytes,
            // always more than one 8192-byte read.
            int cacheBufferSize = minBufferSize * (8192/minBufferSize + 3);
            Log.i(TAG, "MinBufferSize = " + minBufferSize + ", cacheBufferSize = " + cacheBufferSize);
            audioRecord = new AudioRecord(audioSource, sampleRate, channel, audioFormat, cacheBufferSize);

        } catch (Exception e) {
            // Any failure here, including an exception from the AudioRecord constructor, makes run
            // give up before recording.
            Log.e(TAG, "prepareAudio failed." + e.getMessage());
            isPrepared = false;
        }

        return isPrepared;
    }

    @Override
    public void run() {

        if (!prepareAudio()) {
            // Clears the flag so it no longer claims a recording is running.
            stopRecording();
            return;
        }

        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        try {
            audioRecord.startRecording();
        }catch (Exception e){

            Log.e(TAG, "audioRecord.startRecording failed." + e.getMessage());

            try{
                // Frees the native recorder after a failed start; an error from release is
                // ignored.
                audioRecord.release();
            }catch (Exception e1){

            }

            stopRecording();
            return;
        }

        int nReadBufferSize = 8192;
        byte[] aSrcBuffer = new byte[nReadBufferSize];

        Log.i(TAG, "nReadBufferSize = " + nReadBufferSize);

        while (true) {

            try {
                // read blocks until data arrives; the flag is checked after it, so a stop issued
                // during the read discards that chunk.
                int nReadBytes = audioRecord.read(aSrcBuffer, 0, nReadBufferSize);

                if (!isRecordingStart) {
                    Log.i(TAG, "exit audio record.");
                    break;
                }

                if (nReadBytes > 0) {
                    if(callback != null){
                        int nRet = callback.onCallback(aSrcBuffer, nReadBytes);
                        // Any nonzero callback result ends recording after this chunk.
                        if( nRet != 0 ){
                            Log.i(TAG, "callback ret != 0.");
                            stopRecording();
                        }
                    }
                }

            }catch (Exception e){
                // An exception stops recording instead of retrying.
                stopRecording();
                Log.e(TAG, "" + e.getMessage());
            }

            // Catches a stop made inside this iteration by the callback result or an exception.
            if (!isRecordingStart) {
                Log.i(TAG, "exit audio record.");
                break;
            }
        }

        try{
            // Stop comes before release; exceptions are swallowed so the field is still cleared.
            audioRecord.stop();
            Log.i(TAG, "audioRecord.stoped.");

            audioRecord.release();
            Log.i(TAG, "audioRecord.released.");
        }catch (Exception e){

        }

        audioRecord  = null;
    }

    public interface Callback{
        public int onCallback(byte[] data, int len);
    }
}
