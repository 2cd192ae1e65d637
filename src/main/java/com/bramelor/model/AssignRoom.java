/*
 * Describes the room a user is sent into: room id, sip_dst_num, media and room type ints, and
 * into_mode. It has plain accessors and a toString for logging.
 */
package com.bramelor.model;

public class AssignRoom {
    /**
     * into_mode values are home 0, search 1, invite 2 and list 3; the setter does not restrict
     * into_mode to these.
     */
    public static final int INTO_ROOM_HOME = 0;
    public static final int INTO_ROOM_INVITE = 2;
    public static final int INTO_ROOM_LIST = 3;
    public static final int INTO_ROOM_SEARCH = 1;
    private int into_mode;
    private int media_type;
    private String room_id;
    private int room_type;
    private String sip_dst_num;

    public int getInto_mode() {
        return this.into_mode;
    }

    public void setInto_mode(int into_mode) {
        this.into_mode = into_mode;
    }

    public String getRoom_id() {
        return this.room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getSip_dst_num() {
        return this.sip_dst_num;
    }

    public void setSip_dst_num(String sip_dst_num) {
        this.sip_dst_num = sip_dst_num;
    }

    public int getMedia_type() {
        return this.media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public int getRoom_type() {
        return this.room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    /**
     * Quotes the two strings and prints the two type ints; into_mode is not included in the
     * output.
     */
    public String toString() {
        return "AssignRoom{room_id='" + this.room_id + '\'' + ", sip_dst_num='" + this.sip_dst_num + '\'' + ", media_type=" + this.media_type + ", room_type=" + this.room_type + '}';
    }
}
