/*
 * Mutable holder for two LiveInfo lists (entry_list and leave_list), a long entry_time and the int
 * fields t_count, u_count, is_live and is_push. Each field is reached only through a plain getter
 * and setter pair with no checks or derived values. The class declares a type parameter T that
 * none of its members refer to.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveInfo;

import java.util.ArrayList;

public class LiveResult<T> {
	/**
	 * Stays null until setEntry_list is called, and the getter returns the stored list itself, so
	 * a caller's edits to it change this object's state.
	 */
	private ArrayList<LiveInfo> entry_list;
	/**
	 * Shares the same rule as entry_list: it is null when never set and is handed out by
	 * reference.
	 */
	private ArrayList<LiveInfo> leave_list;
	/**
	 * Like the int fields below, this reads 0 until its setter runs.
	 */
	private long entry_time;
	private int t_count;
	private int u_count;

	private int is_live;
	private int is_push;

	public ArrayList<LiveInfo> getEntry_list() {
		return entry_list;
	}

	public void setEntry_list(ArrayList<LiveInfo> entry_list) {
		this.entry_list = entry_list;
	}

	public ArrayList<LiveInfo> getLeave_list() {
		return leave_list;
	}

	public void setLeave_list(ArrayList<LiveInfo> leave_list) {
		this.leave_list = leave_list;
	}

	public long getEntry_time() {
		return entry_time;
	}

	public void setEntry_time(long entry_time) {
		this.entry_time = entry_time;
	}

	public int getT_count() {
		return t_count;
	}

	public void setT_count(int t_count) {
		this.t_count = t_count;
	}

	public int getU_count() {
		return u_count;
	}

	public void setU_count(int u_count) {
		this.u_count = u_count;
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


}
