/*
 * Describes one game as a Sugar ORM record that can also be serialized. Most fields are plain
 * stored values, but two counters, f_count and focus_game_count, back each other up: each getter
 * falls back to the other field when its own value is not positive. toString reads the raw fields,
 * so it can show a zero that the getters hide. HotGame extends this class and copies a Game
 * through these getters.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Game extends SugarRecord implements Serializable {

	private static final long serialVersionUID = 8165768149689918196L;
    /**
     * Separate from the id that SugarRecord provides through getId(); toString prints both.
     */
    private int wb_game_id;
	private String cat_name;
	private String cat_small_image;
	private int f_count;
	private int download_count;
	private String description;
	private int focus_game_state;
	private int focus_game_count;
	private String android_download_url;
	private int is_hot_ico;
	private long count;
	private int v_count;
	private String publicity_image;
    private int order_index;

	public int getWb_game_id() {
        return wb_game_id;
    }

    public void setWb_game_id(int wb_game_id) {
        this.wb_game_id = wb_game_id;
    }

    public String getPublicity_image() {
		return publicity_image;
	}

	public void setPublicity_image(String publicity_image) {
		this.publicity_image = publicity_image;
	}

	public int getV_count() {
		return v_count;
	}

	public void setV_count(int v_count) {
		this.v_count = v_count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getCat_small_image() {
		return cat_small_image;
	}

	public void setCat_small_image(String cat_small_image) {
		this.cat_small_image = cat_small_image;
	}

	/**
	 * Returns f_count when positive, otherwise focus_game_count. Example: f_count 0 and
	 * focus_game_count 12 gives 12; f_count 5 gives 5 whatever the other field holds. If both are
	 * zero or negative, the result is focus_game_count unchanged.
	 */
	public int getF_count() {
		if (f_count > 0) {
			return f_count;
		}
		return this.focus_game_count;
	}

	public void setF_count(int f_count) {
		this.f_count = f_count;
	}

	public int getDownload_count() {
		return download_count;
	}

	public void setDownload_count(int download_count) {
		this.download_count = download_count;
	}

	public int getFocus_game_state() {
		return focus_game_state;
	}

	public void setFocus_game_state(int focus_game_state) {
		this.focus_game_state = focus_game_state;
	}

	/**
	 * Mirror of getF_count: returns focus_game_count when positive, otherwise f_count, so with
	 * f_count 12 and focus_game_count 0 both getters return 12. With both at zero or below, this
	 * one returns f_count.
	 */
	public int getFocus_game_count() {
		if (focus_game_count > 0) {
			return this.focus_game_count;
		}
		return this.f_count;
	}

	public void setFocus_game_count(int focus_game_count) {
		this.focus_game_count = focus_game_count;
	}

	public String getAndroid_download_url() {
		return android_download_url;
	}

	public void setAndroid_download_url(String android_download_url) {
		this.android_download_url = android_download_url;
	}

	public int getIs_hot_ico() {
		return is_hot_ico;
	}

	public void setIs_hot_ico(int is_hot_ico) {
		this.is_hot_ico = is_hot_ico;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

    public void setOrder_index(int order_index){
        this.order_index = order_index;
    }

    public int getOrder_index(){
        return order_index;
    }

	/**
	 * Prints the stored fields directly, bypassing the fallback in getF_count and
	 * getFocus_game_count, along with the SugarRecord id.
	 */
	@Override
	public String toString() {
		return "Game{" +
                ", id=" + getId() +
				", wb_game_id=" + wb_game_id +
                "', cat_name='" + cat_name + '\'' +
				", cat_small_image='" + cat_small_image + '\'' +
				", f_count=" + f_count +
				", download_count=" + download_count +
				", description='" + description + '\'' +
				", focus_game_state=" + focus_game_state +
                ", focus_game_count=" + focus_game_count +
                ", android_download_url='" + android_download_url + '\'' +
                ", is_hot_ico=" + is_hot_ico +
                ", count=" + count +
                ", v_count=" + v_count +
                ", publicity_image='" + publicity_image + '\'' +
                ", order_index=" + order_index +
                '}';
	}
}
