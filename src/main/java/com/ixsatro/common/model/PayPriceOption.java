package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A price of a recharge type: the price, and the coins it buys plus the coins given.
 */
public class PayPriceOption implements Serializable {

	private String price;
	private double p_yb;
	private double giving_yb;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public double getP_yb() {
		return p_yb;
	}

	public void setP_yb(double p_yb) {
		this.p_yb = p_yb;
	}

	public double getGiving_yb() {
		return giving_yb;
	}

	public void setGiving_yb(double giving_yb) {
		this.giving_yb = giving_yb;
	}
}
