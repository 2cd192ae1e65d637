/*
 * Keeps chat-history rows in a database file of their own, each tied to uid and fromUid and
 * ordered by curTimeProperty. Rows are inserted, listed in full, paged through in ascending order
 * with fixed pages of 12, or in descending order with a caller-chosen page size. Rows can also be
 * fetched one at a time, updated and deleted. As in the other managers, every call makes a new
 * MessageDaoMaster and session over the database the helper opens, so nothing from one call is
 * reused in the next.
 */
package com.ixsatro.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.message.greendao.gen.ChatHistoryDao;
import com.ixsatro.message.greendao.gen.MessageDaoMaster;
import com.ixsatro.message.greendao.gen.MessageDaoSession;
import com.ixsatro.message.model.ChatHistory;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatHistoryDBManager {
    private Context context;
    private static final String DB_NAME = "chat_history_db";
    /**
     * Set once by getInstance and kept for later calls, which ignore their context argument.
     */
    private static ChatHistoryDBManager instance;
    private MessageDaoMaster.UpgradingOpenHelper helper;


    public ChatHistoryDBManager(Context context) {
        this.context = context;
        helper = new MessageDaoMaster.UpgradingOpenHelper(context, DB_NAME, null);
    }

    public static ChatHistoryDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatHistoryDBManager.class) {
                if (instance == null) {
                    instance = new ChatHistoryDBManager(context);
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
     * 插入一条聊天记录
     *
     * @param chatHistory
     */
    public long insertHistory(ChatHistory chatHistory) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getWritableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        // The new row id is logged and also returned to the caller.
        long rowId = chatHistoryDao.insert(chatHistory);
        LogUtils.debug("db", rowId + "rawId");
        return rowId;
    }

    public List<ChatHistory> queryAll() {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> qb = chatHistoryDao.queryBuilder();
        // No uid filter, so rows for every uid come back, oldest first.
        qb.orderAsc(ChatHistoryDao.Properties.curTimeProperty).build();
        return qb.list();
    }

    public List<ChatHistory> queryPage(int page, String uid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> qb = chatHistoryDao.queryBuilder()
                .where(ChatHistoryDao.Properties.uid.eq(uid))
                .offset(page * 12).limit(12);
        qb.orderAsc(ChatHistoryDao.Properties.curTimeProperty).build();
        return qb.list();
    }

    public List<ChatHistory> queryPageDesc(int page, int pageSize, String uid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> qb = chatHistoryDao.queryBuilder()
                .where(ChatHistoryDao.Properties.uid.eq(uid))
                .offset(page * pageSize).limit(pageSize);
        qb.orderDesc(ChatHistoryDao.Properties.curTimeProperty).build();
        return qb.list();
    }

    public ChatHistory queryOne(String uid, String fromUid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> qb = chatHistoryDao.queryBuilder();
        qb.where(ChatHistoryDao.Properties.uid.eq(uid))
                .where(ChatHistoryDao.Properties.fromUid.eq(fromUid)).
                orderAsc(ChatHistoryDao.Properties.curTimeProperty).limit(1).build();
        return qb.unique();
    }

    public void updateHistory(ChatHistory chatHistory) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        // update locates the stored row by the entity's key, so the argument must carry the key of
        // an existing row.
        chatHistoryDao.update(chatHistory);
    }

    public void deleteHistory(ChatHistory chatHistory) {
        // A null argument is ignored and is not passed to the DAO.
        if (chatHistory != null) {
            MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
            MessageDaoSession daoSession = daoMaster.createSession();
            ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
            chatHistoryDao.delete(chatHistory);
        }
    }

    public void deleteByKeys(String uid, String fromUid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatHistoryDao chatHistoryDao = daoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> qb = chatHistoryDao.queryBuilder();
        qb.where(ChatHistoryDao.Properties.uid.eq(uid))
                .where(ChatHistoryDao.Properties.fromUid.eq(fromUid)).build();
        // This query sets no limit, so the pair is expected to match at most one row, because
        // greenDAO's unique() throws when a query yields several. If nothing matches, nothing is
        // deleted.
        ChatHistory chatHistory = qb.unique();
        if (chatHistory != null) {
            chatHistoryDao.delete(chatHistory);
        }
    }
}
