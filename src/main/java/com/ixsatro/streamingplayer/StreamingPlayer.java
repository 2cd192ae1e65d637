/*
 * Puts Player to use in an app. It adds a PlayerView that fills the given FrameLayout, forwards
 * playback commands to the native methods and, as Player's listener, keeps an integer state and
 * relays events to a StreamingPlayerListener. Decoded audio goes to an AudioTrack built in
 * onInitAudioTrack, and data for channel 1 passes first through a Sonic set to speed 2.0. The
 * static lock guards the AudioTrack between the audio callbacks and stop, pause and resume. deinit
 * releases the native side and drops the player, view and listener, after which play returns 0
 * without doing anything.
 */
package com.ixsatro.streamingplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import android.widget.FrameLayout;

import org.vinuxproject.sonic.Sonic;

public class StreamingPlayer implements Player.OnCallbackListener {
	private static final String TAG = "(04)StreamingPlayer";
	private static final int AUDIO_FORMATE = AudioFormat.ENCODING_PCM_16BIT;
	private static final int AUDIO_BITPERSAMPLE = 16; // 16pcm
	/**
	 * Because it is static, one lock is shared by every StreamingPlayer instance.
	 */
	public static final Object lock = new Object();
	private int mOldState;
	private int mState;
	private int mError;
	private boolean mLive;
	private String mUrl;
	private String mLogPath;
	private float mDuration = 0;
	private String mDomain;

	private Player mPlayer;
	private PlayerView mPlayerview;

	private StreamingPlayerListener mListener;
	private int mAudioSamplerate;
	private int mAudioChannels;
	private int mMinBuffSize;
	private int mAudioChannelCount;
	private AudioTrack mAudioTrack = null;
	private Sonic sonic = null;

	public StreamingPlayer( Context context, FrameLayout layout) {
		mPlayer = new Player();
		mPlayer.setOnCallbackListener(this);

		mPlayerview = new PlayerView( context);
		layout.addView(mPlayerview, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// Starting at 13 makes isFinished true and isPlaying false, so the first play call goes
		// ahead.
		mState = 13;
	}

	public void onDestroy() {
		stop();
	}

	public void setStreamingPlayerListener(StreamingPlayerListener listener) {
		mListener = listener;
	}

	public void setViewRatio(int ratioMode) {
		mPlayerview.setScreenFillMode(ratioMode);
	}

	public String getmDomain() {
		return mDomain;
	}

	public void init() {
		mPlayer.nativeInit();
	}

	public void deinit() {
		mPlayer.nativeDeinit();
		mPlayer.setOnCallbackListener(null);
		mPlayer = null;
		mListener = null;
		mPlayerview = null;
	}

	/**
	 * Returns 0 without acting if already playing or after deinit. Otherwise it resets the state
	 * to connecting and the duration to 0. A nonzero native result is stored negated, so -3
	 * becomes mError 3.
	 */
	public int play(String url, boolean live, String logPath) {
		int ret = 0;

		if (isPlaying()) {
			Log.i(TAG, "already playing");
			return ret;
		}

		if (mPlayer == null) {
			Log.i(TAG, "mPlayer is null");
			return ret;
		}

		mUrl = url;
		// Registered again because stop unregisters this listener.
		mPlayer.setOnCallbackListener(this);
		Log.i(TAG, "url = " + mUrl);

		mLive = live;
		mLogPath = logPath;

		mState = 1; // connecting
		mError = 0;
		mDuration = 0;

		ret = mPlayer.nativePlay(mUrl, mLive ? 1 : 0, logPath);

		if (ret != 0) {
			mError = -ret;
		}

		return ret;
	}

	public void stop() {
		// Set first so that onStateChanged calls arriving during nativeStop are ignored.
		mState = 14; // stopped

		if (mPlayer != null) {
			mPlayer.nativeStop();
			mPlayer.setOnCallbackListener(null);
		}

		synchronized (lock) {
			if (mAudioTrack != null) {
				// Flushing before stop discards audio still queued in the track.
				mAudioTrack.flush();
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}
		}

	}

	public void pause() {
		// For on-demand streams, the current state is saved and restored by resume. Live streams
		// are fully stopped and marked paused, so resume plays the URL again.
		if (!mLive) {
			mOldState = mState;
			mState = 6; // paused

			if (mPlayer != null) {
				mPlayer.nativePause();
			}

			synchronized (lock) {
				if (mAudioTrack != null) {
					mAudioTrack.pause();
				}
			}
		} else {
			stop();
			mState = 6; // paused
		}

		if (mPlayerview != null) {
			// notifyPausing is queued through the view before the view itself is paused.
			mPlayerview.queueEvent(new Runnable() {
				@Override
				public void run() {
					mPlayerview.getRenderer().notifyPausing();
				}
			});
			mPlayerview.onPause();
		}
	}

	public void resume() {
		if (!mLive) {
			mState = mOldState;

			synchronized (lock) {
				if (mAudioTrack != null) {
					mAudioTrack.play();
				}
			}

			mPlayer.nativeResume();
		} else {
			// The state is 6 here, so isPlaying is false and play continues.
			play(mUrl, mLive, mLogPath);
		}

		mPlayerview.onResume();
	}

	public void mute(boolean enableMute) {
		mPlayer.nativeMute(enableMute);
	}

	public void rotate(int anglez) {
		if (mPlayer != null) {
			mPlayer.nativeRotate(anglez);
		}
	}

	public void seek(float time) {
		if (mPlayer != null) {
			mPlayer.nativeSeek(time);
		}
	}

	public boolean isConnecting() {
		Log.d(TAG,"state:"+mState);
		// True for states 1 and 2, and also for any zero or negative value.
		return (mState <= 2);
	}

	public boolean isPlaying() {
		Log.d(TAG,"state:"+mState);
		// Covers 1 to 10 except 6, so for example 7 (seek finished) counts as playing.
		return (mState >= 1
				&& mState <= 10 && mState != 6);
	}

	public boolean isPaused() {
		Log.d(TAG,"state:"+mState);
		return (mState == 6);
	}

	public boolean isFinished() {
		Log.d(TAG,"state:"+mState);
		// 11 is connection failed, 12 is stopped by error and 13 is end of stream.
		return (mState >= 11 && mState <= 13);
	}

	public boolean isStopped() {
		Log.d(TAG,"state:"+mState);
		return (mState == 14);
	}

	public float getDuration() {
		return mDuration;
	}

	@Override
	public void onStateChanged(int state, int error) {
		// After stop, callbacks are ignored. Otherwise the state is overwritten even for codes the
		// switch ignores, such as 4.
		if(isStopped()) return;
		
		mState = state;
		mError = 0;

		switch (state) {
		case 1: // connecting
			mListener.onConnecting();
			break;

		case 2: // connected
			mDuration = error; // error carries the duration
			mListener.onConnected();
			break;

		case 3: // buffering
			mListener.onBuffering(error); // error carries the buffering progress
			break;

		case 5: // playing
			mListener.onPlaying();
			break;

		case 12: // stopped by error
			// Only this case keeps an error code; every other state clears mError.
			mError = error;
			mListener.onStoppedByError();
			break;

		case 13: // stopped by end of stream
			mListener.onStoppedByEOF();
			break;

		case 7: // seek finished
			mListener.onSeekFinished();
			break;

		case 8: // seek failed
			mListener.onSeekFailed();
			break;

		case 9: // timeout
			mListener.onTimeout();
			break;

		case 10: // reconnecting
			mListener.onReconnecting();
			break;

		case 11: // connection failed
			mListener.onConnectionFailed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPlayTimeChanged(float time) {
		mListener.onPlayTimeChanged(time);
	}

	@Override
	public void onVideoRefresh() {
		mPlayerview.requestRender();
	}

	@Override
	public int onAudioPlay(byte[] pcmData, int pcmLen, int channel) {
		// Always returns 0, and audio is dropped while no AudioTrack exists.
		synchronized (lock) {
			if (mAudioTrack != null) {
				if (channel == 1) {

					// The buffer starts at 4096 bytes and grows to twice the available amount when
					// Sonic holds more; 5000 available bytes give 10000.
					byte[] audioBuffer = new byte[4096]; 
					sonic.putBytes(pcmData, pcmLen);
					int availableBytes = sonic.availableBytes();
					if (availableBytes > 0) {
						if (audioBuffer.length < availableBytes) {
							audioBuffer = new byte[availableBytes * 2];
						}
						sonic.receiveBytes(audioBuffer, availableBytes);
						mAudioTrack.write(audioBuffer, 0, availableBytes);
					}
				} else {
					mAudioTrack.write(pcmData, 0, pcmLen);
				}
			}

			return 0;
		}
	}

	@Override
	public int onInitAudioTrack(int channelCount, int sampleRate) {
		// Replaces any earlier track and returns its buffer size, twice the minimum, so a minimum
		// of 4000 gives 8000. Returns -1 if construction throws.
		mAudioSamplerate = sampleRate;
		mAudioChannelCount = channelCount;
		// Any count above 1 selects stereo, and 1 or 0 selects mono.
		if (mAudioChannelCount > 1) {
			mAudioChannels = AudioFormat.CHANNEL_OUT_STEREO;
		} else {
			mAudioChannels = AudioFormat.CHANNEL_OUT_MONO;
		}
		mMinBuffSize = AudioTrack.getMinBufferSize(mAudioSamplerate,
				mAudioChannels, AUDIO_FORMATE);
		synchronized (lock) {
			if (mAudioTrack != null) {
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}
			try {
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						mAudioSamplerate, mAudioChannels, AUDIO_FORMATE,
						mMinBuffSize * 2, AudioTrack.MODE_STREAM);
				mAudioTrack.play();
				// Sonic is created only after the track has started.
				sonic = new Sonic(mAudioSamplerate, mAudioChannelCount);
				sonic.setSpeed(2.0f);
			} catch (Exception e) {
				Log.e(TAG, "can not create audiotrack");
				mAudioTrack = null;
				return -1;
			}

		}
		return mMinBuffSize * 2;
	}

}
