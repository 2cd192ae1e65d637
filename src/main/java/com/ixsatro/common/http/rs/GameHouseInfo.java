/*
 * Plain bean holding one string, last_num, with an unchecked getter and setter.
 */
package com.ixsatro.common.http.rs;

public class GameHouseInfo {

	private String last_num;

	public String getLast_num() {
		return last_num;
	}

	public void setLast_num(String last_num) {
		this.last_num = last_num;
	}
}
