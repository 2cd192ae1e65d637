/*
 * Holds the state of one task as a serializable bean: a status code, progress as a current count
 * against a total, a start time with an interval, an id and a list of LiveReward entries. Every
 * field is read and written only through plain getters and setters, and toString prints all seven
 * fields in declaration order.
 */
package com.bramelor.model;

import com.ixsatro.common.model.LiveReward;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveTask implements Serializable{

    /**
     * Fixed serial version id; changing it makes previously serialized LiveTask data fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -2036826090096590167L;
    private int task_status;

    private int current_task;
    private int total_task;

    private long start_time;
    private long interval_time;
    /**
     * The setter and getter pass the same list reference through, so changes a caller makes to the
     * list show up in this object; serializing a LiveTask also serializes this list, so its
     * elements must be serializable too.
     */
    private ArrayList<LiveReward> gift_list;
    private int task_id;

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getCurrent_task() {
        return current_task;
    }

    public void setCurrent_task(int current_task) {
        this.current_task = current_task;
    }

    public int getTotal_task() {
        return total_task;
    }

    public void setTotal_task(int total_task) {
        this.total_task = total_task;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public ArrayList<LiveReward> getGift_list() {
        return gift_list;
    }

    public void setGift_list(ArrayList<LiveReward> gift_list) {
        this.gift_list = gift_list;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    @Override
    public String toString() {
        return "LiveTask{" +
                "task_status=" + task_status +
                ", current_task=" + current_task +
                ", total_task=" + total_task +
                ", start_time=" + start_time +
                ", interval_time=" + interval_time +
                ", gift_list=" + gift_list +
                ", task_id=" + task_id +
                '}';
    }
}
