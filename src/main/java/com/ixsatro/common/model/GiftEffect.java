/*
 * Holds how a gift's effect is shown: a gift id, a display time and three animation settings. It
 * is built either from two ints or from a Product, whose banner time, play count, start count and
 * animation file name fill the fields.
 */
package com.ixsatro.common.model;

public class GiftEffect {
	private int giftId;
	private int showTime;

	private int showGifTimes;
	private int showGifNum;
	private String showGifName;

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getShowTime() {
		return showTime;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	/**
	 * Leaves showGifTimes and showGifNum at 0 and showGifName null.
	 */
	public GiftEffect(int giftId, int showTime) {
		this.giftId = giftId;
		this.showTime = showTime;
	}

	/**
	 * A null gift throws NullPointerException on the first getter call.
	 */
	public GiftEffect(int giftId, Product gift) {
		this.giftId = giftId;
		this.showTime = gift.getGift_banner_time();

		showGifTimes = gift.getPlay_num();
		showGifNum = gift.getStart_play_gift_num();
		showGifName = gift.getAnimFileName();
	}

	public String getShowGifName() {
		return showGifName;
	}

	public void setShowGifName(String showGifName) {
		this.showGifName = showGifName;
	}

	public int getShowGifNum() {
		return showGifNum;
	}

	public void setShowGifNum(int showGifNum) {
		this.showGifNum = showGifNum;
	}

	public int getShowGifTimes() {
		return showGifTimes;
	}

	public void setShowGifTimes(int showGifTimes) {
		this.showGifTimes = showGifTimes;
	}

}
