/*
 * Keeps a local SQLite table of video records and converts rows to and from Video objects. Each
 * query and write first fetches a database handle from the helper into the db field, so db only
 * caches the most recent handle. Rows are added by the two insert methods, which set VIDEO_SOURCE
 * to "0" or "2". The update methods then fill in or patch rows, matching most often on VIDEO_ID
 * but on VIDEO_NAME for recorded videos. Rows are read back as single values, as lists of ids,
 * names or paths, or as whole Video objects, and closeDb closes the helper.
 */
package com.ZaldaTo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.ZaldaTo.common.Video;
import com.zaldato.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Column names are public constants so other code can read cursors or build ContentValues against
 * them; the table also has an _id column, used here only as a tiebreak in quaryVideoForNative.
 */
public class VideoDb {
    private static final String TAG = VideoDb.class.getSimpleName();
    public static final String DATABASE_TABLE = "video";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NAME = "video_name";
    /**
     * quaryVideoName reads this only when IS_RENAME is 1, while quaryVideoNameForShow prefers it
     * whenever it is non-empty and differs from VIDEO_NAME.
     */
    public static final String VIDEO_NEW_NAME = "video_new_name";// for client show
    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_CREATE_TIME = "video_create_time";
    public static final String VIDEO_SIZE = "video_size";
    public static final String VIDEO_DURATION = "video_duration";
    public static final String VIDEO_ICON_URL = "video_icon_url";
    public static final String IS_UPLOADING = "is_uploading";
    /**
     * Both insert methods start this at "0"; updateDbWithUpload stores an int here and
     * quaryVideoUploadProgress reads it back with getInt.
     */
    public static final String VIDEO_UPLOAD_PROGRESS = "video_upload_pregress";
    /**
     * updataVideoWithRename sets this to "1" together with VIDEO_SOURCE "1".
     */
    public static final String IS_RENAME = "is_rename";//1 renamed, 0 no renamed
    public static final String VIDEO_TITLE = "video_title";
    public static final String VIDEO_DESC = "video_desc";
    /**
     * Rows with "2" are what quaryVideoWithAutoRecord counts and deleteEarliestAutoVideo trims;
     * updataVideoWithRename and updateVideoWithHandRecord change the value to "1", which takes a
     * row out of that set.
     */
    public static final String VIDEO_SOURCE = "video_source";// 0 from sdcard，1 native make ，2 auto record
    public static final String VIDEO_SHARE_PATH = "video_share_path";
    /**
     * Holds the int share type from the Video; getUnFinishVideoList selects rows whose value is 1,
     * 2, 3, 4 or 6.
     */
    public static final String VIDEO_STATUS = "video_status";
    public static final String VIDEO_CID = "video_cid";
    public static final String VIDEO_TAG = "video_tag";
    public static final String VIDEO_TAG_NAME = "video_tag_name";
        /**
         * Overwritten with a fresh getReadableDatabase result before use instead of being opened
         * once; deleteDbByPath uses whatever handle isExistByPath left here.
         */
        private SQLiteDatabase db;
    private VideoDbHelper helper;

    public VideoDb(Context context) {
        // The helper is obtained through getInstance rather than constructed here.
        helper = VideoDbHelper.getInstance(context);
    }

    /**
     * The context is used only when helper is null; otherwise the helper set by the constructor is
     * returned.
     */
    public VideoDbHelper getVideoDbHelper(Context context) {
        if (helper == null) {
            helper = VideoDbHelper.getInstance(context);
        }
        return helper;
    }

        /**
         * Adds a row for a video taken from storage unless a row with the same path already
         * exists; the duplicate check loads every stored path through quaryVideoUrls, so its cost
         * grows with the table.
         */
        public void insertVideoFormSDCard(Video video) {
        db = helper.getReadableDatabase();
        List<String> videoUrls = quaryVideoUrls();
        String path = video.getVideoUrl();
        // List.contains compares with equals, so only an exactly equal path string counts as a
        // duplicate; this call logs and writes nothing.
        if (videoUrls.contains(path)) {
            LogUtils.d(TAG, "this video is existed in db! and video.path = " + path);
        } else {
            ContentValues values = new ContentValues();
            values.put(VIDEO_ID, video.getVideoId());
            values.put(VIDEO_NAME, video.getVideoName());
            values.put(VIDEO_PATH, path);
            values.put(VIDEO_ICON_URL, video.getVideoIconUrl());
            values.put(VIDEO_CREATE_TIME, video.getVideoCreateTime());
            values.put(VIDEO_DURATION, video.getVideoDuration());
            values.put(VIDEO_SIZE, video.getVideoSize());
            // A new row starts not uploading, at progress 0 and not renamed, with an empty new
            // name, title, description and share path; source "0" marks it as coming from storage.
            values.put(IS_UPLOADING, "0");
            values.put(VIDEO_UPLOAD_PROGRESS, "0");
            values.put(IS_RENAME, "0");
            values.put(VIDEO_NEW_NAME, "");
            values.put(VIDEO_TITLE, "");
            values.put(VIDEO_DESC, "");
            values.put(VIDEO_SHARE_PATH, "");
            values.put(VIDEO_STATUS, video.getShareType());
            values.put(VIDEO_SOURCE, "0");
            try {
                // SQLiteDatabase.insert returns -1 rather than throwing on most SQL errors, so
                // this catch sees only exceptions that insert lets through; the method returns
                // nothing either way.
                db.insert(DATABASE_TABLE, null, values);
            } catch (SQLiteException e) {e.printStackTrace();
                LogUtils.e(TAG, e.toString());
            }
        }
    }

    
    /**
     * Adds a row for a recorded video with only id, name and path known; icon, times, size and
     * status are written empty for updateDbWithRecorded to fill later by matching VIDEO_NAME.
     * Unlike insertVideoFormSDCard, no duplicate check is made.
     */
    public void insertVideoFromRecord(Video video) {
        LogUtils.d("test","insertVideoFromRecord : video.name == "+video.getVideoName());
        db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // The id column gets the create time here rather than getVideoId, and keeps it until
        // updateDbWithRecorded writes the real id.
        values.put(VIDEO_ID, video.getVideoCreateTime());
        values.put(VIDEO_NAME, video.getVideoName());
        values.put(VIDEO_PATH, video.getVideoUrl());
        values.put(VIDEO_ICON_URL, "");
        values.put(VIDEO_CREATE_TIME, "");
        values.put(VIDEO_DURATION, "");
        values.put(VIDEO_SIZE, "");
        values.put(IS_UPLOADING, "0");
        values.put(VIDEO_UPLOAD_PROGRESS, "0");
        values.put(IS_RENAME, "0");
        values.put(VIDEO_NEW_NAME, "");
        values.put(VIDEO_TITLE, "");
        values.put(VIDEO_DESC, "");
        values.put(VIDEO_SHARE_PATH, "");
        values.put(VIDEO_STATUS, "");
        // Source "2" puts the row in the set that quaryVideoWithAutoRecord counts and
        // deleteEarliestAutoVideo trims.
        values.put(VIDEO_SOURCE, "2");
        try {
            db.insert(DATABASE_TABLE, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.toString());
        }

    }

    
    /**
     * Deletes the row with this id and returns its VIDEO_ICON_URL so the caller can handle the
     * icon; returns null when the id is empty, when no such row exists, or when the row stored a
     * null icon.
     */
    public String deleteDb(String videoId) {
        String videoIconUrl = null;
        LogUtils.d("test","deleteDb");
        if (!TextUtils.isEmpty(videoId) && isExist(videoId)) {
            db = helper.getReadableDatabase();
            // The icon path has to be read before the delete, because the row is gone afterwards.
            videoIconUrl = quaryVideoIconPath(videoId);
            db.delete(DATABASE_TABLE, VIDEO_ID + " = ?", new String[] {videoId});
        }
        return videoIconUrl;
    }

    /**
     * No database fetch happens here: the && runs isExistByPath first, which assigns db, and the
     * delete reuses that handle; an empty path skips both steps.
     */
    public void deleteDbByPath(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl) && isExistByPath(videoUrl)) {
            db.delete(DATABASE_TABLE, VIDEO_PATH + " = ?", new String[] {videoUrl});
        }
    }

    public void deleteVideo(Video video) {

    }

    /**
     * Stores the title, description, category id and tag id and name on the row with this id; if
     * no row matches, update changes nothing and raises no error.
     */
    public void updateDbBeforeUpload(String videoTitle, String videoDesc, String videoId,
                                     String choiceCidId, String selectedTagId, String selectedTagName) {
        db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_TITLE, videoTitle);
        values.put(VIDEO_DESC, videoDesc);
        values.put(VIDEO_CID, choiceCidId);
        values.put(VIDEO_TAG, selectedTagId);
        values.put(VIDEO_TAG_NAME, selectedTagName);
        db.update(DATABASE_TABLE, values, VideoDb.VIDEO_ID + " = ?", new String[] {videoId});
    }

    /**
     * Records the share url for the row with this id; quaryVideoInfo and its variants read it back
     * as the video's share url.
     */
    public void updateDbForShareUrl(String shareUrl, String videoId) {
        db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_SHARE_PATH, shareUrl);
        db.update(DATABASE_TABLE, values, VideoDb.VIDEO_ID + " = ?", new String[] {videoId});
    }

    /**
     * progress goes in as an integer, replacing the "0" written at insert.
     */
    public void updateDbWithUpload(String videoId, int progress) {
        db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_UPLOAD_PROGRESS, progress);
        db.update(DATABASE_TABLE, values, VideoDb.VIDEO_ID + " = ?", new String[] {videoId});
    }
    /**
     * Completes a row written by insertVideoFromRecord, matched on VIDEO_NAME, replacing the
     * create-time placeholder in VIDEO_ID with the real id; every row sharing that name is
     * overwritten.
     */
    public void updateDbWithRecorded(Video video) {
        LogUtils.d("test","updateDbWithRecorded : video.name == "+video.getVideoName());
        db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_ID, video.getVideoId());
        String videoUrl = video.getVideoUrl();
        // An empty url keeps the stored path rather than blanking it.
        if(!TextUtils.isEmpty(videoUrl)){
            values.put(VIDEO_PATH, video.getVideoUrl());
        }
        values.put(VIDEO_ICON_URL, video.getVideoIconUrl());
        values.put(VIDEO_CREATE_TIME, video.getVideoCreateTime());
        values.put(VIDEO_DURATION, video.getVideoDuration());
        values.put(VIDEO_SIZE, video.getVideoSize());
        values.put(VIDEO_STATUS, video.getShareType());
        db.update(DATABASE_TABLE, values, VideoDb.VIDEO_NAME + " = ?", new String[] {video.getVideoName()});
    }

    /**
     * Returns every stored VIDEO_ID that is neither empty nor "0", in table order.
     */
    public List<String> quaryMd5() {
        List<String> videosMD5s = new ArrayList<String>();
        Cursor c = null;
        db = helper.getReadableDatabase();
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE, null);
            // A fresh cursor sits before the first row, so moveToNext both starts the walk and
            // ends it after the last row.
            while (c.moveToNext()) {
                String videoId = c.getString(c.getColumnIndex(VIDEO_ID));
                if (!TextUtils.isEmpty(videoId) && !"0".equals(videoId)) {
                    videosMD5s.add(videoId);
                }
            }
        } finally {
            // c is still null if rawQuery threw, hence the check; the finally closes the cursor
            // even when a column lookup fails.
            if (c != null) {
                c.close();
            }
        }

        return videosMD5s;
    }

    
    /**
     * Returns the raw VIDEO_NAME of every row, ignoring renames, including null entries for rows
     * without a name; quaryVideoNameForShow gives the display names.
     */
    public List<String> quaryVideoNames() {
        List<String> videoNames = new ArrayList<String>();
        Cursor c = null;
        db = helper.getReadableDatabase();
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE, null);
            while (c.moveToNext()) {
                String videoName = c.getString(c.getColumnIndex(VIDEO_NAME));
                videoNames.add(videoName);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LogUtils.d("test"," videosNames == "+videoNames+", videoNames.size == "+videoNames.size());
        return videoNames;
    }

    /**
     * Returns VIDEO_PATH for every row in table order; insertVideoFormSDCard compares candidate
     * paths against this list.
     */
    public List<String> quaryVideoUrls() {
        List<String> videosPaths = new ArrayList<String>();
        Cursor c = null;
        db = helper.getReadableDatabase();
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE, null);
            while (c.moveToNext()) {
                String videoPath = c.getString(c.getColumnIndex(VIDEO_PATH));
                videosPaths.add(videoPath);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return videosPaths;
    }

    
    /**
     * Returns the stored progress for this id, or 0 when no row matches; if several rows share the
     * id, the loop overwrites progress so the last row read wins.
     */
    public int quaryVideoUploadProgress(String videoId) {
        db = helper.getReadableDatabase();
        Cursor c = null;
        int progress = 0;
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "=?",
                    new String[] {videoId});
            while (c.moveToNext()) {
                progress = c.getInt(c.getColumnIndex(VIDEO_UPLOAD_PROGRESS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return progress;
    }
    /**
     * Marks the row as renamed and sets its source to "1", which also drops a source "2" row out
     * of the auto-record count.
     */
    public void updataVideoWithRename(String videoId, String newName) {
        db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VideoDb.VIDEO_NEW_NAME, newName);
        values.put(VideoDb.IS_RENAME, "1");
        values.put(VideoDb.VIDEO_SOURCE, "1");
        db.update(DATABASE_TABLE, values, VideoDb.VIDEO_ID + " = ?", new String[] {videoId});
    }

    /**
     * moveToNext on the fresh cursor is true only when at least one row has this id.
     */
    public boolean isExist(String videoId) {
        boolean exist = false;
        db = helper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "=?",
                    new String[] {videoId});
            exist = c.moveToNext();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return exist;
    }


    /**
     * Besides answering the question, this assigns db, which deleteDbByPath relies on for its
     * delete.
     */
    private boolean isExistByPath(String videoUrl) {
        boolean exist = false;
        db = helper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_PATH + "=?",
                    new String[] {videoUrl});
            exist = c.moveToNext();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return exist;
    }
    
    /**
     * Returns VIDEO_NEW_NAME when IS_RENAME is 1, otherwise VIDEO_NAME, from the first row with
     * this id; for example a row renamed from "a.mp4" to "Trip" returns "Trip". With no matching
     * row the result is the empty string.
     */
    public String quaryVideoName(String videoId) {
        String name = "";
        db = helper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "= ?",
                    new String[] {videoId});
            if (c.moveToFirst()) {
                // updataVideoWithRename stores "1" as text; SQLite converts numeric text, so
                // getInt reads it as 1.
                int isReName = c.getInt(c.getColumnIndex(VideoDb.IS_RENAME));
                if (isReName == 1) {
                    name = c.getString(c.getColumnIndex(VideoDb.VIDEO_NEW_NAME));
                } else {
                    name = c.getString(c.getColumnIndex(VideoDb.VIDEO_NAME));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return name;
    }
    /**
     * Sets only the source to "1", leaving the name untouched, so the row no longer counts as
     * auto-recorded.
     */
    public void updateVideoWithHandRecord(String videoId){
        db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VideoDb.VIDEO_SOURCE, "1");
        db.update(DATABASE_TABLE, values, VideoDb.VIDEO_ID + " = ?", new String[] {videoId});
    }
   
    /**
     * Returns the icon url of the last row read with this id, or null when none matches.
     */
    public String quaryVideoIconPath(String videoId) {
        LogUtils.d("test","quaryVideoIconPath");
        db = helper.getReadableDatabase();
        Cursor c = null;
        String path = null;
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "= ?",
                    new String[] {videoId});
            while (c.moveToNext()) {
                path = c.getString(c.getColumnIndex(VideoDb.VIDEO_ICON_URL));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
       LogUtils.d("test","path == "+path);
        return path;
    }
    /**
     * Counts rows with source "2" from the cursor's row count rather than a COUNT query, so every
     * column of those rows is still selected.
     */
    public long quaryVideoWithAutoRecord() {
        long count = 0;
        db = helper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_SOURCE + "= ?",
                    new String[] {"2"});
            count = c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LogUtils.d("test","db count === "+count);
        return count;
    }
    
    /**
     * Collects the paths of all source "2" rows ordered by VIDEO_CREATE_TIME ascending, deletes
     * the rows for the first x paths, and returns the whole list so the caller can treat its first
     * x entries as the removed ones.
     */
    public List<String> deleteEarliestAutoVideo(int x) {
        List<String> videoPaths = null;
        db = helper.getReadableDatabase();
        Cursor c = null;
        String videoPath = null;
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_SOURCE + "= ?" + " order by " + VIDEO_CREATE_TIME, new String[] {"2"});
            videoPaths = new ArrayList<String>();
            while (c.moveToNext()) {
                videoPath = c.getString(c.getColumnIndex(VIDEO_PATH));
                videoPaths.add(videoPath);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        LogUtils.d("test", "videoPaths == "+videoPaths.size()+", x == "+x);
        // When x is 0 or less nothing is deleted; otherwise x must be at most the list size,
        // because get(i) indexes the list directly. Both branches return the same list.
        if (x > 0) {
            
            for (int i = 0; i < x; i++) {
                // Deleting by path removes every row that shares the path, not only the one
                // listed.
                db.delete(DATABASE_TABLE, VIDEO_PATH + " = ?", new String[] {videoPaths.get(i)});
            }
            return videoPaths;
        }
        return videoPaths;
   }


    
    /**
     * Returns videos newest first by VIDEO_CREATE_TIME, with ties ordered by _id ascending; a
     * limit of 0 means no limit. The LIMIT applies before rows without an icon are dropped, so
     * with limit 10 and three iconless rows among them only 7 come back.
     */
    public List<Video> quaryVideoForNative(int limit) {
        Cursor c = null;
        db = helper.getReadableDatabase();
        List<Video> videos = new ArrayList<Video>();
        try {
            if (limit == 0) {
                c = db.rawQuery("select * from " + DATABASE_TABLE + " order by " + VIDEO_CREATE_TIME + " DESC ," + "_id ASC", null);
            } else {
                c = db.rawQuery("select * from " + DATABASE_TABLE + " order by "
                        + VIDEO_CREATE_TIME + " DESC ," + "_id ASC limit " + limit, null);
            }
            while (c.moveToNext()) {
                Video video = new Video();
                video.setVideoId(c.getString(c.getColumnIndex(VIDEO_ID)));
                video.setVideoName(c.getString(c.getColumnIndex(VIDEO_NAME)));
                video.setVideoIconUrl(c.getString(c.getColumnIndex(VIDEO_ICON_URL)));
                video.setVideoUrl(c.getString(c.getColumnIndex(VIDEO_PATH)));
                video.setVideoDuration(c.getLong(c.getColumnIndex(VIDEO_DURATION)));
                video.setVideoNewName(c.getString(c.getColumnIndex(VideoDb.VIDEO_NEW_NAME)));
                video.setVideoCreateTime(c.getLong(c.getColumnIndex(VIDEO_CREATE_TIME)));
                video.setVideoSize(c.getLong(c.getColumnIndex(VIDEO_SIZE)));
                video.setUploadProgress(c.getInt(c.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
                video.setShareType(c.getInt(c.getColumnIndex(VIDEO_STATUS)));
                video.setCid(c.getString(c.getColumnIndex(VIDEO_CID)));
                video.setTag(c.getString(c.getColumnIndex(VIDEO_TAG)));
                video.setTagName(c.getString(c.getColumnIndex(VIDEO_TAG_NAME)));
                LogUtils.d("progress", " video progress == " + video.getUploadProgress());
                // Rows whose icon url is empty or null, such as those written by
                // insertVideoFromRecord and not yet completed, are left out of the list.
                if (!TextUtils.isEmpty(video.getVideoIconUrl())) {
                    videos.add(video);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return videos;
    }

    
    /**
     * Builds a Video from the row with this id, or returns null when none matches; each pass
     * creates a new object, so with several matches the last row wins. Unlike quaryVideoForNative,
     * this also fills title, description and share url.
     */
    public Video quaryVideoInfo(String videoId) {
        Video video = null;
        db = helper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "=?",
                    new String[] {videoId});
            while (c.moveToNext()) {
                video = new Video();
                video.setVideoId(c.getString(c.getColumnIndex(VIDEO_ID)));
                video.setVideoName(c.getString(c.getColumnIndex(VIDEO_NAME)));
                video.setVideoIconUrl(c.getString(c.getColumnIndex(VIDEO_ICON_URL)));
                video.setVideoUrl(c.getString(c.getColumnIndex(VIDEO_PATH)));
                video.setVideoDuration(c.getLong(c.getColumnIndex(VIDEO_DURATION)));
                video.setVideoNewName(c.getString(c.getColumnIndex(VideoDb.VIDEO_NEW_NAME)));
                video.setVideoCreateTime(c.getLong(c.getColumnIndex(VIDEO_CREATE_TIME)));
                video.setVideoSize(c.getLong(c.getColumnIndex(VIDEO_SIZE)));
                video.setShareType(c.getInt(c.getColumnIndex(VIDEO_STATUS)));
                video.setVideoTitle(c.getString(c.getColumnIndex(VideoDb.VIDEO_TITLE)));
                video.setVideoDesc(c.getString(c.getColumnIndex(VideoDb.VIDEO_DESC)));
                video.setVideoShareUrl(c.getString(c.getColumnIndex(VideoDb.VIDEO_SHARE_PATH)));
                video.setUploadProgress(c.getInt(c.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
                video.setCid(c.getString(c.getColumnIndex(VIDEO_CID)));
                video.setTag(c.getString(c.getColumnIndex(VIDEO_TAG)));
                video.setTagName(c.getString(c.getColumnIndex(VIDEO_TAG_NAME)));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return video;
    }

    /**
     * Same mapping as quaryVideoInfo but matched on VIDEO_PATH: null when no row has the path, the
     * last row read when several do.
     */
    public Video quaryVideoInfoWithPath(String path) {
        Video video = null;
        db = helper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_PATH + "=?",
                    new String[] {path});
            while (c.moveToNext()) {
                video = new Video();
                video.setVideoId(c.getString(c.getColumnIndex(VIDEO_ID)));
                video.setVideoName(c.getString(c.getColumnIndex(VIDEO_NAME)));
                video.setVideoIconUrl(c.getString(c.getColumnIndex(VIDEO_ICON_URL)));
                video.setVideoUrl(c.getString(c.getColumnIndex(VIDEO_PATH)));
                video.setVideoDuration(c.getLong(c.getColumnIndex(VIDEO_DURATION)));
                video.setVideoNewName(c.getString(c.getColumnIndex(VideoDb.VIDEO_NEW_NAME)));
                video.setVideoCreateTime(c.getLong(c.getColumnIndex(VIDEO_CREATE_TIME)));
                video.setVideoSize(c.getLong(c.getColumnIndex(VIDEO_SIZE)));
                video.setShareType(c.getInt(c.getColumnIndex(VIDEO_STATUS)));
                video.setVideoTitle(c.getString(c.getColumnIndex(VideoDb.VIDEO_TITLE)));
                video.setVideoDesc(c.getString(c.getColumnIndex(VideoDb.VIDEO_DESC)));
                video.setVideoShareUrl(c.getString(c.getColumnIndex(VideoDb.VIDEO_SHARE_PATH)));
                video.setUploadProgress(c.getInt(c.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
                video.setCid(c.getString(c.getColumnIndex(VIDEO_CID)));
                video.setTag(c.getString(c.getColumnIndex(VIDEO_TAG)));
                video.setTagName(c.getString(c.getColumnIndex(VIDEO_TAG_NAME)));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return video;
    }

    
    /**
     * Gives one display name per row: VIDEO_NEW_NAME when it is non-empty and differs from
     * VIDEO_NAME, otherwise VIDEO_NAME. For example name "a.mp4" with new name "Trip" yields
     * "Trip", and new name "" yields "a.mp4". Unlike quaryVideoName, IS_RENAME is not consulted.
     */
    public List<String> quaryVideoNameForShow() {
        List<String> videosNames = new ArrayList<String>();
        Cursor c = null;
        db = helper.getReadableDatabase();
        try {
            c = db.rawQuery("select * from " + DATABASE_TABLE, null);
            while (c.moveToNext()) {
                String videoName = c.getString(c.getColumnIndex(VIDEO_NAME));
                String newVideoNname = c.getString(c.getColumnIndex(VIDEO_NEW_NAME));
                if (!TextUtils.isEmpty(newVideoNname) && !newVideoNname.equals(videoName)) {
                    videosNames.add(newVideoNname);
                } else {
                    videosNames.add(videoName);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return videosNames;
    }

    /**
     * cid is matched against the VIDEO_ID column, not VIDEO_CID, and cidType becomes the row's
     * VIDEO_STATUS.
     */
    public void updateVideoUploadStatus(String cid, int cidType) {
        db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VideoDb.VIDEO_STATUS, cidType);
        db.update(DATABASE_TABLE, values, VideoDb.VIDEO_ID + " = ?", new String[] {cid});
    }

    /**
     * Returns full Video objects for rows whose status is 1, 2, 3, 4 or 6, ordered by status
     * descending, so status 6 rows come first; rows with any other status, including 5, are
     * excluded, and rows with equal status come in no fixed order.
     */
    public List<Video> getUnFinishVideoList(){
        Cursor c = null;
        db = helper.getReadableDatabase();
        List<Video> videos = new ArrayList<Video>();
        try {
                c = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_STATUS + " in ('1','2','3','4','6') Order by " + VIDEO_STATUS + " DESC " , null );
            while (c.moveToNext()) {
                Video video = new Video();
                video.setVideoId(c.getString(c.getColumnIndex(VIDEO_ID)));
                video.setVideoName(c.getString(c.getColumnIndex(VIDEO_NAME)));
                video.setVideoIconUrl(c.getString(c.getColumnIndex(VIDEO_ICON_URL)));
                video.setVideoUrl(c.getString(c.getColumnIndex(VIDEO_PATH)));
                video.setVideoDuration(c.getLong(c.getColumnIndex(VIDEO_DURATION)));
                video.setVideoNewName(c.getString(c.getColumnIndex(VideoDb.VIDEO_NEW_NAME)));
                video.setVideoCreateTime(c.getLong(c.getColumnIndex(VIDEO_CREATE_TIME)));
                video.setVideoSize(c.getLong(c.getColumnIndex(VIDEO_SIZE)));
                video.setShareType(c.getInt(c.getColumnIndex(VIDEO_STATUS)));
                video.setVideoTitle(c.getString(c.getColumnIndex(VideoDb.VIDEO_TITLE)));
                video.setVideoDesc(c.getString(c.getColumnIndex(VideoDb.VIDEO_DESC)));
                video.setVideoShareUrl(c.getString(c.getColumnIndex(VideoDb.VIDEO_SHARE_PATH)));
                video.setUploadProgress(c.getInt(c.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
                video.setCid(c.getString(c.getColumnIndex(VIDEO_CID)));
                video.setTag(c.getString(c.getColumnIndex(VIDEO_TAG)));
                video.setTagName(c.getString(c.getColumnIndex(VIDEO_TAG_NAME)));
                videos.add(video);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return videos;
    }

    /**
     * Closes the helper; db keeps the old handle until the next method fetches a new one from the
     * helper.
     */
    public void closeDb() {
        if (helper != null) {
            LogUtils.d(TAG, "closeDb");
            helper.close();
        }
    }
}
