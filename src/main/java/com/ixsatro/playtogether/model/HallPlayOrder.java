/*
 * Read-only serializable hall listing of one companion's order settings. It combines user, game,
 * qualification and qualification level with price, sales and review figures, and every scalar is
 * kept as a string. The getters return the held objects and lists directly, not copies.
 */
package com.ixsatro.playtogether.model;

import com.ixsatro.common.model.SimpleModel;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 大厅陪玩单(陪玩用户的接单设置)
 */
public class HallPlayOrder implements Serializable {
    private String id;//接单设置ID
    private User user;//陪玩用户
    private PlayGame game;//陪玩游戏
    private Certification certification;//资质
    private SimpleModel certification_level;//资质段位
    private String description;//说明
    /**
     * Read together with unit: a price of "10" with unit "1" means 10 coins per hour, and with
     * unit "0" means 10 per round.
     */
    private String price;//单价(游币)
    private String unit;//单位: 0 局, 1 小时
    private String sales_volume;//接单次数
    private String comment_count;//评价数
    private String comment_point;//评分
    private String point;//评分
    /**
     * Declared as ArrayList, while videos is a List, so getLabels returns the concrete type.
     */
    private ArrayList<SimpleModel> labels;//标签
    private List<Video> videos;//展示视频

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public PlayGame getGame() {
        return game;
    }

    public Certification getCertification() {
        return certification;
    }

    public SimpleModel getCertification_level() {
        return certification_level;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getSales_volume() {
        return sales_volume;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getComment_point() {
        return comment_point;
    }

    public String getPoint() {
        return point;
    }

    public ArrayList<SimpleModel> getLabels() {
        return labels;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
