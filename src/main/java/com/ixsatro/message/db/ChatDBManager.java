/*
 * Keeps chat messages in their own database file, one row per message, tied to the pair uid and
 * fromUid. insertChat writes a row and logs its row id, queryChats returns a conversation oldest
 * first, queryLatestChat returns only the newest message, and deleteChats removes the whole
 * conversation. Every call builds a fresh MessageDaoMaster and session over the database opened by
 * the shared helper.
 */
package com.ixsatro.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.message.greendao.gen.ChatDao;
import com.ixsatro.message.greendao.gen.MessageDaoMaster;
import com.ixsatro.message.greendao.gen.MessageDaoSession;
import com.ixsatro.message.model.Chat;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatDBManager {
    private Context context;
    private static final String DB_NAME = "chat_db";
    /**
     * Set once by getInstance. Any context passed on later calls is ignored.
     */
    private static ChatDBManager instance;
    private MessageDaoMaster.UpgradingOpenHelper helper;


    public ChatDBManager(Context context) {
        this.context = context;
        helper = new MessageDaoMaster.UpgradingOpenHelper(context, DB_NAME, null);
    }

    public static ChatDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatDBManager.class) {
                if (instance == null) {
                    instance = new ChatDBManager(context);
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
     * @param chat
     */
    public void insertChat(Chat chat) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getWritableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatDao chatDao = daoSession.getChatDao();
        // insert returns the SQLite row id of the new row, which is only written to the debug log
        // here.
        long rowId = chatDao.insert(chat);
        LogUtils.debug("db", rowId + "rawId");
    }

    public List<Chat> queryChats(String uid, String fromUid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatDao chatDao = daoSession.getChatDao();
        QueryBuilder<Chat> qb = chatDao.queryBuilder();
        qb.where(ChatDao.Properties.uidProperty.eq(uid))
                .where(ChatDao.Properties.fromUidProperty.eq(fromUid))
                .orderAsc(ChatDao.Properties.curTimeProperty)
                .build();
        return qb.list();
    }

    public Chat queryLatestChat(String uid, String fromUid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatDao chatDao = daoSession.getChatDao();
        QueryBuilder<Chat> qb = chatDao.queryBuilder();
        qb.where(ChatDao.Properties.uidProperty.eq(uid))
                .where(ChatDao.Properties.fromUidProperty.eq(fromUid))
                .orderDesc(ChatDao.Properties.curTimeProperty)
                .limit(1)
                .offset(0)
                .build();
        return qb.unique();
    }

    public void deleteChats(String uid, String fromUid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        ChatDao chatDao = daoSession.getChatDao();
        QueryBuilder<Chat> qb = chatDao.queryBuilder();
        qb.where(ChatDao.Properties.uidProperty.eq(uid))
                .where(ChatDao.Properties.fromUidProperty.eq(fromUid));
        List<Chat> list = qb.list();
        // Removes all matched rows in one transaction. An empty list deletes nothing.
        chatDao.deleteInTx(list);
    }
}
