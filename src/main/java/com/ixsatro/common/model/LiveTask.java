/*
 * Describes one anchor task in a live room: its status, progress counts, start time and countdown
 * interval, its id, and a list of LiveReward gifts. LiveInfo and LiveTaskFinish each hold one of
 * these, and the class itself only stores and prints values.
 */
package com.ixsatro.common.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveTask implements Serializable {

    private static final long serialVersionUID = -2036826090096590167L;

    /**
     * 主播任务状态
     * -1任务还未开始 1任务正在进行中 2 任务已经结束
     */
    private int task_status;
    /**
     * 礼物达标数量
     */
    private int current_task;
    /**
     * 总任务数
     */
    private int total_task;
    /**
     * 开始时间
     */
    private long start_time;
    /**
     * 倒计时时间
     */
    private long interval_time;
    /**
     * 礼品列表
     */
    private ArrayList<LiveReward> gift_list;
    /**
     * 任务id
     */
    private int task_id;

    /**
     * An unset status reads 0, which matches none of the documented values -1, 1 or 2.
     */
    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    /**
     * No check keeps current_task within total_task, so values such as 3 and 5 are returned as
     * given, and so would 6 and 5 be.
     */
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

    /**
     * start_time and interval_time are longs returned unchanged; this class does not count the
     * interval down.
     */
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
        // gift_list prints through ArrayList.toString, which calls each LiveReward's own toString;
        // the field prints null when unset.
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
