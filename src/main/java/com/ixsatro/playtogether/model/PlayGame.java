/*
 * Read-only serializable game description used by orders and listings, with its level tiers and
 * label choices as SimpleModel lists. The getters return the held lists themselves, and a list
 * that was never filled stays null.
 */
package com.ixsatro.playtogether.model;

import com.ixsatro.common.model.SimpleModel;
import java.io.Serializable;
import java.util.List;

/**
 * 陪玩游戏
 */
public class PlayGame implements Serializable {
    private String id;//游戏ID
    private String name;//游戏名
    private String icon;//游戏图标
    private String level_name;//段位名称
    private List<SimpleModel> levels;//段位列表
    private List<SimpleModel> labels;//标签列表

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLevel_name() {
        return level_name;
    }

    public List<SimpleModel> getLevels() {
        return levels;
    }

    public List<SimpleModel> getLabels() {
        return labels;
    }
}
