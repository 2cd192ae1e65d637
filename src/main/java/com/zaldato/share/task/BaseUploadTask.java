package com.ZaldaTo.share.task;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.share.ShareManager;

/**
 * One video's upload, run by an UploadTaskThread; it reports to the ShareManager.
 */
public abstract class BaseUploadTask {

    protected final ShareManager mShareManager;
    protected final Video mShareFile;

    protected BaseUploadTask(ShareManager manager, Video video) {
        mShareManager = manager;
        mShareFile = video;
    }

    public abstract void startUpload();

    public abstract void stopUpload();
}
