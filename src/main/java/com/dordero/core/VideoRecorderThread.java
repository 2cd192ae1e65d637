/*
 * Encodes the screen to H.264 on its own thread. A static MediaProjection, set through initParam,
 * mirrors the display into the input surface of a MediaCodec encoder. Each encoded output buffer
 * is handed to an optional Callback. startRecording starts the thread, and stopRecording sets the
 * quit flag that ends the drain loop, after which the display, encoder and surface are released.
 * initParam must be called before the thread runs, or the thread stops at once.
 */
package com.dordero.core;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoRecorderThread extends Thread {
	private static final String TAG = "luyou";
	// parameters for the encoder
	private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
	private static final int IFRAME_INTERVAL = 2; // 2 seconds between I-frames
	/**
	 * Timeout in microseconds for dequeueOutputBuffer, so each poll waits at most 10 ms.
	 */
	private static final int TIMEOUT_US = 10000;

	private String mDefinition;
	private static final byte RECORD_MTHOD_MEDIARECORDER = 2;

	private MediaCodec mEncoder;
	private MediaCodec.BufferInfo mBufferInfo;

	private int mWidth;
	private int mHeight;
	private int mBitRate;
	private int mFrameRate;
	private int mRotate;

	private Surface mSurface;
	/**
	 * Atomic because stopRecording sets it from the caller's thread while the loop in
	 * recordMethod1 reads it on the recording thread.
	 */
	private AtomicBoolean mQuit = new AtomicBoolean(false);
	public static MediaProjection mMediaProjection;
	private VirtualDisplay mVirtualDisplay;
	private int mDensity;

	private byte[] header = new byte[5];
	private boolean isRecordingStart = false;
	private static final String mp4Path = Environment
			.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).toString()
			+ "/video.mp4";

	/**
	 * f becomes the frame rate and r the rotation.
	 */
	public VideoRecorderThread(int width, int height, int bitrate, int f, int r, String definition) {
		mBufferInfo = new MediaCodec.BufferInfo();
		mWidth = width;
		mHeight = height;
		mBitRate = bitrate;
		mFrameRate = f;
		mRotate = r;
		mDefinition = definition;
		Log.i(TAG, "xxx w:" + mWidth + ",h:" + mHeight + ",bitrate:" + mBitRate
				+ ",f:" + mFrameRate + "rotate:" + mRotate+ "definition"+definition);
	}

	public static void initParam(MediaProjection mediaProjection) {
		mMediaProjection = mediaProjection;
	}



	/**
	 * COLOR_FormatSurface makes the encoder take frames from the Surface returned by
	 * createInputSurface instead of from byte buffers, which is why that call comes after
	 * configure and before start. KEY_REPEAT_PREVIOUS_FRAME_AFTER is one frame period in
	 * microseconds: 1000000 / 30 = 33333 at 30 fps, so an unchanging screen still yields frames. A
	 * frame rate of zero throws ArithmeticException here.
	 */
	private void prepareEncoder() throws IOException {
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth,
				mHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
		format.setInteger(MediaFormat.KEY_CAPTURE_RATE, mFrameRate);
		format.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 1000000L / mFrameRate);

		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
		Log.i(TAG, "created video format: " + format);
		mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
		mEncoder.configure(format, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		mSurface = mEncoder.createInputSurface();
		Log.i(TAG, "created input surface: " + mSurface);
		mEncoder.start();
	}

	private void recordMethod1() {
		if (mMediaProjection == null) {
			Log.e(TAG, "mMediaProjection is null");
			stopRecording();
			return;
		}
		try {
			prepareEncoder();
		} catch (IOException e) {
			e.printStackTrace();
			stopRecording();
			return;
		}
		// Density 1 with the encoder's surface as target, so whatever the virtual display shows is
		// fed straight into the encoder.
		mVirtualDisplay = mMediaProjection.createVirtualDisplay(
				"luyou-display", mWidth, mHeight, 1,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mSurface, null,
				null);
		Log.i(TAG, "created virtual display: " + mVirtualDisplay);
		if (mVirtualDisplay == null) {
			Log.e(TAG, "createVirtualDisplay failed!");
			stopRecording();
			release();
			return;
		}
		// Format changes are only logged, and an empty poll sleeps a further 10 ms. A real buffer
		// is windowed to offset through offset + size before it is passed on.
		while (!mQuit.get()) {
			int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
			if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				Log.i(TAG, "ignore INFO_OUTPUT_FORMAT_CHANGED");
			} else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// wait 10ms
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {

				}
			} else if (index >= 0) {
				ByteBuffer buffer = mEncoder.getOutputBuffer(index); //only for sdk >= 5.0.0
				if (buffer != null) {
					buffer.position(mBufferInfo.offset);
					buffer.limit(mBufferInfo.offset + mBufferInfo.size);
					if (callback != null) {
						// onCallback: 0 ok, other: error
						if (callback.onCallback(buffer, mBufferInfo.offset, mBufferInfo.size) != 0) {
							Log.e(TAG, "callback error!");
							stopRecording();
						}
					}
				}
				// Each dequeued index is returned to the codec whether or not the callback ran, or
				// the encoder would run out of output buffers.
				mEncoder.releaseOutputBuffer(index, false);
			}
		}
		stopRecording();
		release();
	}

	public void run() {
		recordMethod1();
	}

	//API
	public int startRecording() {
		//start thread run;
		if (isRecordingStart) {
			Log.e(TAG, "video already recording.");
			return 1;
		} else {
			Log.i(TAG, "startRecording video");
			isRecordingStart = true;
			mQuit.set(false);
			this.start();
			return 0;
		}
	}

	//API
	int stopRecording() {
		isRecordingStart = false;
		mQuit.set(true);
		return 0;
	}

	/**
	 * The display that renders into the surface goes first, then the encoder, then the surface.
	 * Nulling each field makes a repeated call do nothing.
	 */
	private void release() {
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
		if (mEncoder != null) {
			mEncoder.stop();
			mEncoder.release();
			mEncoder = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
	}

	/**
	 * Receives each encoded chunk with buf already positioned at offset and limited at offset +
	 * size. Returning 0 continues; any other value stops recording.
	 */
	public static interface Callback {
		int onCallback(ByteBuffer buf, int offset, int size);
	}

	private Callback callback = null;
	//API
	void setCallback(Callback callback) {
		this.callback = callback;
	}
}
