/*
 * Records the screen by mirroring it through MediaProjection into a virtual display whose frames
 * land on a SurfaceTexture. A DrawTask on an EGL thread redraws that texture into the
 * VideoEncoder's input surface, at most frameRate times per second. start() starts the encoder
 * before the draw task, and stop() stops them in the reverse order. The frame-available listener
 * only raises requestDraw; onCapture() takes the flag under mSync, paces itself, updates the
 * texture and draws. pause() and resume() do nothing.
 */
package com.dordero.core;

import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import com.dordero.gles.EglTask;
import com.dordero.gles.FullFrameRect;
import com.dordero.gles.TextureProgram;
import com.dordero.gles.WindowSurface;

public class VideoRecorder {
	private static final boolean DEBUG = true;
	private static final String TAG = "VideoRecorder";

	private DrawTask mScreenCaptureTask;
	private VideoEncoder mEncoder;
	private MediaProjection mMediaProjection;

	private RecordConfig mConfig;

	public void start(MediaProjection mp, RecordConfig config, VideoEncoder.Callback cb) {
		if (mp == null || config == null || cb == null) {
			// All three arguments are required; any null aborts before state is changed.
			throw new RuntimeException("MediaProjection or config or callback is null");
		}
		mMediaProjection = mp;
		mConfig = config;
		Log.d(TAG, "config " + mConfig);

		mEncoder = new VideoEncoder(mConfig.encWidth, mConfig.encHeight,
				mConfig.frameRate, mConfig.bitrate, cb);
		// The encoder must start first: start blocks until the input surface exists, which
		// DrawTask.onStart wraps in a WindowSurface.
		mEncoder.start();

		mScreenCaptureTask = new DrawTask(mConfig.encWidth,mConfig.encHeight);
		mScreenCaptureTask.start();
	}

	public void stop() {
		if (mScreenCaptureTask != null) {
			// The draw task is stopped before the encoder, whose stop releases the input surface
			// the task draws into.
			mScreenCaptureTask.stop();
		}
		if (mEncoder != null) {
			mEncoder.stop();
		}
	}

	public void pause() {
	}

	public void resume() {

	}

	class DrawTask extends EglTask {

		private VirtualDisplay mDisplay;
		private SurfaceTexture mSourceTexture;
		private WindowSurface mWindowSurface;
		private FullFrameRect mFullScreen;
		private final float[] mTexMatrix = new float[16];
		private int mTexId;
		private Surface mSourceSurface;
		private long mInterval;
		/**
		 * Set by the frame listener and read then cleared by onCapture(), both under mSync.
		 */
		volatile boolean requestDraw = false;
		private long mLastDrawTime = 0;

		public DrawTask(int width, int height) {
			super(width, height);
		}

		@Override
		protected void onStart() {
			mFullScreen = new FullFrameRect(new TextureProgram());
			int srcWidth, srcHeight;
			// The source size is put into long side by short side first; for example 1080x1920
			// becomes 1920x1080.
			if (mConfig.srcWidth >= mConfig.srcHeight) {
				// landscape
				srcWidth = mConfig.srcWidth;
				srcHeight = mConfig.srcHeight;
			} else {
				// portrait
				srcWidth = mConfig.srcHeight;
				srcHeight = mConfig.srcWidth;
			}
			// take into account if the screen has been rotated
			int width, height;
			// At 90 or 270 degrees the display keeps the landscape shape, 1920x1080, and otherwise
			// it is swapped to portrait, 1080x1920.
			if (mConfig.rotate == 90 || mConfig.rotate == 270) {
				width = srcWidth;
				height = srcHeight;
			} else {
				width = srcHeight;
				height = srcWidth;
			}

			mTexId = mFullScreen.createTextureObject();

			mSourceTexture = new SurfaceTexture(mTexId);
			// The texture's buffer size matches the virtual display's size, so captured frames are
			// not scaled before drawing.
			mSourceTexture.setDefaultBufferSize(width, height);
			mSourceSurface = new Surface(mSourceTexture);
			mSourceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);

			mWindowSurface = new WindowSurface(getEglCore(), mEncoder.getInputSurface());
			// Frame interval in whole milliseconds: 30 fps gives 33, and a frameRate of zero
			// throws ArithmeticException.
			mInterval = 1000 / mConfig.frameRate;
			mDisplay = mMediaProjection.createVirtualDisplay("Capturing Display",
					width, height, mConfig.srcDensity,
					DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSourceSurface, null, null);
		}

		@Override
		protected void onStop() {
			Log.i(TAG, "caputure stop");
			if (mDisplay != null) {
				mDisplay.release();
				mDisplay = null;
			}
			if (mSourceTexture != null) {
				mSourceTexture.release();
				mSourceTexture = null;
			}
			if (mSourceSurface != null) {
				mSourceSurface.release();
				mSourceSurface = null;
			}
		}

		@Override
		protected boolean onError(Exception e) {
			Log.e(TAG, "onError");
			onStop();
			return false;
		}

		@Override
		protected void onCapture() {
			while (true) {
				boolean newRequestDraw;
				synchronized (mSync) {
					// The loop ends only when the task's running flag is cleared.
					if (!mIsRunning) return;
					newRequestDraw = requestDraw;
					requestDraw = false;
				}
				// limit frame rate
				long currT = System.currentTimeMillis();
				// Sleeps for whatever remains of the interval: with 33 ms and a draw 20 ms ago it
				// sleeps 13 ms, and if 40 ms have passed it does not sleep.
				long delay = ((mInterval - (currT - mLastDrawTime)) > 0) ? ((mInterval - (currT - mLastDrawTime))) : 0;
				try {
					Thread.sleep(delay);
				} catch (Exception e) {
				}
				mLastDrawTime = System.currentTimeMillis();
				// Without a new frame, the previous texture and matrix are drawn again, so the
				// encoder keeps getting frames at a steady rate while the screen is static.
				if (newRequestDraw) {
					mSourceTexture.updateTexImage();
					mSourceTexture.getTransformMatrix(mTexMatrix);
				}

				mWindowSurface.makeCurrent();
				mFullScreen.drawFrame(mTexId, mTexMatrix);
				mWindowSurface.swapBuffers();
			}
		}

		/**
		 * Only raises the flag; updateTexImage() runs on the EGL thread in onCapture(), which owns
		 * the GL context.
		 */
		private final SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener
				= new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(final SurfaceTexture st) {
				synchronized (mSync) {
					requestDraw = true;
				}
			}
		};
	}

	/**
	 * Holds one recording's settings; rotate is in degrees, and only 90 and 270 change the capture
	 * shape.
	 */
	public static class RecordConfig {
		final int srcWidth;     // screen/video width in pixels of device
		final int srcHeight;    // screen/video height in pixels of device
		final int srcDensity;   // screen/video density in dpi of screen
		final int encWidth;     // encode width in pixels
		final int encHeight;    // encode height in pixels
		final int bitrate;      //!< target bitrate
		final int frameRate;    //!< target frame rate in fps
		final int rotate;

		/**
		 * Note the argument order: frameRate comes before bitrate.
		 */
		public RecordConfig(int width, int height, int density,
							int frameWidth, int frameHeight,
							int frameRate, int bitrate, int rotate) {
			this.srcWidth = width;
			this.srcHeight = height;
			this.srcDensity = density;
			this.encWidth = frameWidth;
			this.encHeight = frameHeight;
			this.frameRate = frameRate;
			this.bitrate = bitrate;
			this.rotate = rotate;
		}

		@Override
		public String toString() {
			return "RecordConfig : src " + srcWidth + "x" + srcHeight
					+ " desity " + srcDensity
					+ " enc " + encWidth + "x" + encHeight
					+ " @bitrate " + bitrate + " @framerate " + frameRate
					+ " rotate " + rotate;
		}
	}
}
