/*
 * Carries an id, xd and yb, all held as strings, with accessors and a toString. In that output the
 * id is quoted, while xd and yb are printed without quotes.
 */
package com.ixsatro.common.model;

public class UserRewardInfo {
    private String id;
    private String xd;
    private String yb;

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "UserRewardInfo{" +
                "id='" + id + '\'' +
                ", xd=" + xd +
                ", yb=" + yb +
                '}';
    }
}
