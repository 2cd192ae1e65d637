// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.tinyWRAP;

/**
 * What the media layer asks of a video producer: prepare for a size and frame rate, start, pause, stop
 * (0 when done).
 */
public abstract class ProxyVideoProducerCallback {
	public abstract int prepare(int width, int height, int fps);

	public abstract int start();

	public abstract int pause();

	public abstract int stop();
}
