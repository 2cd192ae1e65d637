/*
 * Caches the home page's recommendation blocks in the HomeRecommend table as Gson JSON, with one
 * sort slot per kind of block: 0 activity, 1 games, 2 commentrays, 3 videos and 4 slides. Each
 * insert method appends rows for its slot, and each delete method removes every row with that
 * slot, so replacing a block means calling the delete before the insert. queryRecommend and
 * querySlides return open cursors over those rows, and close shuts the helper that every instance
 * shares.
 */
package com.ixsatro.gameshow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixsatro.common.utils.LogUtils;
import com.google.gson.Gson;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.IndexRecommendVideo;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.model.Video;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommend {
    protected static final String TABLE_NAME = "HomeRecommend";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_SORT = "sort";

    private DBOpenHelper dbHelper;
    private SQLiteDatabase db;

    public HomeRecommend(Context context) {
        dbHelper = DBOpenHelper.getInstance(context);
    }

    protected void insertAct(RecommendAct act) {
        db = dbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        // The whole RecommendAct becomes one JSON string in the data column, so readers must
        // deserialize it with the same model type.
        String data = gson.toJson(act);
        values.put(KEY_TYPE, "RecommentAct");
        values.put(KEY_SORT, 0);
        values.put(KEY_DATA, data);

        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }


    protected void insertGames(List<Game> games) {
        db = dbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        // The whole game list is stored as one JSON array in a single row, unlike insertVideos.
        String data = gson.toJson(games);
        values.put(KEY_TYPE, "RecommendGame");
        values.put(KEY_SORT, 1);
        values.put(KEY_DATA, data);

        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
    protected void insertCommentrays(List<Commentray> list) {
        db = dbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        String data = gson.toJson(list);
        values.put(KEY_TYPE, "Commentray");
        values.put(KEY_SORT, 2);
        values.put(KEY_DATA, data);

        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Writes one row per video, all in slot 3, so n videos give n rows; an empty list writes
     * nothing and a null list throws.
     */
    protected void insertVideos(List<IndexRecommendVideo> videos) {
        db = dbHelper.getReadableDatabase();
        for (int i = 0; i < videos.size(); i++) {
            ContentValues values = new ContentValues();
            IndexRecommendVideo video = videos.get(i);
            Gson gson = new Gson();
            String data = gson.toJson(video);
            values.put(KEY_TYPE, "RecommendVideo");
            values.put(KEY_SORT, 3);
            values.put(KEY_DATA, data);

            try {
                db.insert(TABLE_NAME, null, values);
            } catch (SQLiteException e) {
                LogUtils.e(LogUtils.getStackTraceString(e));
            }
        }
    }
    protected void insertSlides(List<Video> slides) {
        db = dbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        // All slides go into one row as a JSON array, and querySlides reads that slot back.
        String data = gson.toJson(slides);
        values.put(KEY_TYPE, "Slide");
        values.put(KEY_SORT, 4);
        values.put(KEY_DATA, data);

        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }

    protected void deleteAct() {
        db = dbHelper.getReadableDatabase();
        // Slot values are bound as strings but still match the integer sort column through
        // SQLite's integer affinity; this removes every slot 0 row, whatever its type label.
        db.delete(TABLE_NAME, "sort = ?", new String[]{"0"});
    }

    protected void deleteGames() {
        db = dbHelper.getReadableDatabase();
        db.delete(TABLE_NAME, "sort = ?", new String[]{"1"});
    }
    protected void deleteCommentrays() {
        db = dbHelper.getReadableDatabase();
        db.delete(TABLE_NAME, "sort = ?", new String[]{"2"});
    }

    protected void deleteVideos() {
        db = dbHelper.getReadableDatabase();
        db.delete(TABLE_NAME, "sort = ?", new String[]{"3"});
    }

    protected void deleteSlides() {
        db = dbHelper.getReadableDatabase();
        db.delete(TABLE_NAME, "sort = ?", new String[]{"4"});
    }

    protected List<Video> queryAll() {
        List<Video> videos = new ArrayList<Video>();
        Cursor cursor = null;
        db = dbHelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * Picks slots from the two flags: showGame adds slot 1, showAct adds slot 0, and slots 2 and 3
     * are always included, so showGame true with showAct false selects 1, 2 and 3. Rows are
     * ordered by sort only, so SQLite decides the order within a slot. The caller owns the cursor
     * and must close it.
     */
    protected Cursor queryRecommend(boolean showGame, boolean showAct) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (showGame && showAct) {
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where sort in ('0','1','2','3') order by sort ASC", null);
        } else if (showGame) {
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where sort in ('1','2','3')  order by sort ASC", null);
        } else if (showAct) {
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where sort in ('0','2','3')  order by sort ASC", null);
        } else {
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where sort in ('2','3')  order by sort ASC", null);
        }
        return cursor;

    }

    protected Cursor querySlides() {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        // Returns slot 4 rows only, and the caller must close the cursor.
        cursor = db.rawQuery("select * from " + TABLE_NAME + " where sort = ?", new String[]{"4"});
        return cursor;
    }

    /**
     * Closes the helper from DBOpenHelper.getInstance, which every HomeRecommend shares, so the
     * database closes for all of them until a later getReadableDatabase reopens it.
     */
    protected void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
