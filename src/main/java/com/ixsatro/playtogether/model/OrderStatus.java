/*
 * Read-only serializable record used for refund, early-start and complaint entries alike. type and
 * status stay raw strings, so callers decide what they mean.
 */
package com.ixsatro.playtogether.model;

import java.io.Serializable;

/**
 * 陪玩订单的退款/提前开始/申诉记录
 */
public class OrderStatus implements Serializable {
    private String id;//记录ID
    private String type;//类型
    private String status;//状态
    private String reason;//原因

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
