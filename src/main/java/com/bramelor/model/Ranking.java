/*
 * Holds one entry of a ranking list as a serializable bean: gift and popularity totals, live
 * status and duration, sex, nickname, avatar link, two ids and two String amounts. All values are
 * stored as set, with no checks and no derived fields.
 */
package com.bramelor.model;

import java.io.Serializable;

public class Ranking implements Serializable {

    /**
     * Declared as 1L; keeping it unchanged lets serialized Ranking objects stay readable after
     * compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;
    private int total_gift;
    private int anchor_id;
    private int live_time;
    private int sex;
    private int total_popularity;
    /**
     * An int flag rather than a boolean; this class does not fix what each value means.
     */
    private int is_live;
    private String nick;
    private String head_image_url;
    /**
     * Kept as a String like yb, so ordering or summing these amounts needs parsing first.
     */
    private String total_use_yb;
    /**
     * id is a long while anchor_id is an int, so the two cannot be assumed to hold the same range
     * of values.
     */
    private long id;
    private String yb;

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public int getLive_time() {
        return live_time;
    }

    public void setLive_time(int live_time) {
        this.live_time = live_time;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public int getTotal_gift() {
        return total_gift;
    }

    public void setTotal_gift(int total_gift) {
        this.total_gift = total_gift;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public int getTotal_popularity() {
        return total_popularity;
    }

    public void setTotal_popularity(int total_popularity) {
        this.total_popularity = total_popularity;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }

    public String getTotal_use_yb() {
        return total_use_yb;
    }

    public void setTotal_use_yb(String total_use_yb) {
        this.total_use_yb = total_use_yb;
    }

    @Override
    public String toString() {
        return "Ranking{" +
                "total_gift=" + total_gift +
                ", total_popularity=" + total_popularity +
                ", nick='" + nick + '\'' +
                ", head_image_url='" + head_image_url + '\'' +
                ", total_use_yb='" + total_use_yb + '\'' +
                ", id=" + id +
                ", yb='" + yb + '\'' +
                '}';
    }
}
