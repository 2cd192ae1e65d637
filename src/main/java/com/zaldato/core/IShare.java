package com.ZaldaTo.core;

import com.ZaldaTo.common.Video;

import java.util.List;

/**
 * The share (upload) plugin of the SDK, as RecPlay.Sharer drives it: ShareManager implements it.
 */
public abstract class IShare {

    protected abstract void initialize();

    protected abstract void addShareListener(RecPlay.Sharer.SharerListener shareListener);

    protected abstract void removeShareListener(RecPlay.Sharer.SharerListener shareListener);

    protected abstract String publishVideo(String videoPath, String title, String desc, String cid, String tag, String extra);

    protected abstract void pausePublishVideo(String videoId);

    protected abstract void resumePublishVideo(String videoId);

    protected abstract List<Video> getUnFinishedFileList();

    protected abstract int getVideoStatus(String videoId);

    public abstract boolean isUploading(String videoId);

    protected abstract void release();

    public abstract String getShareUrl(String videoId);

    protected abstract void setDefaultTitle(String title);

    protected abstract void setDefaultDesc(String desc);

    protected abstract void setShareContent(String content);

    /** Stops the video's upload (a queued one leaves the queue). */
    public void cancelUpload(String videoId) {
        pausePublishVideo(videoId);
    }

    /** Stores the video's share URL and upload state in the SDK's video table. */
    public void updateShareUrlAndStatus(String videoId, String shareUrl, int status) {
        SdkDbManager db = RecPlay.getSdkDbManager();
        if (db != null) {
            db.updateDbForShareUrl(shareUrl, videoId);
            db.updataVideoStatus(videoId, status);
        }
    }
}
