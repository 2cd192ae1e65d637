/*
 * Persisted popularity counter stored by Sugar ORM, holding total and current values plus refresh
 * and pause times, with currentUsed kept only in memory. Callers read and write each field through
 * plain accessors, and the class enforces no limits or links between the values.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class Popularity extends SugarRecord implements Serializable {
	private static final long serialVersionUID = -3007155328827751109L;

	private int totalPopularity = 0;
	private int currentPopularity = 0;
	/** 目前已经使用掉的人气值，不用存储到数据库中 */
	@Ignore
	private int currentUsed = 0;
	/** 获得当前人气值的时间 */
	private long refreshTime;
	private long pauseTime;

	public int getTotalPopularity() {
		return totalPopularity;
	}

	public void setTotalPopularity(int totalPopularity) {
		this.totalPopularity = totalPopularity;
	}

	public int getCurrentPopularity() {
		return currentPopularity;
	}

	public void setCurrentPopularity(int currentPopularity) {
		this.currentPopularity = currentPopularity;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	public int getCurrentUsed() {
		return currentUsed;
	}

	/**
	 * Because currentUsed is not stored, a record rebuilt from the database through the no-arg
	 * constructor gets its initializer value 0 back, whatever was set before saving.
	 */
	public void setCurrentUsed(int currentUsed) {
		this.currentUsed = currentUsed;
	}

	public long getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
	}

	@Override
	public String toString() {
		return "Popularity [totalPopularity=" + totalPopularity
				+ ", currentPopularity=" + currentPopularity
				+ ", currentUsed=" + currentUsed + ", refreshTime="
				+ refreshTime + ", pauseTime=" + pauseTime + "]";
	}
}
