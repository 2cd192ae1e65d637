/*
 * Stores friend-request rows (AskFriend) in a database file of their own, reached through one
 * shared instance from getInstance. Each public method opens the database through the helper,
 * wraps it in a new MessageDaoMaster and session, and takes the AskFriendDao from that session, so
 * no DAO or session is kept between calls. Lookups match on uid alone or on the uid and toUid
 * pair.
 */
package com.ixsatro.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixsatro.message.greendao.gen.AskFriendDao;
import com.ixsatro.message.greendao.gen.MessageDaoMaster;
import com.ixsatro.message.greendao.gen.MessageDaoSession;
import com.ixsatro.message.model.AskFriend;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AskFriendDbManager {
    private Context context;
    private static final String DB_NAME = "askfrend_db";
    /**
     * Set once by getInstance. Later calls return it and ignore their context argument, so the
     * first context given is the one kept.
     */
    private static AskFriendDbManager instance;
    private MessageDaoMaster.UpgradingOpenHelper helper;


    public AskFriendDbManager(Context context) {
        this.context = context;
        helper = new MessageDaoMaster.UpgradingOpenHelper(context, DB_NAME, null);
    }

    public static AskFriendDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AskFriendDbManager.class) {
                if (instance == null) {
                    instance = new AskFriendDbManager(context);
                }
            }
        }
        return instance;
    }


    private SQLiteDatabase getReadableDb() {
        // Rebuilds the helper with the same database name if the field is null, so the open call
        // below always has a helper to use.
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
     * 插入一条好友请求
     *
     * @param fd
     */
    public void insertFriend(AskFriend fd) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getWritableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        AskFriendDao dao = daoSession.getAskFriendDao();
        dao.insert(fd);

    }

    public List<AskFriend> queryByKey(String uid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        AskFriendDao dao = daoSession.getAskFriendDao();
        // Matches on uid only, so every request stored for that uid is returned, with no ordering
        // set, and an empty list when none match.
        QueryBuilder<AskFriend> qb = dao.queryBuilder().where(AskFriendDao.Properties.uid.eq(uid));
        qb.build();
        List<AskFriend> list = qb.list();
        return list;
    }

    public AskFriend queryOne(String uid, String toUid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        AskFriendDao dao = daoSession.getAskFriendDao();
        QueryBuilder<AskFriend> qb = dao.queryBuilder();
        qb.where(AskFriendDao.Properties.uid.eq(uid)).where(AskFriendDao.Properties.toUid.eq(toUid)).build();
        List<AskFriend> list = qb.list();
        // insertFriend adds rows without looking for an existing pair, so several rows can match.
        // Only the first returned row is given back, or null when none match.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public void deleteByKeys(String uid, String toUid) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        AskFriendDao dao = daoSession.getAskFriendDao();
        QueryBuilder<AskFriend> qb = dao.queryBuilder();
        qb.where(AskFriendDao.Properties.uid.eq(uid)).where(AskFriendDao.Properties.toUid.eq(toUid)).build();
        List<AskFriend> list = qb.list();
        if (list != null) {
            // Each matching row is deleted by its own delete call. With no match the list is empty
            // and nothing is removed.
            for (AskFriend fd : list) {
                dao.delete(fd);
            }
        }
    }

    public void updateFriend(AskFriend fd) {
        MessageDaoMaster daoMaster = new MessageDaoMaster(getReadableDb());
        MessageDaoSession daoSession = daoMaster.createSession();
        AskFriendDao dao = daoSession.getAskFriendDao();
        // update finds the row by the entity's key, so fd must carry the key of a stored row, such
        // as one returned by queryOne.
        dao.update(fd);
    }

}
