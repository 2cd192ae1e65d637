/*
 * Read-only serializable full order record: both parties (the ordering user and the companion),
 * the game, timing, amounts, the review and any refund record. All scalars are strings, including
 * the coin totals, so any arithmetic needs parsing first. Any nested object may be null.
 */
package com.ixsatro.playtogether.model;

import com.ixsatro.common.model.User;
import java.io.Serializable;

/**
 * 陪玩订单
 */
public class PlayOrder implements Serializable {
    private String id;//订单ID
    private String order_sn;//订单号
    private String order_setting_id;//接单设置ID
    private User user;//下单用户
    private User dashen_user;//陪玩用户
    private PlayGame game;//陪玩游戏
    private String game_name;//游戏名
    private String status;//订单状态
    private String start_time;//开始时间
    private String quantity;//数量
    private String unit;//单位: 0 局, 1 小时
    /**
     * pay_total is what was paid when ordering, and finish_total is what is actually charged after
     * completion. They are separate strings, and nothing here keeps them consistent.
     */
    private String pay_total;//支付游币
    private String finish_total;//完成后实付游币
    private String remark;//备注
    private String created_at;//下单时间
    /**
     * Held beside comment, whose OrderComment carries its own point field.
     */
    private String comment_point;//评分
    private OrderComment comment;//评价
    private OrderStatus refund_order;//退款记录

    public String getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_setting_id() {
        return order_setting_id;
    }

    public User getUser() {
        return user;
    }

    public User getDashen_user() {
        return dashen_user;
    }

    public PlayGame getGame() {
        return game;
    }

    public String getGame_name() {
        return game_name;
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

    public String getPay_total() {
        return pay_total;
    }

    public String getFinish_total() {
        return finish_total;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getComment_point() {
        return comment_point;
    }

    public OrderComment getComment() {
        return comment;
    }

    public OrderStatus getRefund_order() {
        return refund_order;
    }
}
