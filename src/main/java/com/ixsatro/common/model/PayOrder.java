/*
 * Holds an order number and an amount, both as strings with plain accessors. The amount must be
 * parsed before any arithmetic.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * An order created for a payment.
 */
public class PayOrder implements Serializable {

	private String order_no;
	private String order_amount;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
}
