/*
 * Describes one recharge order with plain getters and setters and no logic. Money and coin amounts
 * are kept as strings, the two times are longs, and status is an int.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A recharge order. Times are server timestamps.
 */
public class OrderRecord implements Serializable {

	private int id;
	private String order_no;
	/**
	 * Text, so totals or comparisons need parsing, and parsing fails on a malformed value.
	 */
	private String order_amount;
	private String payment_type;
	/**
	 * Stays 0 until set, and callers cannot tell that apart from a real zero timestamp.
	 */
	private long payment_time;
	private long add_time;
	/**
	 * An int code that the class does not interpret; it defaults to 0 when unset.
	 */
	private int status;
	/**
	 * get_yb_number and additional_yb are two separate text values, and the class never adds them
	 * together.
	 */
	private String get_yb_number;
	private String additional_yb;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public long getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(long payment_time) {
		this.payment_time = payment_time;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGet_yb_number() {
		return get_yb_number;
	}

	public void setGet_yb_number(String get_yb_number) {
		this.get_yb_number = get_yb_number;
	}

	public String getAdditional_yb() {
		return additional_yb;
	}

	public void setAdditional_yb(String additional_yb) {
		this.additional_yb = additional_yb;
	}
}
