/*
 * Reads an order event out of an XML element into string fields, then converts those fields into
 * an OrderEvent entity for storage. parse takes the type from the element's type attribute and
 * copies each child element's text into the field named by that child; names it does not recognise
 * go to putExtra. parseElement delegates to parse. toOrderEvent reads the fields that parse
 * filled, so before any parse every converted field is null.
 */
package com.ixsatro.message.parser;

import com.ds.xmpp.extend.data.MsgInfo;
import com.ds.xmpp.lib.XmlElementCopy;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.message.model.OrderEvent;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class OrderEventParser extends MsgInfo {
    public static final int MAX_LIMIT = 200;
    private String id;
    private String actorId; // 	发起操作的用户id
    private String uid; //玩家id
    private String dashenUid; //达人id
    private String orderId; // 订单id
    private String action;//触发事件
    private String createdAt;
    private String extra;

    //early start id
    private String earlyStartId;
    private String earlyStartRecordStatus; //预约开始返回信息

    //退订 id
    private String refundId;

    //订单状态
    private String orderRefundType;
    private String orderRefundStatus;

    //退订订单和订单最后状态的原因
    private String orderRefundReason; //退订原因

    public OrderEventParser(int type) {
        super(type);
    }

    public static int getMaxLimit() {
        return MAX_LIMIT;
    }


    public String getId() {
        return id;
    }

    public String getActorId() {
        return actorId;
    }

    public String getUid() {
        return uid;
    }

    public String getDashenUid() {
        return dashenUid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAction() {
        return action;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExtra() {
        return extra;
    }

    public String getEarlyStartId() {
        return earlyStartId;
    }

    public String getEarlyStartRecordStatus() {
        return earlyStartRecordStatus;
    }

    public String getRefundId() {
        return refundId;
    }

    public String getOrderRefundType() {
        return orderRefundType;
    }

    public String getOrderRefundStatus() {
        return orderRefundStatus;
    }

    public String getOrderRefundReason() {
        return orderRefundReason;
    }

    @Override
    public Object parseElement(Element element) throws XMLException {
        return parse(element);
    }

    @Override
    public XmlElementCopy toXml() throws XMLException {
        // Adds nothing to the superclass serialisation, so the parsed fields are not written back
        // by this class.
        return super.toXml();
    }

    @Override
    public MsgInfo parse(Element element) throws XMLException {
        // A missing or non-numeric attribute makes Integer.valueOf throw, and the catch sets the
        // type to 0. For example, "3" gives 3 and "abc" gives 0.
        String typeStr = element.getAttribute("type");
        try {
            setType(Integer.valueOf(typeStr));
        } catch (Exception e) {
            setType(0);
        }
        List<Element> children = element.getChildren();
        // Fields are overwritten, never cleared. Reusing a parser therefore keeps the previous
        // element's values for any child that is absent, and if a child name repeats, the last
        // value wins.
        for (Element child : children) {
            String name = child.getName();
            String value = child.getValue();
            if ("id".equals(name)) {
                id = value;
            } else if ("actor_id".equals(name)) {
                actorId = value;
            } else if ("uid".equals(name)) {
                uid = value;
            } else if ("dashen_uid".equals(name)) {
                dashenUid = value;
            } else if ("order_id".equals(name)) {
                orderId = value;
            } else if ("action".equals(name)) {
                action = value;
            } else if ("early_start_id".equals(name)) {
                earlyStartId = value;
            } else if ("early_start_record_status".equals(name)) {
                earlyStartRecordStatus = value;
            } else if ("refund_id".equals(name)) {
                refundId = value;
            } else if ("order_refund_status".equals(name)) {
                orderRefundStatus = value;
            } else if ("order_refund_type".equals(name)) {
                orderRefundType = value;
            } else if ("order_refund_reason".equals(name)) {
                orderRefundReason = value;
            } else if ("created_at".equals(name)) {
                createdAt = value;
            } else {
                // Children with other names, for example one named "note", are kept through
                // putExtra instead of a field.
                putExtra(name, value);
            }
        }
        // Returns this same instance, so parseElement hands back the parser itself.
        return this;
    }

    public OrderEvent toOrderEvent() {
        OrderEvent event = new OrderEvent();
        // id and createdAt arrive as text and become longs through FormatUtil.toLong, while the
        // other fields are copied as strings. Some names differ between the two types: refundId
        // goes to refund_order_id and earlyStartRecordStatus to early_start_status.
        event.setId(FormatUtil.toLong(id));
        event.setActor_id(actorId);
        event.setUid(uid);
        event.setDashen_uid(dashenUid);
        event.setOrder_id(orderId);
        event.setAction(action);
        event.setEarly_start_id(earlyStartId);
        event.setEarly_start_status(earlyStartRecordStatus);
        event.setRefund_order_id(refundId);
        event.setRefund_order_status(orderRefundStatus);
        event.setRefund_order_type(orderRefundType);
        event.setRefund_order_reason(orderRefundReason);
        event.setCreated_at(FormatUtil.toLong(createdAt));
        return event;
    }
}
