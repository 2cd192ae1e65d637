// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.tinyWRAP;

import java.nio.ByteBuffer;

/**
 * The video a call sends: the app pushes its frames (or an image in place of the camera) here. The stand-in
 * sends no media: it takes the frames and keeps the settings that go with them.
 */
public class ProxyVideoProducer extends ProxyPlugin {
	private ProxyVideoProducerCallback callback;
	private int rotation;
	private boolean mirror;
	private int outputWidth;
	private int outputHeight;
	private boolean onlyExternImage;
	private boolean showExternImage;

	public void setCallback(ProxyVideoProducerCallback callback) {
		this.callback = callback;
	}

	/** Takes one camera frame of size bytes; answers the bytes taken (none without a frame or with only the extern image on). */
	public synchronized int push(ByteBuffer frame, long size) {
		if (frame == null || size <= 0 || onlyExternImage) {
			return 0;
		}
		return (int) size;
	}

	public boolean setRotation(int rotation) {
		this.rotation = rotation;
		return true;
	}

	public boolean setMirror(boolean mirror) {
		this.mirror = mirror;
		return true;
	}

	public boolean setActualCameraOutputSize(int width, int height) {
		outputWidth = width;
		outputHeight = height;
		return true;
	}

	/** An image (format, rowBytes per row) sent in place of, or over, the camera while isShow. */
	public boolean pushExternImage(byte[] data, int rowBytes, int width, int height, int format, boolean isShow) {
		showExternImage = isShow && data != null && rowBytes * height <= data.length;
		return showExternImage || !isShow;
	}

	/** With only the extern image on, the camera frames are not sent. */
	public void setOnlyExternImage(boolean only) {
		onlyExternImage = only;
	}
}
