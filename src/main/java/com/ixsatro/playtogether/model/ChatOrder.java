/*
 * Read-only serializable view of a play order as it appears in a chat. Each scalar, including
 * quantity and start time, is held as a string, so callers must parse it. The game and the refund
 * and complaint records are nested PlayGame and OrderStatus objects, each of which may be null.
 */
package com.ixsatro.playtogether.model;

import java.io.Serializable;

/**
 * 聊天中的陪玩订单
 */
public class ChatOrder implements Serializable {
    private String id;//订单ID
    private String order_setting_id;//接单设置ID
    private String role_type;//当前用户角色
    private PlayGame game;//陪玩游戏
    private String status;//订单状态
    private String start_time;//开始时间
    private String quantity;//数量
    /**
     * Compare as text, for example "1".equals(getUnit()) for hours. A quantity of "3" with unit
     * "0" means three rounds.
     */
    private String unit;//单位: 0 局, 1 小时
    private String early_start_id;//提前开始记录ID
    private OrderStatus refund_order;//退款记录
    private OrderStatus complain;//申诉记录

    public String getId() {
        return id;
    }

    public String getOrder_setting_id() {
        return order_setting_id;
    }

    public String getRole_type() {
        return role_type;
    }

    public PlayGame getGame() {
        return game;
    }

    public String getStatus() {
        return status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getEarly_start_id() {
        return early_start_id;
    }

    public OrderStatus getRefund_order() {
        return refund_order;
    }

    public OrderStatus getComplain() {
        return complain;
    }
}
