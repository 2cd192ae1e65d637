/*
 * Carries the outcome of a finished task: an int finish_status, the LiveTask it refers to and the
 * user's UserRewardInfo, with accessors and a toString.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class LiveTaskFinish implements Serializable {


    private static final long serialVersionUID = -1299702115677493897L;
    private int finish_status;

    public int getFinish_status() {
        return finish_status;
    }

    public void setFinish_status(int finish_status) {
        this.finish_status = finish_status;
    }

    public LiveTask getLive_task() {
        return live_task;
    }

    public void setLive_task(LiveTask live_task) {
        this.live_task = live_task;
    }

    /**
     * The field is declared below the accessors that use it, which Java allows; toString prints it
     * between finish_status and user_info.
     */
    private LiveTask live_task;
    /**
     *用户总共礼品
     * */
    private UserRewardInfo user_info;

    public UserRewardInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserRewardInfo user_info) {
        this.user_info = user_info;
    }

    @Override
    public String toString() {
        return "LiveTaskFinish{" +
                "finish_status=" + finish_status +
                ", live_task=" + live_task +
                ", user_info=" + user_info +
                '}';
    }
}
