/*
 * Serializable leaderboard entry carrying anchor ids, live status, gift and popularity totals,
 * nickname, avatar, the string amounts yb and total_use_yb, and dan level and display text. Unlike
 * the SugarRecord models it is not persisted by Sugar ORM and carries its own long id.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class Ranking implements Serializable {
    /**
     * A fixed serialVersionUID lets streams written before compatible field additions still
     * deserialize, with fields missing from an older stream coming back as 0 or null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Declared here with its own accessors because Ranking does not extend SugarRecord; it stays 0
     * until setId is called.
     */
    private long id;
    /**
     * anchor_id is an int here, while MyAdmin, OriginalComment and ReprintDetail hold anchor_id as
     * a String, so copying between them needs a conversion.
     */
    private int anchor_id;
    private int live_time;
    private int sex;
    private int is_live;
    private int total_gift;
    private int total_popularity;
    private String nick;
    private String head_image_url;
    private String total_use_yb;//抢楼耗钻
    /**
     * Held as text like total_use_yb, so numeric use needs parsing by the caller.
     */
    private String yb;
    private String dan_level;
    private String dan_show;

    public String getDan_level() {
		return dan_level;
	}

	public void setDan_level(String dan_level) {
		this.dan_level = dan_level;
	}

	public String getDan_show() {
		return dan_show;
	}

	public void setDan_show(String dan_show) {
		this.dan_show = dan_show;
	}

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
        // Leaves out anchor_id, live_time, sex, is_live, dan_level and dan_show, so log lines
        // cannot tell entries apart by those fields.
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
