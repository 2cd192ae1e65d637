/*
 * Holds the state of one upload to OSS: object key, local path, OSS client, SDK task handle and an
 * uploading flag. setOss must be called before startUpload, which otherwise returns null and
 * changes nothing. With a client set, startUpload starts a resumable upload through the SDK, sets
 * uploading and keeps the returned handle. An OssUploadListener built in the constructor from key,
 * path and listener acts as the worker, and forwardListener re-targets that worker apart from this
 * object's listener field.
 */
package com.ixsatro.tools.rec.aliyunOss;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

public class OssUploadTask {
    private String key;
    private String path;

    private boolean uploading = false;
    private boolean stopRequested = false;

    private OSS oss;
    private ResumableUploadRequest request;
    private OSSAsyncTask task;

    private OssUploadListener worker;
    private AliOssUploadService.UploadListener listener;

    /**
     * The constructor hands its listener only to the worker, so this returns null until
     * setListener is called.
     */
    public AliOssUploadService.UploadListener getListener() {
        return listener;
    }

    public void setListener(AliOssUploadService.UploadListener listener) {
        this.listener = listener;
    }

    public OssUploadTask(String key, String path, AliOssUploadService.UploadListener listener) {
        this.key = key;
        this.path = path;
        this.worker = new OssUploadListener(key, path, listener);
    }

    /**
     * The flag is read and written under the instance lock, so the true set by startUpload is seen
     * by threads calling isUploading.
     */
    public synchronized boolean isUploading() {
        return uploading;
    }

    public synchronized void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    public OSS getOss() {
        return oss;
    }

    public void setOss(OSS oss) {
        this.oss = oss;
    }

    /**
     * The request argument goes straight to the SDK and is not stored in the request field.
     */
    public OSSAsyncTask<ResumableUploadResult> startUpload(ResumableUploadRequest request, OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        if (oss == null)
            return null;
        OSSAsyncTask<ResumableUploadResult> task = oss.asyncResumableUpload(request, callback);
        setUploading(true);
        setTask(task);
        return task;
    }

    public ResumableUploadRequest getRequest() {
        return request;
    }

    public void setRequest(ResumableUploadRequest request) {
        this.request = request;
    }

    public OSSAsyncTask getTask() {
        return task;
    }

    public void setTask(OSSAsyncTask task) {
        this.task = task;
    }

    public OssUploadListener getWorker() {
        return worker;
    }

    public void forwardListener(AliOssUploadService.UploadListener listener) {
        worker.setListener(listener);
    }
}
