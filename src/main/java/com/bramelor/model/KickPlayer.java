/*
 * Holds four String values for kicking a player, vip_expire, free_num, need_yb and last_yb_num,
 * with plain accessors and a toString.
 */
package com.bramelor.model;

public class KickPlayer {

	private String vip_expire;//vip过期时间

	private String free_num;//本次剩余免费次数

	/**
	 * need_yb and last_yb_num are Strings, so comparing them as amounts requires parsing first.
	 */
	private String need_yb;

	private String last_yb_num;

	public String getVip_expire() {
		return vip_expire;
	}

	public void setVip_expire(String vip_expire) {
		this.vip_expire = vip_expire;
	}

	public String getFree_num() {
		return free_num;
	}

	public void setFree_num(String free_num) {
		this.free_num = free_num;
	}

	public String getNeed_yb() {
		return need_yb;
	}

	public void setNeed_yb(String need_yb) {
		this.need_yb = need_yb;
	}

	public String getLast_yb_num() {
		return last_yb_num;
	}

	public void setLast_yb_num(String last_yb_num) {
		this.last_yb_num = last_yb_num;
	}

	@Override
	public String toString() {
		// A null field prints as 'null' inside quotes, which looks the same as the text null.
		return "KickPlayer{" +
				"vip_expire='" + vip_expire + '\'' +
				", free_num='" + free_num + '\'' +
				", need_yb='" + need_yb + '\'' +
				", last_yb_num='" + last_yb_num + '\'' +
				'}';
	}
}
