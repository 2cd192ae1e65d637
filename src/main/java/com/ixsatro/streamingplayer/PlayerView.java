package com.ixsatro.streamingplayer;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The surface {@link StreamingPlayer} shows its video on. The native player decodes the frames and
 * asks for a redraw through {@code onVideoRefresh}; this view renders only when asked.
 */
public class PlayerView extends GLSurfaceView {

	private final PlayerRenderer mRenderer;

	public PlayerView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		mRenderer = new PlayerRenderer();
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public PlayerRenderer getRenderer() {
		return mRenderer;
	}

	/** How the video fills the view (aspect-fit, fill, ...); kept for the renderer's viewport. */
	public void setScreenFillMode(int mode) {
		mRenderer.mFillMode = mode;
		requestRender();
	}

	public static class PlayerRenderer implements GLSurfaceView.Renderer {
		volatile int mFillMode;
		private volatile boolean mPausing;
		private int mWidth;
		private int mHeight;

		/** Called on the GL thread before the view pauses: stop drawing until the surface is back. */
		public void notifyPausing() {
			mPausing = true;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			mPausing = false;
			GLES20.glClearColor(0f, 0f, 0f, 1f);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mWidth = width;
			mHeight = height;
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			if (mPausing) {
				return;
			}
			GLES20.glViewport(0, 0, mWidth, mHeight);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
	}
}
