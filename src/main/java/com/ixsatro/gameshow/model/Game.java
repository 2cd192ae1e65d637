/*
 * Game record persisted with SugarRecord, holding names, images, counts and a state flag. f_count
 * and focus_game_count act as fallbacks for each other: each getter returns its own field when
 * positive and otherwise the other field. toString prints the raw fields, so it can show 0 where a
 * getter returns a number.
 */
package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Game extends SugarRecord implements Serializable {

	private static final long serialVersionUID = 8165768149689918196L;

	private String android_download_url;// 游戏下载地址
	//游戏备注
	private String description;
	
	private String cat_name;// 游戏名
	/**
	 * 游戏类别名
	 */
	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	private String cat_small_image;// 游戏分类小图片 ico

	public String getCat_small_image() {
		return cat_small_image;
	}

	public void setCat_small_image(String cat_small_image) {
		this.cat_small_image = cat_small_image;
	}

	/**
	 * 游戏关注数量
	 */
	public int getF_count() {
		// Falls back to focus_game_count when f_count is 0 or negative. With f_count 0 and
		// focus_game_count 12 this returns 12; with f_count 3 it returns 3.
		return f_count > 0 ? f_count : focus_game_count;
	}

	public void setF_count(int f_count) {
		this.f_count = f_count;
	}

	private int f_count;// 游戏关注数量

	/**
	 * 游戏下载数量
	 * @return
	 */
	public int getDownload_count() {
		return download_count;
	}

	public void setDownload_count(int download_count) {
		this.download_count = download_count;
	}

	private int download_count;// 游戏下载数量

	/**
	 * getId comes from SugarRecord. android_download_url, is_hot_ico, count, publicity_image and
	 * order_index are not printed.
	 */
	@Override
	public String toString() {
		return "Game [id=" + getId() + ", cat_name=" + cat_name
				+ ", cat_small_image=" + cat_small_image + ", f_count=" + f_count+",download_count="
				+ download_count+",focus_game_state=" + focus_game_state+", description="+description+", v_count="+v_count+"]";
	}

	/**
	 * 是否关注此游戏
	 */
	public int getFocus_game_state() {
		return focus_game_state;
	}

	public void setFocus_game_state(int focus_game_state) {
		this.focus_game_state = focus_game_state;
	}

	private int focus_game_state;// 是否关注

	public int getFocus_game_count() {
		// Mirror of getF_count: focus_game_count 0 with f_count 5 gives 5. When both fields are 0,
		// both getters return 0.
		return focus_game_count > 0 ? focus_game_count : f_count;
	}

	public void setFocus_game_count(int focus_game_count) {
		this.focus_game_count = focus_game_count;
	}

	private int focus_game_count;// 关注人数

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

	private int is_hot_ico;// 是否火

	/**
	 * count is a long, while every other count in this class is an int.
	 */
	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	/**
	 * 游戏播放次数
	 */
	private long count;

	public String getPublicity_image() {
		return publicity_image;
	}

	public void setPublicity_image(String publicity_image) {
		this.publicity_image = publicity_image;
	}

	private String publicity_image;// 宣传图片

	/**
	 * 游戏的视频数量
	 */
	public int getV_count() {
		return v_count;
	}

	public void setV_count(int v_count) {
		this.v_count = v_count;
	}

	private int v_count; 
	//游戏的描述
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * order_index is only stored and returned; nothing in this class sorts by it.
	 */
	private int order_index;

	//游戏的排序
	public void setOrder_index(int order_index) {
		this.order_index = order_index;
	}

	public int getOrder_index() {
		return order_index;
	}
}
