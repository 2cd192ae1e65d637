/*
 * Extends OrderEvent with the refund record and early-start record of a play order, plus the order
 * itself. It only holds values through getters and setters.
 */
package com.ixsatro.playtogether.model;

import com.ixsatro.message.model.OrderEvent;

/**
 * 陪玩订单事件
 */
public class OrderAction extends OrderEvent {
    private OrderStatus order_refund;//OrderStatus(陪玩订单退款)
 /**
  * Has the same OrderStatus type as order_refund.
  */
 private OrderStatus early_start_record;//OrderStatus(陪玩订单提前开始记录)
    private PlayOrder order;//PlayOrder(陪玩订单)

    public OrderStatus getOrder_refund() {
        return order_refund;
    }

    public void setOrder_refund(OrderStatus order_refund) {
        this.order_refund = order_refund;
    }

    public OrderStatus getEarly_start_record() {
        return early_start_record;
    }

    public void setEarly_start_record(OrderStatus early_start_record) {
        this.early_start_record = early_start_record;
    }

    public PlayOrder getOrder() {
        return order;
    }

    public void setOrder(PlayOrder order) {
        this.order = order;
    }
}
