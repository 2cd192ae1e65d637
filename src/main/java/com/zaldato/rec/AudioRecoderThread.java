/*
 * Captures raw PCM audio from an AudioRecord on its own thread and passes each filled buffer to a
 * Callback. The setters configure source, rate, channel and format before startRecording launches
 * run(). stopRecording only clears the volatile isRecordingStart flag, which run() checks after
 * every read before stopping and releasing the recorder. A failed prepare or start, an exception,
 * a nonzero callback result, or 80 reads inside the first second also clear that flag and end the
 * thread.
 */
package com.ZaldaTo.rec;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.zaldato.common.utils.LogUtils;

@SuppressLint("InlinedApi")
public class AudioRecoderThread extends Thread {
    /**
     * Bytes requested per read; with the default 8000 Hz mono 16-bit setup, 2048 bytes is 1024
     * samples, about 128 ms of audio.
     */
    private int nReadBufferSize = 2048;
    private static final String TAG = "RECPLAY";
    private AudioRecord audioRecord;

    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    private int sampleRate = 8000;
    private volatile boolean isRecordingStart = false;
    private Callback callback = null;

    /**
     * Returning 0 keeps capture going; any other value clears the flag, so the loop exits after
     * that buffer.
     */
    public interface Callback {
        public int onCallback(byte[] data, int size);
    }

    AudioRecoderThread () {
    }

    void setAudioSource(int source) {
        audioSource = source;
    }

    void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    void setChannel(int channel) {
        this.channel = channel;
    }

    void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void startRecording() {
        // A Thread can be started only once, so an instance that has stopped cannot be restarted
        // and a new one is needed; this guard only rejects a second call while the flag is still
        // set.
        if (isRecordingStart) {
            LogUtils.e(TAG, "audio already recording.");
            return ;
        }
        LogUtils.i(TAG, "startRecording.");
        isRecordingStart = true;
        start();
    }

    void stopRecording() {
        LogUtils.i(TAG, "stopRecording.");
        isRecordingStart = false;
    }
    
    @SuppressLint("NewApi")
	private boolean prepareAudio() {
        boolean ret = true;
        try {
            int nMinBufferSize = AudioRecord.getMinBufferSize(sampleRate,channel,audioFormat);
            // Rounds the capacity to whole multiples of the minimum with three spare ones: a
            // minimum of 640 gives (2048/640 + 3) * 640 = 6 * 640 = 3840 bytes. Any exception
            // here, including division by a zero minimum, makes prepare return false.
            int nCacheBufferSize = (nReadBufferSize / nMinBufferSize + 3) * nMinBufferSize;
            LogUtils.i(TAG, "MinBufferSize = " + nMinBufferSize + ", cacheBufferSize = " + nCacheBufferSize);
            audioRecord = new AudioRecord(audioSource, sampleRate,channel,audioFormat,nCacheBufferSize);
        } catch (Exception e) {
            ret = false;
            LogUtils.e(TAG, "prepareAudio failed." + e.getMessage());
        }
        return ret;
    }
    
    @SuppressLint("NewApi")
	@Override
    public void run() {
        if(prepareAudio()) {
        	// Raises the priority of the capture thread itself, since run() executes on it.
        	Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                LogUtils.e(TAG, "audioRecord.startRecording failed." + e.getMessage());
                try {
                    audioRecord.release();
                } catch (Exception e1) {
                }
                stopRecording();
                return ;
            }
            byte[] readBuffer = new byte[nReadBufferSize];
            LogUtils.i(TAG, "nReadBufferSize = " + nReadBufferSize);
            long readCount = 0;
            long startTime = System.currentTimeMillis();
            while (true) {
                try {
                    int r = audioRecord.read(readBuffer, 0, nReadBufferSize);
                    // Checked right after read returns, so a buffer read while a stop was
                    // requested is dropped rather than passed to the callback.
                    if (!isRecordingStart) {
                        LogUtils.i(TAG, "exit audio record.");
                        break ;
                    }
                    if(r > 0){
                        // Only the 80th read is tested: at about 128 ms per read it normally
                        // arrives after roughly 10 s, so reaching it within 1 s means reads are
                        // returning far faster than real time.
                        if (++readCount == 80 && System.currentTimeMillis() - startTime < 1000) {
                            LogUtils.e(TAG, "readCount > 80 in 1s.");//安全保护
                            stopRecording();
                            break ;
                        }
                        if (null != callback) {
                            if (0 != callback.onCallback(readBuffer, r)) {
                                LogUtils.i(TAG, "callback ret != 0.");
                                stopRecording();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from read or from the callback end capture instead of retrying.
                    stopRecording();
                    LogUtils.e(TAG, "" + e.getMessage());
                }
                if (!isRecordingStart) {
                    LogUtils.i(TAG, "exit audio record.");
                    break ;
                }
            }
            // Errors here are ignored, and audioRecord is nulled either way so the released object
            // is not reused.
            try {
                audioRecord.stop();
                LogUtils.i(TAG, "audioRecord.stoped.");
                audioRecord.release();
                LogUtils.i(TAG, "audioRecord.released.");
            } catch (Exception e) {
            }
            audioRecord = null;
        }else {
            stopRecording();
        }
    }
}
