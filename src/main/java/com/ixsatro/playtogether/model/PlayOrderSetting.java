/*
 * Serializable pair of a play game and its base order setting. Serialization also needs the
 * PlayOrderBaseSetting it holds to be serializable.
 */
package com.ixsatro.playtogether.model;

import java.io.Serializable;

/**
 * 陪玩订单设置
 */
public class PlayOrderSetting implements Serializable {
    private PlayGame game;//PlayGame 陪玩游戏
    private PlayOrderBaseSetting setting;//PlayOrderBaseSetting 基础设置

    public PlayGame getGame() {
        return game;
    }

    public void setGame(PlayGame game) {
        this.game = game;
    }

    public PlayOrderBaseSetting getSetting() {
        return setting;
    }

    public void setSetting(PlayOrderBaseSetting setting) {
        this.setting = setting;
    }
}
