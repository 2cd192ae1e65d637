/*
 * Holds one line of live-stream statistics. It keeps int gains in yb, xd and followers, live and
 * valid durations, a long day timestamp, and the hourly rate and its income as text. It is a
 * serializable bean with a toString, and LiveRecord carries a list of these plus one more as a
 * total.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class LiveReport implements Serializable {

    private static final long serialVersionUID = -5064429022512698245L;
    /**
     * yb
     */
    private int add_yb;
    /**
     * 小秀豆
     */
    private int add_xd;
    /**
     * 粉丝
     */
    private int add_follower;
    /**
     * 直播时长
     */
    private int live_time;
    /**
     * 日月年
     */
    private long day_timestamp;
    /**
     * 有效时长
     */
    private int valid_time;
    /**
     * 时薪
     */
    private String hourly_rate;
    /**
     * 时薪收入
     */
    private String hourly_rate_income;

    @Override
    public String toString() {
        // Numbers print bare and the two rate strings print in single quotes, in declaration
        // order, so an unset rate shows as hourly_rate='null'.
        return "LiveReport{" +
                "add_yb=" + add_yb +
                ", add_xd=" + add_xd +
                ", add_follower=" + add_follower +
                ", live_time=" + live_time +
                ", day_timestamp=" + day_timestamp +
                ", valid_time=" + valid_time +
                ", hourly_rate='" + hourly_rate + '\'' +
                ", hourly_rate_income='" + hourly_rate_income + '\'' +
                '}';
    }

    /**
     * valid_time and live_time are separate ints; nothing here keeps valid_time at or below
     * live_time, and both read 0 when unset.
     */
    public int getValid_time() {
        return valid_time;
    }

    public void setValid_time(int valid_time) {
        this.valid_time = valid_time;
    }

    /**
     * The rate and the income are text, so any arithmetic on them is left to callers after
     * parsing.
     */
    public String getHourly_rate() {
        return hourly_rate;
    }

    public void setHourly_rate(String hourly_rate) {
        this.hourly_rate = hourly_rate;
    }

    public String getHourly_rate_income() {
        return hourly_rate_income;
    }

    public void setHourly_rate_income(String hourly_rate_income) {
        this.hourly_rate_income = hourly_rate_income;
    }

    public int getAdd_yb() {
        return add_yb;
    }

    public void setAdd_yb(int add_yb) {
        this.add_yb = add_yb;
    }

    public int getAdd_xd() {
        return add_xd;
    }

    public void setAdd_xd(int add_xd) {
        this.add_xd = add_xd;
    }

    public int getAdd_follower() {
        return add_follower;
    }

    public void setAdd_follower(int add_follower) {
        this.add_follower = add_follower;
    }

    public int getLive_time() {
        return live_time;
    }

    public void setLive_time(int live_time) {
        this.live_time = live_time;
    }

    /**
     * The timestamp is returned as it was set; the class neither rounds it to a day boundary nor
     * fixes its unit.
     */
    public long getDay_timestamp() {
        return day_timestamp;
    }

    public void setDay_timestamp(long day_timestamp) {
        this.day_timestamp = day_timestamp;
    }


}
