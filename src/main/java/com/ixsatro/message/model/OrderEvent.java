/*
 * Serializable record of one order-related event. It carries a numeric id, the actor's id, two
 * user ids (uid and dashen_uid), the order id, the action and a creation time, followed by three
 * field groups named by prefix: early_start_*, refund_order_* and order_* details. Every field
 * except id and created_at is a String, so quantities, start times and statuses are stored as text
 * and are neither parsed nor checked here. Fields are public and also reachable through snake_case
 * getters and setters that mirror the field names. It can be built empty and filled by setters, or
 * filled at once through the 21-argument constructor.
 */
package com.ixsatro.message.model;

import java.io.Serializable;

public class OrderEvent implements Serializable {

    /**
     * Boxed Long, so it can be null until assigned; the no-argument constructor leaves it null.
     */
    public Long id;

    /**
     * Actor id kept as text, next to the two user ids that follow.
     */
    public String actor_id;
    public String uid;
    public String dashen_uid;
    public String order_id;
    public String action;
    /**
     * Primitive long, so an event built with the no-argument constructor reports 0 here until set.
     */
    public long created_at;
    public String role_type;

    /**
     * Fields sharing the early_start_ prefix, stored as received.
     */
    public String early_start_id;
    public String early_start_status;
    /**
     * The refund_order_ group: id, type, reason and status, all plain strings.
     */
    public String refund_order_id;
    public String refund_order_type;
    public String refund_order_reason;
    public String refund_order_status;
    /**
     * The order_ group repeats order details on the event; order_quantity and order_start_time are
     * strings, so any arithmetic or date handling has to parse them first.
     */
    public String order_game_id;
    public String order_game_name;
    public String order_game_icon;
    public String order_start_time;
    public String order_quantity;
    public String order_unit;
    public String order_status;

    public String getRefund_order_status() {
        return refund_order_status;
    }

    public void setRefund_order_status(String refund_order_status) {
        this.refund_order_status = refund_order_status;
    }

    public String getRefund_order_reason() {
        return refund_order_reason;
    }

    public void setRefund_order_reason(String refund_order_reason) {
        this.refund_order_reason = refund_order_reason;
    }

    public String getRefund_order_type() {
        return refund_order_type;
    }

    public void setRefund_order_type(String refund_order_type) {
        this.refund_order_type = refund_order_type;
    }

    public String getRefund_order_id() {
        return refund_order_id;
    }

    public void setRefund_order_id(String refund_order_id) {
        this.refund_order_id = refund_order_id;
    }

    public String getEarly_start_status() {
        return early_start_status;
    }

    public void setEarly_start_status(String early_start_status) {
        this.early_start_status = early_start_status;
    }

    public String getEarly_start_id() {
        return early_start_id;
    }

    public void setEarly_start_id(String early_start_id) {
        this.early_start_id = early_start_id;
    }

    public String getRole_type() {
        return role_type;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }

    /**
     * Returns the primitive value, so an unset time reads as 0 rather than null.
     */
    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getDashen_uid() {
        return dashen_uid;
    }

    public void setDashen_uid(String dashen_uid) {
        this.dashen_uid = dashen_uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getActor_id() {
        return actor_id;
    }

    public void setActor_id(String actor_id) {
        this.actor_id = actor_id;
    }

    public Long getId() {
        return id;
    }

    /**
     * The parameter is named _id but it sets the id field; no other field has that name.
     */
    public void setId(Long _id) {
        this.id = _id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_unit() {
        return order_unit;
    }

    public void setOrder_unit(String order_unit) {
        this.order_unit = order_unit;
    }

    public String getOrder_quantity() {
        return order_quantity;
    }

    public void setOrder_quantity(String order_quantity) {
        this.order_quantity = order_quantity;
    }

    public String getOrder_start_time() {
        return order_start_time;
    }

    public void setOrder_start_time(String order_start_time) {
        this.order_start_time = order_start_time;
    }

    public String getOrder_game_name() {
        return order_game_name;
    }

    public void setOrder_game_name(String order_game_name) {
        this.order_game_name = order_game_name;
    }

    public String getOrder_game_id() {
        return order_game_id;
    }

    public void setOrder_game_id(String order_game_id) {
        this.order_game_id = order_game_id;
    }

    public String getOrder_game_icon() {
        return order_game_icon;
    }

    public void setOrder_game_icon(String order_game_icon) {
        this.order_game_icon = order_game_icon;
    }

    /**
     * Arguments are positional and most share the String type, so a swapped pair compiles
     * silently; the order is: identity and action fields, created_at, role_type, the early_start
     * pair, the four refund fields, then the seven order fields.
     */
    public OrderEvent(Long id, String actor_id, String uid, String dashen_uid, String order_id, String action,
            long created_at, String role_type, String early_start_id, String early_start_status,
            String refund_order_id, String refund_order_type, String refund_order_reason, String refund_order_status,
            String order_game_id, String order_game_name, String order_game_icon, String order_start_time,
            String order_quantity, String order_unit, String order_status) {
        this.id = id;
        this.actor_id = actor_id;
        this.uid = uid;
        this.dashen_uid = dashen_uid;
        this.order_id = order_id;
        this.action = action;
        this.created_at = created_at;
        this.role_type = role_type;
        this.early_start_id = early_start_id;
        this.early_start_status = early_start_status;
        this.refund_order_id = refund_order_id;
        this.refund_order_type = refund_order_type;
        this.refund_order_reason = refund_order_reason;
        this.refund_order_status = refund_order_status;
        this.order_game_id = order_game_id;
        this.order_game_name = order_game_name;
        this.order_game_icon = order_game_icon;
        this.order_start_time = order_start_time;
        this.order_quantity = order_quantity;
        this.order_unit = order_unit;
        this.order_status = order_status;
    }

    /**
     * Leaves every reference field null and created_at at 0.
     */
    public OrderEvent() {
        super();
    }
}
