/*
 * Stores order events in their own database file and looks them up by key, by order id, or by
 * newest creation time. Each method gets its DAO from getDao, which opens the database for writing
 * and builds a new session on every call, so the DAO is not cached. replaceEvents swaps stored
 * rows for the given ones by key.
 */
package com.ixsatro.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.message.greendao.gen.MessageDaoMaster;
import com.ixsatro.message.greendao.gen.MessageDaoSession;
import com.ixsatro.message.greendao.gen.OrderEventDao;
import com.ixsatro.message.model.OrderEvent;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 订单事件数据库操作
 */
public class OrderEventManager {
    private Context context;

    private static final String DB_NAME = "order_event_db";
    /**
     * Set once by getInstance. Only the first context passed is kept.
     */
    private static OrderEventManager instance;
    private MessageDaoMaster.UpgradingOpenHelper helper;


    public OrderEventManager(Context context) {
        this.context = context;
        helper = new MessageDaoMaster.UpgradingOpenHelper(context, DB_NAME, null);
    }

    public static OrderEventManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderEventManager.class) {
                if (instance == null) {
                    instance = new OrderEventManager(context);
                }
            }
        }
        return instance;
    }


    private SQLiteDatabase getReadableDb() {
        if (helper == null) {
            helper = new MessageDaoMaster.UpgradingOpenHelper(context, DB_NAME, null);
        }
        return helper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDb() {
        if (helper == null) {
            helper = new MessageDaoMaster.UpgradingOpenHelper(context, DB_NAME, null);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Query methods also go through the writable database. Each call starts a new session, so
     * results from different calls come from different sessions.
     */
    private OrderEventDao getDao() {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getWritableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        OrderEventDao orderEventDao = daoSession.getOrderEventDao();
        return orderEventDao;
    }


    public void insertEvent(OrderEvent event) {
        OrderEventDao orderEventDao = getDao();
        long rowId = orderEventDao.insert(event);
        LogUtils.debug("db", rowId + "rawId");
    }

    public void deleteEvent(OrderEvent event) {
        OrderEventDao orderEventDao = getDao();
        // Removes only the row whose key equals the event's id. No other field is compared.
        orderEventDao.deleteByKey(event.getId());
    }

    /**
     * 用给定的事件替换库中相同的记录
     *
     * @param list
     */
    public void replaceEvents(List<OrderEvent> list) {
        OrderEventDao orderEventDao = getDao();
        if (list != null && !list.isEmpty()) {
            // Deleting first clears rows with the same keys, so the insert that follows does not
            // clash with stored rows. The two steps run as separate transactions. A null or empty
            // list leaves the table unchanged.
            orderEventDao.deleteInTx(list);
            orderEventDao.insertInTx(list);
        }
    }


    /**
     * 查找最新事件的创建时间
     *
     * @return 没有事件时为 0
     */
    public long getLatestCreatedAt() {
        OrderEventDao orderEventDao = getDao();
        QueryBuilder<OrderEvent> qb = orderEventDao.queryBuilder();
        // Newest createdAt first, one row. With stored values 100 and 250 it returns 250.
        qb.orderDesc(OrderEventDao.Properties.createdAt).limit(1);
        List<OrderEvent> eventList = qb.list();
        if (eventList == null || eventList.size() == 0) {
            return 0;
        }
        return eventList.get(0).getCreated_at();
    }

    public OrderEvent queryById(long id) {
        OrderEventDao orderEventDao = getDao();
        QueryBuilder<OrderEvent> qb = orderEventDao.queryBuilder();
        qb.where(OrderEventDao.Properties.id.eq(id));
        List<OrderEvent> orderEventList = qb.list();
        // Returns the first matching row, or null when the list is null or empty.
        return (orderEventList != null && orderEventList.size() != 0)
                ? orderEventList.get(0) : null;
    }

    public OrderEvent queryByOrderId(String orderId) {
        OrderEventDao orderEventDao = getDao();
        QueryBuilder<OrderEvent> qb = orderEventDao.queryBuilder();
        // Several events may share an order id. Only the first returned row comes back, and no
        // ordering is set.
        qb.where(OrderEventDao.Properties.orderId.eq(orderId));
        List<OrderEvent> eventList = qb.list();
        return (eventList != null && eventList.size() != 0) ?
                eventList.get(0) : null;
    }
}
