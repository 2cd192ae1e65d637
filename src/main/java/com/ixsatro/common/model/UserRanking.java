/*
 * Sugar ORM record with two int rankings that default to 0. User.save() keeps the last stored row
 * current by copying values onto it, and User.update(User) copies both fields into a new instance.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 用户排名
 *
 */

public class UserRanking extends SugarRecord implements Serializable {
    private int live_ranking;
    private int rich_ranking;

    public int getLive_ranking() {
        return live_ranking;
    }

    public void setLive_ranking(int live_ranking) {
        this.live_ranking = live_ranking;
    }

    public int getRich_ranking() {
        return rich_ranking;
    }

    public void setRich_ranking(int rich_ranking) {
        this.rich_ranking = rich_ranking;
    }

    @Override
    public String toString() {
        return "UserRanking{" +
                "live_ranking=" + live_ranking +
                ", rich_ranking=" + rich_ranking +
                '}';
    }
}
