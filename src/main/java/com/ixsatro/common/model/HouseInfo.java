/*
 * Holds a room's live state: live and push flags, popularity, rank, a count and a list of gifts
 * given. It is Serializable, so writing an instance with a non-empty gift list needs its Gift
 * elements to be serializable too.
 */
package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HouseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int is_live;
	private int is_push;
	private int popularity;
	private int rank;
	private int t_count;
	private ArrayList<Gift> gift_give_list;

	public int getT_count() {
		return t_count;
	}

	public void setT_count(int t_count) {
		this.t_count = t_count;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public int getIs_push() {
		return is_push;
	}

	public void setIs_push(int is_push) {
		this.is_push = is_push;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<Gift> getGift_give_list() {
		return gift_give_list;
	}

	public void setGift_give_list(ArrayList<Gift> gift_give_list) {
		this.gift_give_list = gift_give_list;
	}
}
