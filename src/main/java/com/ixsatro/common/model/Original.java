/*
 * Holds the display data of one source video: title, cover, author nick, duration text and click
 * count. It has plain accessors and no checks.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * The original video of a reprint.
 */
public class Original implements Serializable {

	private String title;
	private String image_url;
	private String nick;
	private String duration;
	/**
	 * An int, so it cannot hold counts above Integer.MAX_VALUE.
	 */
	private int click_num;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getClick_num() {
		return click_num;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}
}
