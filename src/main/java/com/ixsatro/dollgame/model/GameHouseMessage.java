package com.ixsatro.dollgame.model;

/**
 * One line of a game room's message list: a player entering (GameHouseAdapter.TYPE_ENTER) or a
 * chat/danmaku line (TYPE_CHAT) from name.
 */
public class GameHouseMessage {

    private String name;
    private String content;
    private int type;

    public GameHouseMessage(String name, String content, int type) {
        this.name = name;
        this.content = content;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
