/*
 * Read-only serializable record of one qualification and its review result. Every field is a
 * string with only a getter, so values such as status stay exactly as received and are never
 * parsed here.
 */
package com.ixsatro.playtogether.model;

import java.io.Serializable;

/**
 * 陪玩资质
 */
public class Aptitude implements Serializable {
    private String certification_id;//资质ID
    private String game_id;//游戏ID
    private String picture;//游戏图片
    private String status;//审核状态
    private String reason;//审核意见

    public String getCertification_id() {
        return certification_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getPicture() {
        return picture;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
