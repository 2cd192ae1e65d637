// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.tinyWRAP;

/**
 * The codecs of the media layer, each one bit of the MEDIA_CODECS mask.
 */
public enum tdav_codec_id_t {
	tdav_codec_id_pcma, tdav_codec_id_pcmu, tdav_codec_id_gsm, tdav_codec_id_opus, tdav_codec_id_h263,
	tdav_codec_id_h263p, tdav_codec_id_h264_bp;

	public int swigValue() {
		return 1 << ordinal();
	}
}
