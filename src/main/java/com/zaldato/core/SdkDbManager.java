package com.ZaldaTo.core;

import android.content.Context;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.db.VideoDb;
import com.zaldato.common.utils.AndroidUtils;
import com.zaldato.common.utils.MD5Utils;

import java.io.File;
import java.util.List;

/**
 * The recordings the SDK keeps in its video database (VideoDb): a row is added when a recording
 * starts and filled in (id = the file's MD5, size, time, duration) when it stops; the share plugin
 * keeps each video's upload state (status, progress, share URL) in the same rows.
 */
public class SdkDbManager {

    private final VideoDb videoDb;

    public SdkDbManager(Context context) {
        videoDb = new VideoDb(context);
    }

    public void addDataToDb(Video video) {
        videoDb.insertVideoFromRecord(video);
    }

    /** Fills in the row of a finished recording, found by its name (the file name without extension). */
    public void updateRecordedVideo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        Video video = new Video();
        video.setVideoName(dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName);
        video.setVideoUrl(path);
        video.setVideoId(MD5Utils.getFileMd5(path));
        video.setVideoCreateTime(file.lastModified());
        video.setVideoSize(file.length());
        video.setVideoDuration(AndroidUtils.getMediaDurationTime(path));
        videoDb.updateDbWithRecorded(video);
    }

    public Video getVideoInfo(String videoId) {
        return videoDb.quaryVideoInfo(videoId);
    }

    public Video getVideoInfoWithPath(String path) {
        return videoDb.quaryVideoInfoWithPath(path);
    }

    /** All recordings, newest first (those with a thumbnail). */
    public List<Video> getVideoFromDb() {
        return videoDb.quaryVideoForNative(0);
    }

    public void addVideoFormSDCard(Video video) {
        videoDb.insertVideoFormSDCard(video);
    }

    public void renameAndUpdateDb(String videoId, String newName) {
        videoDb.updataVideoWithRename(videoId, newName);
    }

    /** Drops the row of the video and its thumbnail file. */
    public void deleteAndUpdateDb(String videoId) {
        String iconPath = videoDb.deleteDb(videoId);
        if (iconPath != null) {
            new File(iconPath).delete();
        }
    }

    /** Drops the rows of the file at this path. */
    public void deleteAndUpdateDbByPath(String path) {
        videoDb.deleteDbByPath(path);
    }

    public void updateDbBeforeUpload(String title, String desc, String videoId, String cid, String tag, String tagName) {
        videoDb.updateDbBeforeUpload(title, desc, videoId, cid, tag, tagName);
    }

    public void updataVideoStatus(String videoId, int status) {
        videoDb.updateVideoUploadStatus(videoId, status);
    }

    public void updateDbWithUpload(String videoId, int progress) {
        videoDb.updateDbWithUpload(videoId, progress);
    }

    public void updateDbForShareUrl(String shareUrl, String videoId) {
        videoDb.updateDbForShareUrl(shareUrl, videoId);
    }

    public List<Video> getUnFinishVideoList() {
        return videoDb.getUnFinishVideoList();
    }
}
