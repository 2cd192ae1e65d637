package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A preset gift count with its description (e.g. 520 and its text).
 */
public class GiftNumberDesc implements Serializable {

	private long id;
	private int number;
	private String text;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
