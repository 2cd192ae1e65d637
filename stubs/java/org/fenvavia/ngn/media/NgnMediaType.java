// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.media;

public enum NgnMediaType {
	None, Audio, Video, AudioVideo;

	public static boolean isAudioVideoType(NgnMediaType type) {
		return type == Audio || type == Video || type == AudioVideo;
	}
}
