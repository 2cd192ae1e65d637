package com.ixsatro.common.model;

import com.ixsatro.gameshow.model.TaskInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An entry of TaskResult: a group of tasks (its name, type and sub-tasks), the first one also carrying the user's
 * sign-in streak (the old task list, gameshow.adapter.TaskAdapter, reads these).
 */
public class Task implements Serializable {

    private int checkin_times;
    private String name;
    private int type;
    private ArrayList<TaskInfo> list;

    public int getCheckin_times() {
        return checkin_times;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public ArrayList<TaskInfo> getList() {
        return list;
    }
}
