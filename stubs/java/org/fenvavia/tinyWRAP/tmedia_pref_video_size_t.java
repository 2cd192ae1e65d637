// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.tinyWRAP;

/**
 * The preferred video sizes of the media layer, smallest first.
 */
public enum tmedia_pref_video_size_t {
	tmedia_pref_video_size_sqcif, tmedia_pref_video_size_qcif, tmedia_pref_video_size_qvga,
	tmedia_pref_video_size_cif, tmedia_pref_video_size_hvga, tmedia_pref_video_size_vga,
	tmedia_pref_video_size_4cif, tmedia_pref_video_size_svga, tmedia_pref_video_size_720p,
	tmedia_pref_video_size_16cif, tmedia_pref_video_size_1080p
}
