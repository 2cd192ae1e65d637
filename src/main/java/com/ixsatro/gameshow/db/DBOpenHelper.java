/*
 * Creates and opens the SQLite file gameshow.db, which holds one table, HomeRecommend, with an
 * autoincrement id, a type label, an integer sort slot and a text data column; callers share one
 * helper through getInstance.
 */
package com.ixsatro.gameshow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsatro.common.utils.LogUtils;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static DBOpenHelper instance;

    /**
     * Caches the helper built from the first context passed in, and later contexts are ignored.
     */
    protected static DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpenHelper(context);
        }
        return instance;
    }

    private static final String DB_NAME = "gameshow.db";

    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.d("create gameshow.db");
        String sql = "create table HomeRecommend" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "type varchar(30)," +
                "sort int," +
                "data text" +
                ")";


        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
