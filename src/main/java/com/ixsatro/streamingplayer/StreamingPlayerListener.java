package com.ixsatro.streamingplayer;

/**
 * Playback events of {@link StreamingPlayer}, one per player state (see
 * {@code StreamingPlayer.onStateChanged}).
 */
public interface StreamingPlayerListener {
	void onConnecting();

	void onConnected();

	void onBuffering(int percent);

	void onPlaying();

	void onStoppedByError();

	void onStoppedByEOF();

	void onSeekFinished();

	void onSeekFailed();

	void onTimeout();

	void onReconnecting();

	void onConnectionFailed();

	void onPlayTimeChanged(float time);
}
