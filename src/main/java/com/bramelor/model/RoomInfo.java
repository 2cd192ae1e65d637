/*
 * A serializable bean that stores each room attribute as a String with a plain getter and setter,
 * so a room can be passed whole between screens in an Intent or Bundle.
 */
package com.bramelor.model;

import java.io.Serializable;

/**
 * A game room in the room list: number, type (1 joy, 2 video, 3 standard), status ("1" playing), players text and the owner shown on the card.
 */
public class RoomInfo implements Serializable {

    /**
     * The room number, type and status codes are all kept as text, so callers compare them as
     * strings ("1", not 1).
     */
    private String room_id;
    private String room_type;
    private String room_status;
    /**
     * players is shown as it arrives; nothing here counts or parses it.
     */
    private String players;
    /**
     * nick, sex and head_image_url describe the owner shown on the card; sex is also text, like
     * the codes above.
     */
    private String nick;
    private String sex;
    /**
     * Unset fields stay null, so code that displays the card must handle null.
     */
    private String head_image_url;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getRoom_status() {
        return room_status;
    }

    public void setRoom_status(String room_status) {
        this.room_status = room_status;
    }

    public String getPlayers() {
        return players;
    }

    public void setPlayers(String players) {
        this.players = players;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
}
