/*
 * Persists chat messages in the "chat_db" SQLite database with greenDAO and reads back the
 * messages stored for a uid/toUid pair. Callers get one shared instance from getInstance, and each
 * call builds its own DaoMaster and DaoSession on the helper's database. Reads sort by CurTime,
 * returning either the full list oldest first or only the newest message.
 */
package com.bramelor.xmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bramelor.isplaytv.greendao.gen.ChatDao;
import com.bramelor.isplaytv.greendao.gen.DaoMaster;
import com.bramelor.isplaytv.greendao.gen.DaoSession;
import com.bramelor.utils.LogUtils;
import com.bramelor.xmpp.model.Chat;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatDBManager {
    private static final String dbName = "chat_db";
    private static ChatDBManager mInstance;
    private Context context;
    private DaoMaster.DevOpenHelper openHelper;

    public ChatDBManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * Only the context from the first call is used to build the shared instance.
     */
    public static ChatDBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ChatDBManager.class) {
                if (mInstance == null) {
                    mInstance = new ChatDBManager(context);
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

    public void insertChat(Chat msg) {
        DaoMaster mDaoMaster = new DaoMaster(getWritableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatDao mChatDao = mDaoSession.getChatDao();
        // insert returns the new row id, which is logged under the tag "db".
        long rowid = mChatDao.insert(msg);
        LogUtils.e("db", rowid + "rawId");
    }

    /**
     * Returns messages whose Uid is uid and ToUid is toUid, oldest CurTime first; rows stored with
     * the two ids swapped do not match.
     */
    public List<Chat> queryUserList(String uid, String toUid) {

        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatDao mChatDao = mDaoSession.getChatDao();
        QueryBuilder<Chat> queryBuilder = mChatDao.queryBuilder().where(ChatDao.Properties.Uid.eq(uid))
                .where(ChatDao.Properties.ToUid.eq(toUid)).orderAsc(ChatDao.Properties.CurTime);
        queryBuilder.build();
        List<Chat> users = queryBuilder.list();
        return users;
    }

    /**
     * Sorting by CurTime in descending order and limiting to one row yields the pair's latest
     * message; unique() returns null when the pair has none.
     */
    public Chat queryUser(String uid, String toUid) {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatDao mChatDao = mDaoSession.getChatDao();
        QueryBuilder<Chat> queryBuilder = mChatDao.queryBuilder().where(ChatDao.Properties.Uid.eq(uid))
                .where(ChatDao.Properties.ToUid.eq(toUid)).orderDesc(ChatDao.Properties.CurTime).limit(1).offset(0);
        queryBuilder.build();
        Chat user = queryBuilder.unique();
        return user;
    }

    /**
     * Loads all messages of the pair and removes them with deleteInTx, which deletes them in a
     * single transaction.
     */
    public void clearUser(String uid, String toUid) {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        ChatDao mChatDao = mDaoSession.getChatDao();
        List<Chat> chats = mChatDao.queryBuilder().where(ChatDao.Properties.Uid.eq(uid))
                .where(ChatDao.Properties.ToUid.eq(toUid)).list();
        mChatDao.deleteInTx(chats);
    }
}
