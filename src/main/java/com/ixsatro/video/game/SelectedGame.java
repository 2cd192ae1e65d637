/*
 * A serializable holder for a chosen game's id, name and category name, with plain getters and
 * setters.
 */
package com.ixsatro.video.game;

import java.io.Serializable;

public class SelectedGame implements Serializable{

    private long gameId;

    private String gameName;

    private String catName;

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     * Reports only gameId and gameName, under the label "SelectGame"; catName is left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SelectGame{");
        sb.append("gameId=").append(gameId);
        sb.append(", gameName='").append(gameName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
