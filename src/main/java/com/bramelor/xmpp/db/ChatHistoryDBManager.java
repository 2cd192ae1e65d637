/*
 * Keeps conversation history entries in the "chat_history_db" SQLite database through greenDAO,
 * and keeps an unread total stored by SpUtils in step when entries are removed. Callers get one
 * shared instance from getInstance, and every method opens its own DaoMaster and DaoSession.
 * Entries can be read all at once, by page for a uid, or singly by the uid/toUid pair. Deleting an
 * entry first subtracts its num from the unread total.
 */
package com.bramelor.xmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bramelor.isplaytv.greendao.gen.ChatHistoryDao;
import com.bramelor.isplaytv.greendao.gen.DaoMaster;
import com.bramelor.isplaytv.greendao.gen.DaoSession;
import com.bramelor.utils.LogUtils;
import com.bramelor.utils.SpUtils;
import com.bramelor.xmpp.model.ChatHistory;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatHistoryDBManager {
    private static final String dbName = "chat_history_db";
    private static ChatHistoryDBManager mInstance;
    private Context context;
    private DaoMaster.DevOpenHelper openHelper;

    public ChatHistoryDBManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * The context from the first call builds the instance, and later arguments are ignored.
     */
    public static ChatHistoryDBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ChatHistoryDBManager.class) {
                if (mInstance == null) {
                    mInstance = new ChatHistoryDBManager(context);
                }
            }
        }

        return mInstance;
    }


    private SQLiteDatabase getReadableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        return db;
    }


    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return db;
    }

    public void insertChatHistory(ChatHistory msg) {
        DaoMaster mDaoMaster = new DaoMaster(getWritableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatHistoryDao mChatHistoryDao = mDaoSession.getChatHistoryDao();
        // The returned row id is only written to the log.
        long rowid = mChatHistoryDao.insert(msg);
        LogUtils.e("db", rowid + "rawId");
    }

    /**
     * Returns all entries for every uid, oldest CurTime first.
     */
    public List<ChatHistory> queryUserList() {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatHistoryDao mChatDao = mDaoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> queryBuilder = mChatDao.queryBuilder()
                .orderAsc(ChatHistoryDao.Properties.CurTime);
        queryBuilder.build();
        List<ChatHistory> users = queryBuilder.list();
        return users;
    }

    /**
     * Pages are fixed at 12 entries for uid, sorted oldest first, and page is zero-based: page 2
     * skips 24 rows and returns rows 25 to 36.
     */
    public List<ChatHistory> queryUserList(int page, String uid) {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatHistoryDao mChatDao = mDaoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> queryBuilder = mChatDao.queryBuilder()
                .where(ChatHistoryDao.Properties.Uid.eq(uid))
                .offset(page * 12)
                .limit(12)
                .orderAsc(ChatHistoryDao.Properties.CurTime);
        queryBuilder.build();
        List<ChatHistory> histories = queryBuilder.list();
        return histories;
    }

    /**
     * Pages the same way but with a page size the caller chooses and newest first; page 1 with
     * pageSize 20 skips the 20 newest entries and returns the next 20.
     */
    public List<ChatHistory> queryUserList(int page, int pageSize, String uid) {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatHistoryDao mChatDao = mDaoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> queryBuilder = mChatDao.queryBuilder()
                .where(ChatHistoryDao.Properties.Uid.eq(uid))
                .offset(page * pageSize)
                .limit(pageSize)
                .orderDesc(ChatHistoryDao.Properties.CurTime);
        queryBuilder.build();
        List<ChatHistory> histories = queryBuilder.list();
        return histories;
    }

    /**
     * unique() returns null when no entry matches the pair and throws if more than one does.
     */
    public ChatHistory queryUser(String uid, String toUid) {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatHistoryDao mChatDao = mDaoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> queryBuilder = mChatDao.queryBuilder()
                .where(ChatHistoryDao.Properties.Uid.eq(uid))
                .where(ChatHistoryDao.Properties.ToUid.eq(toUid))
                .orderAsc(ChatHistoryDao.Properties.CurTime);
        queryBuilder.build();
        ChatHistory user = queryBuilder.unique();
        return user;
    }

    /**
     * Writes the entity's fields back to the row that has its key.
     */
    public void updateUser(ChatHistory user) {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatHistoryDao mChatDao = mDaoSession.getChatHistoryDao();
        mChatDao.update(user);
    }

    public void deleteHistory(ChatHistory mChatHistory) {
        if (mChatHistory != null) {
            DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
            DaoSession mDaoSession = mDaoMaster.newSession();
            ChatHistoryDao mChatDao = mDaoSession.getChatHistoryDao();
            // Subtracting num keeps the stored unread total in line with the entries that remain;
            // a total of 10 with num 3 becomes 7.
            SpUtils.setChatUnread(SpUtils.getChatUnread()-mChatHistory.num);
            mChatDao.delete(mChatHistory);
        }
    }

    /**
     * Looks up the single entry for the pair; unique() throws if the pair has several entries, and
     * nothing changes when it has none.
     */
    public void deleteUser(String uid, String toUid) {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatHistoryDao mChatDao = mDaoSession.getChatHistoryDao();
        QueryBuilder<ChatHistory> queryBuilder = mChatDao.queryBuilder()
                .where(ChatHistoryDao.Properties.Uid.eq(uid))
                .where(ChatHistoryDao.Properties.ToUid.eq(toUid));
        queryBuilder.build();
        ChatHistory user = queryBuilder.unique();
        if (user != null) {
            // The unread total is reduced before the row is deleted, in the same way as in
            // deleteHistory.
            SpUtils.setChatUnread(SpUtils.getChatUnread()-user.num);
            mChatDao.delete(user);
        }
    }
}
