/*
 * Stores one set of mini-game results locally as a Sugar ORM record that is also Serializable: win
 * rate as text, win and loss counts, group and level names, experience and total games played. The
 * static update keeps a single current copy by overwriting the last stored row, or by saving the
 * argument when the table is empty.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 用户小游戏的等级和胜负信息
 */
public class KillUserGameInfo extends SugarRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private String lrs_win_rate;
    private int lrs_win_num;
    private int lrs_fail_num;
    private String group_name;
    private String level_name;
    private int lrs_experience;
    private int lrs_game_total_num;

    public String getLrs_win_rate() {
        return lrs_win_rate;
    }

    public void setLrs_win_rate(String lrs_win_rate) {
        this.lrs_win_rate = lrs_win_rate;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getLrs_fail_num() {
        return lrs_fail_num;
    }

    public void setLrs_fail_num(int lrs_fail_num) {
        this.lrs_fail_num = lrs_fail_num;
    }

    public int getLrs_win_num() {
        return lrs_win_num;
    }

    public void setLrs_win_num(int lrs_win_num) {
        this.lrs_win_num = lrs_win_num;
    }

    public int getLrs_experience() {
        return lrs_experience;
    }

    public void setLrs_experience(int lrs_experience) {
        this.lrs_experience = lrs_experience;
    }

    public int getLrs_game_total_num() {
        return lrs_game_total_num;
    }

    public void setLrs_game_total_num(int lrs_game_total_num) {
        this.lrs_game_total_num = lrs_game_total_num;
    }

    @Override
    public String toString() {
        return "KillUserGameInfo{" +
                "lrs_win_rate='" + lrs_win_rate + '\'' +
                ", lrs_win_num=" + lrs_win_num +
                ", lrs_fail_num=" + lrs_fail_num +
                ", group_name='" + group_name + '\'' +
                ", level_name='" + level_name + '\'' +
                ", lrs_experience=" + lrs_experience +
                ", lrs_game_total_num=" + lrs_game_total_num +
                '}';
    }

    /**
     * Copies all seven fields onto the last stored row and saves that row, so the stored id never
     * changes once it exists. The argument is stored itself only when the table is empty. A null
     * argument throws NullPointerException in either branch.
     */
    public static void update(KillUserGameInfo userGameInfo) {
        // Null here means no row exists yet, which sends control to the branch that inserts the
        // argument.
        KillUserGameInfo info = last(KillUserGameInfo.class);
        if (info != null) {
            info.setLrs_win_rate(userGameInfo.getLrs_win_rate());
            info.setLrs_win_num(userGameInfo.getLrs_win_num());
            info.setLrs_fail_num(userGameInfo.getLrs_fail_num());
            info.setGroup_name(userGameInfo.getGroup_name());
            info.setLevel_name(userGameInfo.getLevel_name());
            info.setLrs_experience(userGameInfo.getLrs_experience());
            info.setLrs_game_total_num(userGameInfo.getLrs_game_total_num());
            info.save();
        } else {
            userGameInfo.save();
        }
    }
}
