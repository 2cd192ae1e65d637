/*
 * A serializable bean for one row of the VIP order history. Money and times are stored as text,
 * exactly as received; nothing here parses or formats them.
 */
package com.bramelor.model;

import java.io.Serializable;

/**
 * One VIP purchase in the VIP order history.
 */
public class VipOrderRecord implements Serializable {

    private String order_no;
    private String name;
    /**
     * paid_amount is text, so any sum or comparison must parse it first.
     */
    private String paid_amount;
    /**
     * months is the only numeric field; it is 0 when never set, while the String fields default to
     * null.
     */
    private int months;
    /**
     * payment_time and expire_time are strings in whatever format they arrive in; expiry is not
     * computed from months here.
     */
    private String payment_time;
    private String expire_time;
    /**
     * payment_type is a raw code or label with no mapping in this class.
     */
    private String payment_type;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }
}
