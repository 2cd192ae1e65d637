package com.ZaldaTo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's video database: one table, VideoDb.DATABASE_TABLE, with the columns VideoDb names
 * (all text; VideoDb stores numbers as their strings). One helper per process.
 */
public class VideoDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "recplay_video.db";
    private static final int DATABASE_VERSION = 1;

    private static VideoDbHelper instance;

    private VideoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized VideoDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String[] columns = {VideoDb.VIDEO_ID, VideoDb.VIDEO_NAME, VideoDb.VIDEO_NEW_NAME, VideoDb.VIDEO_PATH,
                VideoDb.VIDEO_CREATE_TIME, VideoDb.VIDEO_SIZE, VideoDb.VIDEO_DURATION, VideoDb.VIDEO_ICON_URL,
                VideoDb.IS_UPLOADING, VideoDb.VIDEO_UPLOAD_PROGRESS, VideoDb.IS_RENAME, VideoDb.VIDEO_TITLE,
                VideoDb.VIDEO_DESC, VideoDb.VIDEO_SOURCE, VideoDb.VIDEO_SHARE_PATH, VideoDb.VIDEO_STATUS,
                VideoDb.VIDEO_CID, VideoDb.VIDEO_TAG, VideoDb.VIDEO_TAG_NAME};
        StringBuilder sql = new StringBuilder("create table if not exists " + VideoDb.DATABASE_TABLE
                + " (_id integer primary key autoincrement");
        for (String column : columns) {
            sql.append(", ").append(column).append(" text");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + VideoDb.DATABASE_TABLE);
        onCreate(db);
    }
}
