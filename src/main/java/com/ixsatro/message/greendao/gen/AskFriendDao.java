/*
 * Maps AskFriend objects to rows of the ASK_FRIEND SQLite table through greenDAO's AbstractDao,
 * keyed by the nullable Long _id column. Properties gives each column an ordinal, Java type,
 * property name and column name. Those ordinals line up with the column order in createTable, with
 * the 1-based bind indexes in bindValues (ordinal plus one) and with the cursor positions in
 * readEntity (offset plus ordinal). Saving binds only non-null fields and leaves nulls unbound so
 * that SQLite stores NULL, and reading turns NULL back into null. After an insert the new row id
 * is written into the entity, so getKey and hasKey then report it.
 */
package com.ixsatro.message.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixsatro.message.model.AskFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ASK_FRIEND".
*/
public class AskFriendDao extends AbstractDao<AskFriend, Long> {

    /**
     * Must stay equal to the table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "ASK_FRIEND";

    /**
     * Properties of entity AskFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; this is the column that readKey, getKey and
         * updateKeyAfterInsert work with.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property toUid = new Property(2, String.class, "toUid", false, "TO_UID");
        public final static Property headUrl = new Property(3, String.class, "headUrl", false, "HEAD_URL");
        public final static Property nick = new Property(4, String.class, "nick", false, "NICK");
        public final static Property status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property sex = new Property(6, String.class, "sex", false, "SEX");
        /**
         * A Boolean wrapper, so the value can be null; it is stored as 1, 0 or NULL.
         */
        public final static Property isFriend = new Property(7, Boolean.class, "isFriend", false, "IS_FRIEND");
        /**
         * A primitive boolean maps to a NOT NULL column and is bound on every save.
         */
        public final static Property isMy = new Property(8, boolean.class, "isMy", false, "IS_MY");
        public final static Property viplv = new Property(9, String.class, "viplv", false, "VIPLV");
    }


    public AskFriendDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This overload also receives the MessageDaoSession and passes it to the base class.
     */
    public AskFriendDao(DaoConfig config, MessageDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. An INTEGER PRIMARY KEY column is
        // SQLite's rowid, and AUTOINCREMENT stops ids from being reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"ASK_FRIEND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"TO_UID\" TEXT," + // 2: toUid
                "\"HEAD_URL\" TEXT," + // 3: headUrl
                "\"NICK\" TEXT," + // 4: nick
                "\"STATUS\" TEXT," + // 5: status
                "\"SEX\" TEXT," + // 6: sex
                "\"IS_FRIEND\" INTEGER," + // 7: isFriend
                "\"IS_MY\" INTEGER NOT NULL ," + // 8: isMy
                "\"VIPLV\" TEXT);"); // 9: viplv
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASK_FRIEND\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, AskFriend entity) {
        // Clearing first means a reused statement does not keep the previous entity's value in a
        // slot whose field is null this time.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            // Bind indexes are 1-based, so each one is the ordinal plus one; for example, uid with
            // ordinal 1 binds at index 2.
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String toUid = entity.getToUid();
        if (toUid != null) {
            stmt.bindString(3, toUid);
        }
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(4, headUrl);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(5, nick);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(7, sex);
        }
 
        Boolean isFriend = entity.getIsFriend();
        if (isFriend != null) {
            // true binds 1 and false binds 0; a null value stays unbound and is stored as NULL.
            stmt.bindLong(8, isFriend ? 1L: 0L);
        }
        // Bound without a null check because isMy is primitive and its column is NOT NULL.
        stmt.bindLong(9, entity.getIsMy() ? 1L: 0L);
 
        String viplv = entity.getViplv();
        if (viplv != null) {
            stmt.bindString(10, viplv);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AskFriend entity) {
        // Same mapping as the DatabaseStatement overload but for the platform statement type, so
        // both must be changed together.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String toUid = entity.getToUid();
        if (toUid != null) {
            stmt.bindString(3, toUid);
        }
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(4, headUrl);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(5, nick);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(7, sex);
        }
 
        Boolean isFriend = entity.getIsFriend();
        if (isFriend != null) {
            stmt.bindLong(8, isFriend ? 1L: 0L);
        }
        stmt.bindLong(9, entity.getIsMy() ? 1L: 0L);
 
        String viplv = entity.getViplv();
        if (viplv != null) {
            stmt.bindString(10, viplv);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity, read at offset + 0; the offset lets the
        // entity's columns start later in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AskFriend readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, and each nullable column is checked with
        // isNull first; isFriend becomes true for any non-zero stored value.
        AskFriend entity = new AskFriend(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // toUid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nick
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sex
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isFriend
            cursor.getShort(offset + 8) != 0, // isMy
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // viplv
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AskFriend entity, int offset) {
        // Fills an existing entity in place using the same column positions as the
        // constructor-based overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNick(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsFriend(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        // Read without an isNull check because the column is declared NOT NULL.
        entity.setIsMy(cursor.getShort(offset + 8) != 0);
        entity.setViplv(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AskFriend entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the SQLite row id is the _id value, so it is copied
        // into the entity and returned as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AskFriend entity) {
        // A null entity yields a null key here instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AskFriend entity) {
        // Unlike getKey, this expects a non-null entity; a null _id means the entity has not been
        // inserted yet.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that AskFriend entities can be updated in place.
        return true;
    }
    
}
