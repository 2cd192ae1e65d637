/*
 * Sets up the message database at schema version 3 and creates sessions over it. The master
 * registers four DAO classes, each with one table, and every session it creates gets a copy of
 * their configs. openSession opens a writable database through UpgradingOpenHelper. That helper
 * creates all tables on a new database, and on any upgrade it drops all four tables and builds
 * them again, so every stored row is lost. createAllTables and dropAllTables visit the DAOs in the
 * same fixed order.
 */
package com.ixsatro.message.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class MessageDaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers and the master both use this value. Raising it makes onUpgrade run on
     * existing databases, and onUpgrade erases all four tables.
     */
    public static final int SCHEMA_VERSION = 3;

    @Override
    public AbstractDaoSession newSession() {
        return createSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE statement. Adding an entity means adding it here, in
        // dropAllTables and in the constructor below.
        AskFriendDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        ChatHistoryDao.createTable(db, ifNotExists);
        OrderEventDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AskFriendDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        ChatHistoryDao.dropTable(db, ifExists);
        OrderEventDao.dropTable(db, ifExists);
    }
    
    /**
     * Each call makes a new helper and a new master for the named database file. Getting the
     * writable database runs onCreate or onUpgrade first if needed, so the returned session always
     * sees tables for SCHEMA_VERSION.
     */
    public static MessageDaoSession openSession(Context context, String dbName) {
        UpgradingOpenHelper upgradingOpenHelper = new UpgradingOpenHelper(context, dbName);
        Database db = upgradingOpenHelper.getWritableDb();
        return new MessageDaoMaster(db).createSession();
    }

    public static class UpgradingOpenHelper extends MessageOpenHelper {
        public UpgradingOpenHelper(Context context, String name) {
            super(context, name);
        }

        public UpgradingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // There is no step-by-step migration: the upgrade drops every table and recreates it,
            // for example when going from version 2 to 3.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a table missing from the older schema does not make the
            // DROP fail.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class MessageOpenHelper extends DatabaseOpenHelper {
        public MessageOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public MessageOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false leaves out IF NOT EXISTS. This is fine because onCreate runs only on a new
            // database or right after dropAllTables has removed the tables.
            MessageDaoMaster.createAllTables(db, false);
        }
    }

    public MessageDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * registerDaoClass adds one DaoConfig per DAO to daoConfigMap. MessageDaoSession looks up and
     * clones each of them, so a DAO missing here would give a null from get and fail in the
     * session constructor.
     */
    public MessageDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AskFriendDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(ChatHistoryDao.class);
        registerDaoClass(OrderEventDao.class);
    }

    /**
     * Uses a Session identity scope, so within this session an entity loaded by key is cached and
     * reused.
     */
    public MessageDaoSession createSession() {
        return new MessageDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public MessageDaoSession createSession(IdentityScopeType type) {
        return new MessageDaoSession(db, type, daoConfigMap);
    }

}
