/*
 * Holds one titled block of videos: its id, its name, a recommend_type code and the list of Video
 * items, all with plain accessors.
 */
package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A block of recommended videos on the video home page.
 */
public class IndexRecommendVideo implements Serializable {

	private int id;
	private String name;
	/**
	 * An int code that the class does not interpret.
	 */
	private int recommend_type;
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only that class. It stays null
	 * until set.
	 */
	private ArrayList<Video> video_list;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRecommend_type() {
		return recommend_type;
	}

	public void setRecommend_type(int recommend_type) {
		this.recommend_type = recommend_type;
	}

	public ArrayList<Video> getVideo_list() {
		return video_list;
	}

	public void setVideo_list(ArrayList<Video> video_list) {
		this.video_list = video_list;
	}
}
