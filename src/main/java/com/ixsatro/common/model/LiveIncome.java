/*
 * Holds an anchor's pay settings: the id and hourly rate as text, and the checkout type and anchor
 * status as ints, with accessors and a toString.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * renaming a field changes it for any data serialized before the change.
 */
public class LiveIncome implements Serializable {

    private String anchor_id;
    /**
     * The int fields read 0 when they were never set, and callers cannot tell that apart from an
     * explicit 0.
     */
    private int checkout_type;
    private String hourly_rate;
    private int anchor_status;

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    public int getCheckout_type() {
        return checkout_type;
    }

    public void setCheckout_type(int checkout_type) {
        this.checkout_type = checkout_type;
    }

    public String getHourly_rate() {
        return hourly_rate;
    }

    public void setHourly_rate(String hourly_rate) {
        this.hourly_rate = hourly_rate;
    }

    public int getAnchor_status() {
        return anchor_status;
    }

    public void setAnchor_status(int anchor_status) {
        this.anchor_status = anchor_status;
    }

    @Override
    public String toString() {
        return "LiveIncome{" +
                "anchor_id='" + anchor_id + '\'' +
                ", checkout_type=" + checkout_type +
                ", hourly_rate='" + hourly_rate + '\'' +
                ", anchor_status=" + anchor_status +
                '}';
    }
}
