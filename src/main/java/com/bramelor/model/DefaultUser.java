/*
 * Pairs a KillUser with a list of Level entries, each held by reference and exposed through plain
 * getters and setters.
 */
package com.bramelor.model;

import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.Level;

import java.util.List;

public class DefaultUser {
    /** The user levels (the app's Level model, as the main app's DefaultUser has them). */
    private List<Level> level_group;
    private KillUser user_info;

    public KillUser getUser_info() {
        return this.user_info;
    }

    public void setUser_info(KillUser user_info) {
        this.user_info = user_info;
    }

    /**
     * Relies on the toString output of KillUser and of the list; a null field prints as null.
     */
    public String toString() {
        return "DefaultUser [user_info=" + this.user_info + ", level_group=" + this.level_group + "]";
    }

    public List<Level> getLevel_group() {
        return this.level_group;
    }

    public void setLevel_group(List<Level> level_group) {
        this.level_group = level_group;
    }
}
