/*
 * Holds a user's yb and xd as text and a popularity count as an int; LiveInfo keeps one of these
 * in user_info.
 */
package com.ixsatro.common.model;

/**
 * 直播间用户信息
 *
 *
 * */

public class LiveUser {

    /**
     * 哟币
     */
    private String yb;

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }


    /**
     * 用户本次送礼总yb
     */
    private String xd;

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    /**
     * popularity reads 0 when it was never set.
     */
    private int popularity;

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }
}
