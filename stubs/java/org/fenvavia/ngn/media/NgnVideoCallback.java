// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.media;

/**
 * Receives each local camera frame (YUV) a video producer sends, for the app's own preview.
 */
public interface NgnVideoCallback {
	void norroFenEngineLocalViewUpdateWithYUVFrame(byte[] yuvFrame, int width, int height);
}
