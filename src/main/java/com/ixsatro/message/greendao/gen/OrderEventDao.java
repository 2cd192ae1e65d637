/*
 * Maps OrderEvent entities to the 21-column ORDER_EVENT table. The table has a nullable Long key
 * in _id, a required long creation time, and nineteen nullable text columns. Each Properties
 * ordinal must match the column order in createTable, the bind position (ordinal plus one) in both
 * bindValues overloads, and the cursor offset in readEntity. Writes bind an entity's fields into a
 * statement, and reads either build a new entity from a cursor row or overwrite an existing one.
 * After an insert, the row id is written back into the entity as its key.
 */
package com.ixsatro.message.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixsatro.message.model.OrderEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORDER_EVENT".
 */
public class OrderEventDao extends AbstractDao<OrderEvent, Long> {

    public static final String TABLENAME = "ORDER_EVENT";

    /**
     * Properties of entity OrderEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, used as the cursor offset when reading. Only
         * id is marked as the primary key, and it maps to the column "_id" rather than an
         * upper-case name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property actorId = new Property(1, String.class, "actor_id", false, "ACTOR_ID");
        public final static Property uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property dashenUid = new Property(3, String.class, "dashen_uid", false, "DASHEN_UID");
        public final static Property orderId = new Property(4, String.class, "order_id", false, "ORDER_ID");
        public final static Property action = new Property(5, String.class, "action", false, "ACTION");
        /**
         * This is the only property with a primitive type, matching the NOT NULL INTEGER column,
         * so it can never read or bind as null.
         */
        public final static Property createdAt = new Property(6, long.class, "created_at", false, "CREATED_AT");
        public final static Property roleType = new Property(7, String.class, "role_type", false, "ROLE_TYPE");
        public final static Property earlyStartId = new Property(8, String.class, "early_start_id", false, "EARLY_START_ID");
        public final static Property earlyStartStatus = new Property(9, String.class, "early_start_status", false, "EARLY_START_STATUS");
        public final static Property refundOrderId = new Property(10, String.class, "refund_order_id", false, "REFUND_ORDER_ID");
        public final static Property refundOrderType = new Property(11, String.class, "refund_order_type", false, "REFUND_ORDER_TYPE");
        public final static Property refundOrderReason = new Property(12, String.class, "refund_order_reason", false, "REFUND_ORDER_REASON");
        public final static Property refundOrderStatus = new Property(13, String.class, "refund_order_status", false, "REFUND_ORDER_STATUS");
        public final static Property orderGameId = new Property(14, String.class, "order_game_id", false, "ORDER_GAME_ID");
        public final static Property orderGameName = new Property(15, String.class, "order_game_name", false, "ORDER_GAME_NAME");
        public final static Property orderGameIcon = new Property(16, String.class, "order_game_icon", false, "ORDER_GAME_ICON");
        public final static Property orderStartTime = new Property(17, String.class, "order_start_time", false, "ORDER_START_TIME");
        public final static Property orderQuantity = new Property(18, String.class, "order_quantity", false, "ORDER_QUANTITY");
        public final static Property orderUnit = new Property(19, String.class, "order_unit", false, "ORDER_UNIT");
        /**
         * This is ordinal 20, the last column. A new property would take ordinal 21 and bind
         * position 22, and createTable, bindValues and readEntity would all need the same slot.
         */
        public final static Property orderStatus = new Property(20, String.class, "order_status", false, "ORDER_STATUS");
    }


    public OrderEventDao(DaoConfig config) {
        super(config);
    }

    public OrderEventDao(DaoConfig config, MessageDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column is an alias for the rowid. An insert that
        // leaves _id unbound gets a new id from SQLite, and updateKeyAfterInsert copies that id
        // back.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACTOR_ID\" TEXT," + // 1: actor_id
                "\"UID\" TEXT," + // 2: uid
                "\"DASHEN_UID\" TEXT," + // 3: dashen_uid
                "\"ORDER_ID\" TEXT," + // 4: order_id
                "\"ACTION\" TEXT," + // 5: action
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 6: created_at
                "\"ROLE_TYPE\" TEXT," + // 7: role_type
                "\"EARLY_START_ID\" TEXT," + // 8: early_start_id
                "\"EARLY_START_STATUS\" TEXT," + // 9: early_start_status
                "\"REFUND_ORDER_ID\" TEXT," + // 10: refund_order_id
                "\"REFUND_ORDER_TYPE\" TEXT," + // 11: refund_order_type
                "\"REFUND_ORDER_REASON\" TEXT," + // 12: refund_order_reason
                "\"REFUND_ORDER_STATUS\" TEXT," + // 13: refund_order_status
                "\"ORDER_GAME_ID\" TEXT," + // 14: order_game_id
                "\"ORDER_GAME_NAME\" TEXT," + // 15: order_game_name
                "\"ORDER_GAME_ICON\" TEXT," + // 16: order_game_icon
                "\"ORDER_START_TIME\" TEXT," + // 17: order_start_time
                "\"ORDER_QUANTITY\" TEXT," + // 18: order_quantity
                "\"ORDER_UNIT\" TEXT," + // 19: order_unit
                "\"ORDER_STATUS\" TEXT);"); // 20: order_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, this throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderEvent entity) {
        // Statements may be reused across entities. Clearing first means a field skipped because
        // it is null binds as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL, so on insert SQLite picks the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind positions are one-based and equal the property ordinal plus one: actor_id has
        // ordinal 1 and is bound at 2.
        String actor_id = entity.getActor_id();
        if (actor_id != null) {
            stmt.bindString(2, actor_id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String dashen_uid = entity.getDashen_uid();
        if (dashen_uid != null) {
            stmt.bindString(4, dashen_uid);
        }
 
        String order_id = entity.getOrder_id();
        if (order_id != null) {
            stmt.bindString(5, order_id);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(6, action);
        }
        // This is bound with no null check, because created_at is a primitive long and its column
        // is NOT NULL.
        stmt.bindLong(7, entity.getCreated_at());
 
        String role_type = entity.getRole_type();
        if (role_type != null) {
            stmt.bindString(8, role_type);
        }
 
        String early_start_id = entity.getEarly_start_id();
        if (early_start_id != null) {
            stmt.bindString(9, early_start_id);
        }
 
        String early_start_status = entity.getEarly_start_status();
        if (early_start_status != null) {
            stmt.bindString(10, early_start_status);
        }
 
        // Positions 11 to 14 hold the four refund fields, matching ordinals 10 to 13 in
        // Properties.
        String refund_order_id = entity.getRefund_order_id();
        if (refund_order_id != null) {
            stmt.bindString(11, refund_order_id);
        }
 
        String refund_order_type = entity.getRefund_order_type();
        if (refund_order_type != null) {
            stmt.bindString(12, refund_order_type);
        }
 
        String refund_order_reason = entity.getRefund_order_reason();
        if (refund_order_reason != null) {
            stmt.bindString(13, refund_order_reason);
        }
 
        String refund_order_status = entity.getRefund_order_status();
        if (refund_order_status != null) {
            stmt.bindString(14, refund_order_status);
        }
 
        String order_game_id = entity.getOrder_game_id();
        if (order_game_id != null) {
            stmt.bindString(15, order_game_id);
        }
 
        String order_game_name = entity.getOrder_game_name();
        if (order_game_name != null) {
            stmt.bindString(16, order_game_name);
        }
 
        String order_game_icon = entity.getOrder_game_icon();
        if (order_game_icon != null) {
            stmt.bindString(17, order_game_icon);
        }
 
        String order_start_time = entity.getOrder_start_time();
        if (order_start_time != null) {
            stmt.bindString(18, order_start_time);
        }
 
        String order_quantity = entity.getOrder_quantity();
        if (order_quantity != null) {
            stmt.bindString(19, order_quantity);
        }
 
        String order_unit = entity.getOrder_unit();
        if (order_unit != null) {
            stmt.bindString(20, order_unit);
        }
 
        // order_status has ordinal 20 and is bound at 21, the last placeholder of the 21 columns.
        String order_status = entity.getOrder_status();
        if (order_status != null) {
            stmt.bindString(21, order_status);
        }
    }

    /**
     * Does the same binding for a plain Android SQLiteStatement. Its positions and null handling
     * must stay the same as the DatabaseStatement overload, or the two write paths would store
     * different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderEvent entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String actor_id = entity.getActor_id();
        if (actor_id != null) {
            stmt.bindString(2, actor_id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String dashen_uid = entity.getDashen_uid();
        if (dashen_uid != null) {
            stmt.bindString(4, dashen_uid);
        }
 
        String order_id = entity.getOrder_id();
        if (order_id != null) {
            stmt.bindString(5, order_id);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(6, action);
        }
        // As in the other overload, created_at is always bound, so its NOT NULL constraint is
        // always met.
        stmt.bindLong(7, entity.getCreated_at());
 
        String role_type = entity.getRole_type();
        if (role_type != null) {
            stmt.bindString(8, role_type);
        }
 
        String early_start_id = entity.getEarly_start_id();
        if (early_start_id != null) {
            stmt.bindString(9, early_start_id);
        }
 
        String early_start_status = entity.getEarly_start_status();
        if (early_start_status != null) {
            stmt.bindString(10, early_start_status);
        }
 
        String refund_order_id = entity.getRefund_order_id();
        if (refund_order_id != null) {
            stmt.bindString(11, refund_order_id);
        }
 
        String refund_order_type = entity.getRefund_order_type();
        if (refund_order_type != null) {
            stmt.bindString(12, refund_order_type);
        }
 
        String refund_order_reason = entity.getRefund_order_reason();
        if (refund_order_reason != null) {
            stmt.bindString(13, refund_order_reason);
        }
 
        String refund_order_status = entity.getRefund_order_status();
        if (refund_order_status != null) {
            stmt.bindString(14, refund_order_status);
        }
 
        String order_game_id = entity.getOrder_game_id();
        if (order_game_id != null) {
            stmt.bindString(15, order_game_id);
        }
 
        String order_game_name = entity.getOrder_game_name();
        if (order_game_name != null) {
            stmt.bindString(16, order_game_name);
        }
 
        String order_game_icon = entity.getOrder_game_icon();
        if (order_game_icon != null) {
            stmt.bindString(17, order_game_icon);
        }
 
        String order_start_time = entity.getOrder_start_time();
        if (order_start_time != null) {
            stmt.bindString(18, order_start_time);
        }
 
        String order_quantity = entity.getOrder_quantity();
        if (order_quantity != null) {
            stmt.bindString(19, order_quantity);
        }
 
        String order_unit = entity.getOrder_unit();
        if (order_unit != null) {
            stmt.bindString(20, order_unit);
        }
 
        String order_status = entity.getOrder_status();
        if (order_status != null) {
            // This matches position 21 in the overload above.
            stmt.bindString(21, order_status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a row can hold other
        // columns before them. The key is always the first column, at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderEvent readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order exactly. With offset 0, the value at
        // index 6 is created_at and the value at index 20 is order_status. A NULL text or id
        // column becomes a Java null instead of going through getString or getLong.
        OrderEvent entity = new OrderEvent(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // actor_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dashen_uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // order_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // action
            cursor.getLong(offset + 6), // created_at
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // role_type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // early_start_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // early_start_status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // refund_order_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // refund_order_type
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // refund_order_reason
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // refund_order_status
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // order_game_id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // order_game_name
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // order_game_icon
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // order_start_time
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // order_quantity
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // order_unit
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // order_status
        );
        // The row is not cached here, so the new entity reflects the cursor values as they are.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderEvent entity, int offset) {
        // Fills an existing entity in place, overwriting every field including the id. A column
        // that is NULL in the row sets its field to null instead of leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActor_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDashen_uid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrder_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAction(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // created_at is read without an isNull check because its column is declared NOT NULL.
        entity.setCreated_at(cursor.getLong(offset + 6));
        entity.setRole_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEarly_start_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEarly_start_status(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRefund_order_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRefund_order_type(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRefund_order_reason(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRefund_order_status(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOrder_game_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOrder_game_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOrder_game_icon(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOrder_start_time(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOrder_quantity(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOrder_unit(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // This must stay the last setter, at offset plus 20, matching the twentieth column after
        // the key.
        entity.setOrder_status(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderEvent entity, long rowId) {
        // Because _id aliases the SQLite rowid, the rowId returned by the insert is this entity's
        // key, and storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderEvent entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderEvent entity) {
        // This is true once an id has been set, either by the caller or after insert through
        // updateKeyAfterInsert. An entity with no id has no row to address by key.
        return entity.getId() != null;
    }

    /** @inheritdoc */    
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations to write changed fields back to an existing row
        // identified by its id.
        return true;
    }
    
}
