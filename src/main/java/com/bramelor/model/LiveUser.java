/*
 * Plain mutable bean with an int popularity and two String fields, xd and yb, each exposed only by
 * a getter and setter with no checks.
 */
package com.bramelor.model;

public class LiveUser {

    private int popularity;
    private String xd;
    private String yb;

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }
}
