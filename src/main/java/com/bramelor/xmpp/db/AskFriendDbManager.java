/*
 * Stores and looks up AskFriend records in a SQLite database named "askfrend_db" through greenDAO.
 * Callers get one shared instance from getInstance. Every operation builds a fresh DaoMaster and
 * DaoSession over the helper's database, so no session state carries from one call to the next.
 * Lookups and deletions filter on the Uid property alone or on the Uid and ToUid pair.
 */
package com.bramelor.xmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bramelor.isplaytv.greendao.gen.AskFriendDao;
import com.bramelor.isplaytv.greendao.gen.DaoMaster;
import com.bramelor.isplaytv.greendao.gen.DaoSession;
import com.ixsatro.message.model.AskFriend;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AskFriendDbManager {
    private static final String dbName = "askfrend_db";
    private static AskFriendDbManager mInstance;
    private Context context;
    /**
     * greenDAO's DevOpenHelper creates the tables on first open, and on a schema version change it
     * drops and recreates them, losing the stored rows.
     */
    private DaoMaster.DevOpenHelper openHelper;

    public AskFriendDbManager(Context context) {
        this.context = context;
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * Builds the shared instance lazily under a class lock; only the context from the first call
     * is kept, and later context arguments are ignored.
     */
    public static AskFriendDbManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AskFriendDbManager.class) {
                if (mInstance == null) {
                    mInstance = new AskFriendDbManager(context);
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

    public void insertAskFriend(AskFriend msg) {
        DaoMaster mDaoMaster = new DaoMaster(getWritableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        AskFriendDao mAskFriendDao = mDaoSession.getAskFriendDao();
        mAskFriendDao.insert(msg);
    }

    /**
     * Returns every record whose Uid equals uid; no ordering is set, so the rows come back in the
     * database's default order.
     */
    public List<AskFriend> queryAskFriendList(String uid) {

        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        AskFriendDao mAskFriendDao = mDaoSession.getAskFriendDao();
        QueryBuilder<AskFriend> queryBuilder = mAskFriendDao.queryBuilder().where(AskFriendDao.Properties.Uid.eq(uid));
        queryBuilder.build();
        List<AskFriend> askFriends = queryBuilder.list();
        return askFriends;
    }

    /**
     * Filters on both Uid and ToUid; if several rows match, the first in the list is returned, and
     * null means there is no match.
     */
    public AskFriend queryAskFriend(String uid, String toUid) {

        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        AskFriendDao mAskFriendDao = mDaoSession.getAskFriendDao();
        QueryBuilder<AskFriend> queryBuilder = mAskFriendDao.queryBuilder()
                .where(AskFriendDao.Properties.Uid.eq(uid))
                .where(AskFriendDao.Properties.ToUid.eq(toUid));
        queryBuilder.build();
        List<AskFriend> askFriends = queryBuilder.list();
        return askFriends != null && askFriends.size() > 0 ? askFriends.get(0) : null;
    }

    /**
     * Loads every row that matches the uid/toUid pair and deletes each one, so duplicate requests
     * for the pair are all removed.
     */
    public void deleteAskFriend(String uid, String toUid) {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        AskFriendDao mAskFriendDao = mDaoSession.getAskFriendDao();
        QueryBuilder<AskFriend> queryBuilder = mAskFriendDao.queryBuilder()
                .where(AskFriendDao.Properties.Uid.eq(uid))
                .where(AskFriendDao.Properties.ToUid.eq(toUid));
        queryBuilder.build();
        List<AskFriend> askFriends = queryBuilder.list();
        if(askFriends!=null){
            for(AskFriend a:askFriends){
                mAskFriendDao.delete(a);
            }
        }
    }

    /**
     * update overwrites the columns of the row whose key matches the entity.
     */
    public void updateAskFriend(AskFriend airadio) {
        DaoMaster mDaoMaster = new DaoMaster(getReadableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        AskFriendDao mAskFriendDao = mDaoSession.getAskFriendDao();
        mAskFriendDao.update(airadio);
    }
}
