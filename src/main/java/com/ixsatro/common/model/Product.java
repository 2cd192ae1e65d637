/*
 * Persisted product definition stored by Sugar ORM and Serializable. It holds display text and an
 * image, a type and a currency type, two price strings, stock counts, and animation settings such
 * as a gif, an interval, a play count, a zip url and a banner time. Its methods are plain
 * accessors with no validation, so values such as negative quantities or empty names pass through
 * unchanged.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Product extends SugarRecord implements Serializable {
	private static final long serialVersionUID = -6903696721121037381L;
	private String name;
	private String image;
	private String description;
	private int type;
	private int currency_type;
	/**
	 * need_xd and need_yb are strings rather than numbers, so callers must parse them before any
	 * comparison or arithmetic, and non-numeric text will not parse.
	 */
	private String need_xd;
	private String need_yb;
	/**
	 * quantity and out_quantity are independent ints; nothing here keeps one in step with the
	 * other.
	 */
	private int quantity;
	private int out_quantity;
	private String gift_gif;
	private int gift_interval_time;
	private int play_num;
	/** 播放动画的礼物数量少于start_play_gift_num则不显示动画 */
	private int start_play_gift_num;
	/**
	 * currentTime is an int while startTime is a long, so values above 2,147,483,647 fit only in
	 * startTime, and assigning startTime to currentTime needs a cast that drops the high bits.
	 */
	private int currentTime;
	private long startTime;
	/** gift文件名 */
	private String animFileName;
	private String zip_url;
	private int gift_banner_time;
	/**
	 * Nothing in this class orders products by order_index; it is only stored and returned.
	 */
	private int order_index;

	public int getGift_banner_time() {
		return gift_banner_time;
	}

	public void setGift_banner_time(int gift_banner_time) {
		this.gift_banner_time = gift_banner_time;
	}

	public String getZip_url() {
		return zip_url;
	}

	public void setZip_url(String zip_url) {
		this.zip_url = zip_url;
	}

	public String getAnimFileName() {
		return animFileName;
	}

	public void setAnimFileName(String animFileName) {
		this.animFileName = animFileName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCurrency_type() {
		return currency_type;
	}

	public void setCurrency_type(int currency_type) {
		this.currency_type = currency_type;
	}

	public String getNeed_xd() {
		return need_xd;
	}

	public void setNeed_xd(String need_xd) {
		this.need_xd = need_xd;
	}

	public String getNeed_yb() {
		return need_yb;
	}

	public void setNeed_yb(String need_yb) {
		this.need_yb = need_yb;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getOut_quantity() {
		return out_quantity;
	}

	public void setOut_quantity(int out_quantity) {
		this.out_quantity = out_quantity;
	}

	public String getGift_gif() {
		return gift_gif;
	}

	public void setGift_gif(String gift_gif) {
		this.gift_gif = gift_gif;
	}

	public int getGift_interval_time() {
		return gift_interval_time;
	}

	public void setGift_interval_time(int gift_interval_time) {
		this.gift_interval_time = gift_interval_time;
	}

	public int getPlay_num() {
		return play_num;
	}

	public void setPlay_num(int play_num) {
		this.play_num = play_num;
	}

	public int getStart_play_gift_num() {
		return start_play_gift_num;
	}

	public void setStart_play_gift_num(int start_play_gift_num) {
		this.start_play_gift_num = start_play_gift_num;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public int getOrder_index() {
		return order_index;
	}

	public void setOrder_index(int order_index) {
		this.order_index = order_index;
	}

	/**
	 * Shows only name, type, the two price strings and quantity; the image, animation and timing
	 * fields are left out of log output.
	 */
	@Override
	public String toString() {
		return "Product [name=" + name + ", type=" + type + ", need_xd="
				+ need_xd + ", need_yb=" + need_yb + ", quantity=" + quantity
				+ "]";
	}

}
