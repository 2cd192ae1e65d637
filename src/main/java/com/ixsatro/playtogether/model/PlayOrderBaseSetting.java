/*
 * Read-only serializable form of a user's base order settings, with is_apply, unit and price kept
 * as strings. is_apply is "1" when orders are being taken, so test it with "1".equals(...) rather
 * than parsing.
 */
package com.ixsatro.playtogether.model;

import com.ixsatro.common.model.SimpleModel;
import com.ixsatro.common.model.Video;
import java.io.Serializable;
import java.util.List;

/**
 * 陪玩接单基础设置
 */
public class PlayOrderBaseSetting implements Serializable {
    private String is_apply;//是否接单: 1 是
    private String unit;//单位: 0 局, 1 小时
    private String price;//单价(游币)
    private List<SimpleModel> labels;//标签
    private List<Video> videos;//展示视频
    private String description;//说明

    public String getIs_apply() {
        return is_apply;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    public List<SimpleModel> getLabels() {
        return labels;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public String getDescription() {
        return description;
    }
}
