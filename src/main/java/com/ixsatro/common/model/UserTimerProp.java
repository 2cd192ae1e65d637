/*
 * Stores one user's timed prop entry as a SugarRecord row, so instances can be saved to and loaded
 * from the local table, and as a Serializable object. Every field, times and count included, is
 * kept as a String. The accessors store and return values unchanged, so any parsing or range
 * checking falls to the caller.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class UserTimerProp extends SugarRecord implements Serializable {

    /**
     * No field has a default, so an unset value reads back as null, count and the time fields
     * included.
     */
    private String uid;
    private String prop_id;
    private String used_time;
    private String add_time;
    private String color;
    private String count;
    private String prop_timeout;
    private String current_time;

    /**
     * mark_image_url is the one field that toString leaves out.
     */
    private String mark_image_url;

    public String getMark_image_url() {
        return mark_image_url;
    }

    public void setMark_image_url(String mark_image_url) {
        this.mark_image_url = mark_image_url;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProp_id() {
        return prop_id;
    }

    public void setProp_id(String prop_id) {
        this.prop_id = prop_id;
    }

    public String getUsed_time() {
        return used_time;
    }

    public void setUsed_time(String used_time) {
        this.used_time = used_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getProp_timeout() {
        return prop_timeout;
    }

    public void setProp_timeout(String prop_timeout) {
        this.prop_timeout = prop_timeout;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, as in uid='null'.
        return "UserTimerProp{" +
                "uid='" + uid + '\'' +
                ", prop_id='" + prop_id + '\'' +
                ", used_time='" + used_time + '\'' +
                ", add_time='" + add_time + '\'' +
                ", color='" + color + '\'' +
                ", count='" + count + '\'' +
                ", prop_timeout='" + prop_timeout + '\'' +
                ", current_time='" + current_time + '\'' +
                '}';
    }
}
