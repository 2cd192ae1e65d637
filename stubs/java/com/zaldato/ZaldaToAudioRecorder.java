// Stand-in for the ZaldaTo audio recorder of the NorroFen voice engine (com.zaldato.ZaldaToAudioRecorder, not in
// the tree, not served): only the members the engine calls.
package com.zaldato;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone for the engine; checkAuthorization tells whether the microphone can be opened.
 */
public class ZaldaToAudioRecorder {

	public interface Listener {
		void onOutputAudioBuffer(byte[] buffer, int size);
	}

	private static final int RATE = 16000;

	private final Listener listener;

	public ZaldaToAudioRecorder(Listener listener) {
		this.listener = listener;
	}

	/** True when the microphone opens and starts recording (permission granted, not busy). */
	public boolean checkAuthorization() {
		AudioRecord record = null;
		try {
			int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				return false;
			}
			record.startRecording();
			boolean ok = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
			record.stop();
			return ok;
		} catch (Exception e) {
			return false;
		} finally {
			if (record != null) {
				record.release();
			}
		}
	}
}
