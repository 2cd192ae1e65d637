/*
 * Describes one received gift by name, picture and count. quantity is an int that defaults to 0
 * and is never checked for negative values.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A gift received.
 */
public class Gift implements Serializable {

	private String name;
	private String image;
	private int quantity;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
