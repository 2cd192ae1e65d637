/*
 * Serializable holder for room-wide settings: lowest levels and max counts for video, audio and
 * standard audio rooms, plus lrs_level_sign. Every value is a String set and read through plain
 * accessors, so callers must parse any number themselves and handle null for unset fields.
 */
package com.bramelor.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or renaming members changes it and makes previously serialized instances unreadable.
 */
public class GlobalRoomConfig implements Serializable {
	/**
	 * The level and count settings come in audio, standard audio and video variants, and each one
	 * is set independently.
	 */
	private String video_room_lowest_level;
	private String audio_room_max_num;
	private String video_room_max_num;
	private String lrs_level_sign;
	private String standard_audio_room_max_num;
	private String standard_audio_room_lowest_level;
	private String audio_room_lowest_level;

	public String getVideo_room_lowest_level() {
		return this.video_room_lowest_level;
	}

	public void setVideo_room_lowest_level(String video_room_lowest_level) {
		this.video_room_lowest_level = video_room_lowest_level;
	}

	public String getAudio_room_max_num() {
		return this.audio_room_max_num;
	}

	public void setAudio_room_max_num(String audio_room_max_num) {
		this.audio_room_max_num = audio_room_max_num;
	}

	public String getVideo_room_max_num() {
		return this.video_room_max_num;
	}

	public void setVideo_room_max_num(String video_room_max_num) {
		this.video_room_max_num = video_room_max_num;
	}

	public String getLrs_level_sign() {
		return this.lrs_level_sign;
	}

	public void setLrs_level_sign(String lrs_level_sign) {
		this.lrs_level_sign = lrs_level_sign;
	}

	public String getStandard_audio_room_max_num() {
		return this.standard_audio_room_max_num;
	}

	public void setStandard_audio_room_max_num(String standard_audio_room_max_num) {
		this.standard_audio_room_max_num = standard_audio_room_max_num;
	}

	public String getStandard_audio_room_lowest_level() {
		return this.standard_audio_room_lowest_level;
	}

	public void setStandard_audio_room_lowest_level(String standard_audio_room_lowest_level) {
		this.standard_audio_room_lowest_level = standard_audio_room_lowest_level;
	}

	public String getAudio_room_lowest_level() {
		return this.audio_room_lowest_level;
	}

	public void setAudio_room_lowest_level(String audio_room_lowest_level) {
		this.audio_room_lowest_level = audio_room_lowest_level;
	}
}
