/*
 * Persisted per-user record of the highest system and winning message ids, stored by Sugar ORM.
 * Setting the winning id also lifts the system id, so right after that call the system id is at
 * least the winning id.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class NewMessage extends SugarRecord implements Serializable{
    private static final long serialVersionUID = 1L;

    private long system_message_max_id;
    private long winning_message_max_id;
    private int uid;
    @Override
    public String toString() {
        return "NewMessage{" +
                "system_message_max_id=" + system_message_max_id +
                ", winning_message_max_id=" + winning_message_max_id +
                ", uid=" + uid 
                + "}";
    }
    public long getSystem_message_max_id() {
        return system_message_max_id;
    }
    public void setSystem_message_max_id(long system_message_max_id) {
        this.system_message_max_id = system_message_max_id;
    }
    public long getWinning_message_max_id() {
        return winning_message_max_id;
    }
    public void setWinning_message_max_id(long winning_message_max_id) {
        this.winning_message_max_id = winning_message_max_id;
        // Raises system_message_max_id when it is smaller: with system at 5, setting winning to 8
        // makes both 8, while setting winning to 3 leaves system at 5. A later
        // setSystem_message_max_id call can still lower it, so call order matters.
        if (winning_message_max_id > system_message_max_id) system_message_max_id = winning_message_max_id;
    }
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }

}
