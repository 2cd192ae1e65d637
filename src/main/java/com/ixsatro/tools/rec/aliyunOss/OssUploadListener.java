/*
 * Turns the OSS SDK's progress and completion callbacks for one task key into calls on an
 * AliOssUploadService.UploadListener, and defines the error codes that listener receives. Both
 * callbacks are built once in the constructor and read this object's listener field, which
 * setListener can replace at any time. Each callback copies the field into a local first, so it
 * checks and calls the same listener. A failure is reduced to a code: a client exception gives
 * ERROR_CLIENT, a service exception gives ERROR_SERVICE with its error code and raw message, and
 * neither gives ERROR_UNKNOWN.
 */
package com.ixsatro.tools.rec.aliyunOss;

import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.ixsatro.common.utils.LogUtils;

public class OssUploadListener {
    private static final String TAG = "OssUploadListener";

    /**
     * Codes 1 and 2 are not raised in this class; the service's proxy substitutes them for
     * ERROR_CLIENT on a stop or a delete.
     */
    public static final int ERROR_USER_CANCEL = 1;
    public static final int ERROR_USER_DELETE = 2;
    public static final int ERROR_UNKNOWN = 3;
    public static final int ERROR_SERVICE = 4;
    public static final int ERROR_CLIENT = 5;

    private String taskKey;
    private String uploadPath;
    /**
     * Volatile, so a listener swapped on one thread is seen by SDK callbacks running on another.
     */
    private volatile AliOssUploadService.UploadListener listener;
    private Handler handler;
    /**
     * Public so the callbacks can be handed to a request or task as they are; they stay the same
     * objects while the listener behind them changes.
     */
    public OSSProgressCallback<ResumableUploadRequest> progressCallback;
    public OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> completedCallback;

    public AliOssUploadService.UploadListener getListener() {
        return listener;
    }

    public void setListener(AliOssUploadService.UploadListener listener) {
        this.listener = listener;
    }

    public OssUploadListener(String taskKey, String uploadPath, AliOssUploadService.UploadListener listener) {
        this.taskKey = taskKey;
        this.uploadPath = uploadPath;
        this.listener = listener;

        // Built here so the public callback fields are set as soon as the constructor returns.
        createCallbacks();

    }

    private void createCallbacks() {
        progressCallback = new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                onProgressChanged(request, currentSize, totalSize);
            }

            public void onProgressChanged(ResumableUploadRequest request, long currentSize, long totalSize) {
                LogUtils.info(TAG, "onProgress currentSize: " + currentSize + " totalSize: " + totalSize);
                // Gives the fraction of bytes sent, computed in float: 262,144 of 1,048,576 gives
                // 0.25. Float division does not throw, so 0 of 0 yields NaN.
                double progress = (float) currentSize / (float) totalSize;
                // Read once, so a concurrent setListener cannot change the listener between the
                // null check and the call; with no listener the progress is only logged.
                AliOssUploadService.UploadListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onUploadProgress(taskKey, progress);
                }

            }
        };
        completedCallback = new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                onSucceeded(request, result);
            }

            public void onSucceeded(ResumableUploadRequest request, ResumableUploadResult result) {
                LogUtils.info(TAG, "success!");
                AliOssUploadService.UploadListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onUploadSuccess(taskKey, request, result);
                }

            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceExcepion) {
                onFailed(request, clientExcepion, serviceExcepion);
            }

            // A client exception takes precedence when both are present. Its details go only to
            // the log, while the listener gets the fixed "client exception" message.
            public void onFailed(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceExcepion) {
                LogUtils.error(TAG, "onFailure!");
                AliOssUploadService.UploadListener currentListener = listener;
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    LogUtils.error(TAG, "clientExcepion = " + clientExcepion.getMessage());
                    if (currentListener != null) {
                        currentListener.onUploadError(ERROR_CLIENT, "client exception");
                    }
                } else if (serviceExcepion != null) {
                    // 服务异常
                    LogUtils.error(TAG, "ErrorCode = " + serviceExcepion.getErrorCode());
                    LogUtils.error(TAG, "RequestId = " + serviceExcepion.getRequestId());
                    LogUtils.error(TAG, "HostId = " + serviceExcepion.getHostId());
                    LogUtils.error(TAG, "RawMessage = " + serviceExcepion.getRawMessage());
                    if (currentListener != null) {
                        currentListener.onUploadError(ERROR_SERVICE, "ErrorCode = " + serviceExcepion.getErrorCode() + "RawMessage = " + serviceExcepion.getRawMessage());
                    }

                } else if (currentListener != null) {
                    currentListener.onUploadError(ERROR_UNKNOWN, " unknow");

                }
            }

        };
    }

}
