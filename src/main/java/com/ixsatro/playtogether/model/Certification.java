/*
 * Serializable record of a companion's qualification for one game: owner, game, proof and cover
 * images, promo voice, rank and skill description, with plain getters and setters and no logic.
 * Java serialization succeeds only if the SimpleModel held in game_level is itself serializable.
 */
package com.ixsatro.playtogether.model;

import com.ixsatro.common.model.SimpleModel;

import java.io.Serializable;

/**
 * 资质认证
 */
public class Certification implements Serializable {
    private String id;//资质ID
    private String uid;//陪玩用户UID
    private String game_id;//游戏ID
    /**
     * HallOrderDetailHeader loads this URL into its qualification image with rounded corners.
     */
    private String certification_picture;//资质证明图片
    private String head_picture;//陪玩封面图片
    private String publicity_voice;//宣传语音
    private String game_level_id;//游戏段位ID
    /**
     * May be null; the detail header then shows "无" in its place.
     */
    private String description;//游戏技能优势
    /**
     * The rank is held both as the game_level_id string and as this object; the detail header
     * reads getGame_level().getName(), so it needs this object to be non-null.
     */
    private SimpleModel game_level;//游戏段位

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getCertification_picture() {
        return certification_picture;
    }

    public void setCertification_picture(String certification_picture) {
        this.certification_picture = certification_picture;
    }

    public String getHead_picture() {
        return head_picture;
    }

    public void setHead_picture(String head_picture) {
        this.head_picture = head_picture;
    }

    public String getPublicity_voice() {
        return publicity_voice;
    }

    public void setPublicity_voice(String publicity_voice) {
        this.publicity_voice = publicity_voice;
    }

    public String getGame_level_id() {
        return game_level_id;
    }

    public void setGame_level_id(String game_level_id) {
        this.game_level_id = game_level_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SimpleModel getGame_level() {
        return game_level;
    }

    public void setGame_level(SimpleModel game_level) {
        this.game_level = game_level;
    }
}
