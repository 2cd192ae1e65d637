package com.ixsatro.gameshow.model;

import java.io.Serializable;

/**
 * One sub-task of the old task list (missing from the tree; written from its caller,
 * ChildTaskAdapter): its name, picture, 秀豆 and experience reward, the user's invitation code
 * for the invite task, and its state (0 not done).
 */
public class TaskInfo implements Serializable {

    private String name;
    private String image;
    private int xd;
    private int experience;
    private String invitation_code;
    private int state;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getXd() {
        return xd;
    }

    public int getExperience() {
        return experience;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public int getState() {
        return state;
    }
}
