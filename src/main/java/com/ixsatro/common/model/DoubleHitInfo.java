package com.ixsatro.common.model;

import java.util.Iterator;
import java.util.Map;

/**
 * The last gift a user sent in a live room (gift id, count, time in ms) and how many times in a
 * row it was sent: the combo count of the gift animation.
 */
public class DoubleHitInfo {

	/** A gift more than this many ms after the previous one starts a new combo. */
	public static final long DOUBLE_HIT_INTERVAL = 5000;

	private int giftId;
	private int num;
	private long time;
	private int doubleHit;

	/**
	 * Drops the entries whose last gift is DOUBLE_HIT_INTERVAL or more before now: they cannot
	 * continue a combo any more, so the map keeps only the senders of the last few seconds.
	 */
	public static void checkMapsSize(long now, Map<String, DoubleHitInfo> map) {
		Iterator<Map.Entry<String, DoubleHitInfo>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			DoubleHitInfo info = it.next().getValue();
			if (info == null || now - info.getTime() >= DOUBLE_HIT_INTERVAL) {
				it.remove();
			}
		}
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getDoubleHit() {
		return doubleHit;
	}

	public void setDoubleHit(int doubleHit) {
		this.doubleHit = doubleHit;
	}
}
