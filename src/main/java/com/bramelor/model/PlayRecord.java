/*
 * Holds three record values for a player, each kept as a String exactly as set, so comparing or
 * adding them requires the caller to parse them first.
 */
package com.bramelor.model;

public class PlayRecord {
    /**
     * 胜率
     */
    private String lrs_win_rate;
    /**
     * 总经验值
     */
    private String lrs_experience;
    /**
     * 新增经验
     */
    private String add_lrs_experience;

    public String getLrs_win_rate() {
        return lrs_win_rate;
    }

    public void setLrs_win_rate(String lrs_win_rate) {
        this.lrs_win_rate = lrs_win_rate;
    }

    public String getLrs_experience() {
        return lrs_experience;
    }

    public void setLrs_experience(String lrs_experience) {
        this.lrs_experience = lrs_experience;
    }

    public String getAdd_lrs_experience() {
        return add_lrs_experience;
    }

    public void setAdd_lrs_experience(String add_lrs_experience) {
        this.add_lrs_experience = add_lrs_experience;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null' inside the quotes.
        return "PlayRecord{" +
                "lrs_win_rate='" + lrs_win_rate + '\'' +
                ", lrs_experience='" + lrs_experience + '\'' +
                ", add_lrs_experience='" + add_lrs_experience + '\'' +
                '}';
    }
}
