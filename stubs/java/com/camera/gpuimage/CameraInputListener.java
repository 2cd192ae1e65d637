// Stand-in for the in-house camera/GPUImage module com.camera (missing, not served by any registry): only the members this app calls.
// There is no GL pipeline here: the controller keeps the camera settings and reports start and stop of the
// preview to the callback.
package com.camera.gpuimage;

import com.camera.GLTextureView;

public class CameraInputListener {

	public interface Callback {
		void onSurfaceCreated();

		void onDraw(int texId, int texWidth, int texHeight);

		void onStartPreview();

		void onStopPreview();
	}

	/** Camera settings and preview start/stop. */
	public class Controller {

		private int previewFps;
		private boolean frontCamera;
		private int rotation;
		private boolean previewing;

		public void setPreviewFps(int fps) {
			previewFps = fps;
		}

		public void setFrontCamera(boolean front) {
			frontCamera = front;
		}

		public void setRotation(int rotation) {
			this.rotation = rotation;
		}

		public void startCamera() {
			if (!previewing) {
				previewing = true;
				callback.onStartPreview();
			}
		}

		public void stopCamera() {
			if (previewing) {
				previewing = false;
				callback.onStopPreview();
			}
		}
	}

	private final Callback callback;
	private final Controller controller = new Controller();
	private GLTextureView textureView;
	private GPUImageFilter filter;

	public CameraInputListener(Callback callback) {
		this.callback = callback;
	}

	public Controller getController() {
		return controller;
	}

	public void setTextureView(GLTextureView view) {
		this.textureView = view;
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}
}
