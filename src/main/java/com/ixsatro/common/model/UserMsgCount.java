/*
 * Holds two int counters with accessors and a bracketed toString. It is not a SugarRecord and has
 * no persistence of its own.
 */
package com.ixsatro.common.model;

/**
 * 各种消息数量
 */
public class UserMsgCount {

    private int count; // 新消息数
    private int focus_count; // 关注者数量

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFocus_count() {
        return focus_count;
    }

    public void setFocus_count(int focus_count) {
        this.focus_count = focus_count;
    }

    @Override
    public String toString() {
        return "UserMsgCount [count=" + count + ", focus_count=" + focus_count
                + "]";
    }

}
