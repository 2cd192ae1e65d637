/*
 * Read-only serializable review of a play order: the reviewing user, score, text and time, each
 * string kept exactly as received with no parsing here.
 */
package com.ixsatro.playtogether.model;

import com.ixsatro.common.model.User;
import java.io.Serializable;

/**
 * 陪玩订单评价
 */
public class OrderComment implements Serializable {
    private User user;//评价用户
    private String point;//评分
    private String content;//评价内容
    private String created_at;//评价时间

    public User getUser() {
        return user;
    }

    public String getPoint() {
        return point;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
