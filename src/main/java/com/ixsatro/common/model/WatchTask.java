/*
 * Records, as a SugarRecord row, how long a user has watched live streams on one day and which
 * task marker is current. date is a plain string with no format check, so any text is stored as
 * given.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class WatchTask extends SugarRecord implements Serializable {

	private static final long serialVersionUID = 3951172358292478766L;
	private int user_id;// 用户ID
	private long looked_time;// 观看直播时间(秒)
	private int current_task;// 当前达成任务标识
	private String date;// 时间yyyy-MM-dd
	
	/**
	 * Sugar ORM creates the records it reads from the table through this no-argument constructor.
	 */
	public WatchTask() {
		super();
	}

	/**
	 * Assigns the four values as given, without checks, so a negative looked_time or a null date
	 * is accepted.
	 */
	public WatchTask(int user_id, long looked_time, int current_task,
			String date) {
		super();
		this.user_id = user_id;
		this.looked_time = looked_time;
		this.current_task = current_task;
		this.date = date;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public long getLooked_time() {
		return looked_time;
	}

	public void setLooked_time(long looked_time) {
		this.looked_time = looked_time;
	}

	public int getCurrent_task() {
		return current_task;
	}

	public void setCurrent_task(int current_task) {
		this.current_task = current_task;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return "WatchTask{" +
				"user_id=" + user_id +
				", looked_time=" + looked_time +
				", current_task=" + current_task +
				", date='" + date + '\'' +
				'}';
	}
}
