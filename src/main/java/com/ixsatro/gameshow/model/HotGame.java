/*
 * A Game that also records a user id, a look time and a cid. It is built either empty or by
 * copying a Game's fields through the setters.
 */
package com.ixsatro.gameshow.model;

public class HotGame extends Game {
	private int user_id;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	/**
	 * 看游戏的时间
	 */
	public long getLook_time() {
		return look_time;
	}

	public void setLook_time(long look_time) {
		this.look_time = look_time;
	}

	private long look_time;

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	private long cid;

	public HotGame() {

	}

	public HotGame(Game g, int user_id, long look_time, long cid) {
		super.setPublicity_image(g.getPublicity_image());
		super.setV_count(g.getV_count());
		super.setDescription(g.getDescription());
		super.setCat_name(g.getCat_name());
		super.setCat_small_image(g.getCat_small_image());
		// Stores the getter's result, not the raw field. A source with f_count 0 and
		// focus_game_count 12 therefore yields a copy holding 12 in both fields. The record id of
		// g is not copied.
		super.setF_count(g.getF_count());
		super.setDownload_count(g.getDownload_count());
		super.setFocus_game_state(g.getFocus_game_state());
		super.setFocus_game_count(g.getFocus_game_count());
		super.setAndroid_download_url(g.getAndroid_download_url());
		super.setIs_hot_ico(g.getIs_hot_ico());
		super.setCount(g.getCount());
		super.setOrder_index(g.getOrder_index());

		setUser_id(user_id);
		setLook_time(look_time);
		setCid(cid);
	}
}
