/*
 * Wraps the native library "player", loaded once when the class is first initialized. The native
 * methods drive playback, and the five public callback methods pass events and PCM audio on to a
 * single OnCallbackListener. When no listener is set, each callback does nothing or returns a
 * fallback value.
 */
package com.ixsatro.streamingplayer;

public class Player {
	
	public static final String TAG = "(01)Player";
	public interface OnCallbackListener{
		void onStateChanged(int state, int error);
		void onPlayTimeChanged(float time);
		int onAudioPlay(byte[] pcmData, int pcmLen, int channel);
		int onInitAudioTrack(int channelCount, int sampleRate);
		// notify player call view to render a frame
		void onVideoRefresh();
	}
	/**
	 * Replaced on each setOnCallbackListener call, and setting it to null turns off all
	 * forwarding.
	 */
	public OnCallbackListener mListener = null;
	
	static {
		System.loadLibrary("player");
	}
	
	public void setOnCallbackListener(
			OnCallbackListener cb) {
		mListener = cb;
	}

	public void onStateChanged(int state, int error) {
		if (mListener != null)
			mListener.onStateChanged(state, error);
	}

	public void onPlayTimeChanged(float time) {
		if (mListener != null)
			mListener.onPlayTimeChanged(time);
	}

	public void onVideoRefresh() {
		if(mListener!=null){
			mListener.onVideoRefresh();
		}
	}
	public int onAudioPlay(byte[] pcmData, int pcmLen, int channel) {

		// With no listener, 0 is returned as if the data were handled.
		if (mListener != null)
			return mListener.onAudioPlay(pcmData, pcmLen, channel);
		else
			return 0;
	}

	public int onInitAudioTrack(int channelCount, int sampleRate) {

		// Returns -1 when no listener can create an audio track, whereas onAudioPlay returns 0 in
		// the same case.
		if (mListener != null)
			return mListener.onInitAudioTrack(channelCount, sampleRate);
		else
			return -1;
	}

	public native void nativeInit();
	public native void nativeDeinit();
	public native int nativePlay(String url, int live, String logPath);
	public native void nativeStop();
	public native void nativePause();
	public native void nativeResume();
	public native void nativeMute(boolean enableMute);

	// rotate
	public native void nativeRotate(int anglez);
	public native void nativeSeek(float time);

}
