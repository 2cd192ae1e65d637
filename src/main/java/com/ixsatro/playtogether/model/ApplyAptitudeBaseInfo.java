/*
 * Read-only serializable holder for the game details used when applying for a qualification. The
 * fields are private, with getters only and no setter or constructor that sets them, so only
 * reflection or Java deserialization can fill them.
 */
package com.ixsatro.playtogether.model;

import com.ixsatro.common.model.SimpleModel;
import java.io.Serializable;
import java.util.List;

/**
 * 资质申请的游戏信息
 */
public class ApplyAptitudeBaseInfo implements Serializable {
    private String name;//游戏名
    private String level_name;//段位名称
    /**
     * getLevels returns the held list itself, so a caller that changes it changes this object.
     */
    private List<SimpleModel> levels;//段位列表
    private String picture_info;//图片说明
    private String description_info;//技能说明提示
    private String example_picture;//示例图片
    private Certification certification;//已提交的资质

    public String getName() {
        return name;
    }

    public String getLevel_name() {
        return level_name;
    }

    public List<SimpleModel> getLevels() {
        return levels;
    }

    public String getPicture_info() {
        return picture_info;
    }

    public String getDescription_info() {
        return description_info;
    }

    public String getExample_picture() {
        return example_picture;
    }

    public Certification getCertification() {
        return certification;
    }
}
