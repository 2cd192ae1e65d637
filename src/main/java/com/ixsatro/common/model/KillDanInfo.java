/*
 * Stores a user's level data as a Sugar ORM record and keeps one stored copy current through
 * update.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class KillDanInfo extends SugarRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All four values are kept as Strings, so a numeric comparison needs parsing first.
	 */
	private String dan_value;// 用户的积分
	private String dan_level;// 用户等级
	private String dan_max_value;// 升级所需的经验
	private String dan_show;// 等级名称
	
	public KillDanInfo(){
		
	}

	public String getDan_value() {
		return dan_value;
	}

	public void setDan_value(String dan_value) {
		this.dan_value = dan_value;
	}

	public String getDan_level() {
		return dan_level;
	}

	public void setDan_level(String dan_level) {
		this.dan_level = dan_level;
	}

	public String getDan_max_value() {
		return dan_max_value;
	}

	public void setDan_max_value(String dan_max_value) {
		this.dan_max_value = dan_max_value;
	}

	public String getDan_show() {
		return dan_show;
	}

	public void setDan_show(String dan_show) {
		this.dan_show = dan_show;
	}

	@Override
	public String toString() {
		return "KillDanInfo{" +
				"dan_value='" + dan_value + '\'' +
				", dan_level='" + dan_level + '\'' +
				", dan_max_value='" + dan_max_value + '\'' +
				", dan_show='" + dan_show + '\'' +
				'}';
	}

	/**
	 * Ignores null. If no record is stored yet, d itself is saved as a new row. Otherwise the four
	 * values are copied onto the last stored record and that record is saved, so repeated calls
	 * rewrite one row instead of adding rows.
	 */
	public static void update(KillDanInfo d) {
		if (d != null) {
			KillDanInfo info = last(KillDanInfo.class);
			if (info == null) {
				d.save();
			} else {
				info.setDan_value(d.getDan_value());
				info.setDan_level(d.getDan_level());
				info.setDan_max_value(d.getDan_max_value());
				info.setDan_show(d.getDan_show());
				info.save();
			}
		}
	}
}
