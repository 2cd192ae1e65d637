/*
 * Runs resumable uploads to Alibaba Cloud OSS for callers that bind to it, one task per key, and
 * gets each request's signature from the app's API. startUploadVideo builds a client and request
 * for a new key, or resumes the stored task for a known key. stopUploadVideo and cancelUploadVideo
 * both cancel the running task, with the delete-on-cancel flag off or on. UploadListenerProxy
 * turns the resulting client error into a user cancel or a user delete and drops finished or
 * deleted tasks from uploadTasks. A receiver registered in onCreate stops or resumes all tasks as
 * the wifi state changes.
 */
package com.ixsatro.tools.rec.aliyunOss;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GetUploadSignResult;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.tools.rec.SdCardVideoObserver;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Bound service that runs one resumable OSS upload per task key. Tasks stay in uploadTasks until
 * they succeed or are deleted. Wifi broadcasts stop or resume every task.
 */
public class AliOssUploadService extends Service {
    private static final String TAG = "AliOssUploadService";

    /**
     * A concurrent map, because the proxies remove entries from whatever thread the SDK calls them
     * on while the network receiver may be iterating.
     */
    private Map<String, OssUploadTask> uploadTasks = new ConcurrentHashMap<>();

    /**
     * Built lazily once and then shared by every client this class creates.
     */
    private static ClientConfiguration clientConfig;
    private String recordDir;
    /**
     * Parts of 512 KiB (524,288 bytes): a 10 MiB file uploads as 20 parts. The part size also goes
     * into the checkpoint record name in deleteRecordFile.
     */
    private static long partSize =  512 * 1024;
    private NetworkChangeReceiver networkReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The record directory must exist before any request names it.
        ensureRecordDir();

        //注册wifi状态变化的广播接收器
        registerNetworkReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
        LogUtils.info(TAG, "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {

        public AliOssUploadService getService() {
            return AliOssUploadService.this;
        }

    }

    /**
     * Never reset, so the timeout, concurrency and retry values set the first time apply to every
     * later client; SDK logging is also switched on here.
     */
    private static ClientConfiguration getClientConfiguration(){
        if (clientConfig != null) {
            return clientConfig;
        }
        clientConfig = new ClientConfiguration();
        clientConfig.setConnectionTimeout(30 * 1000); // 连接超时
        clientConfig.setSocketTimeout(30 * 1000); // socket超时
        clientConfig.setMaxConcurrentRequest(5); // 最大并发请求数
        clientConfig.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        return clientConfig;
    }

    private void ensureRecordDir() {
        // Checkpoint records go in oss_record under the default video path.
        recordDir = SdCardVideoObserver.getVideoDefaultPath() +"/oss_record/";
        File recordDirFile = new File(recordDir);
        if (!recordDirFile.exists()) {
            recordDirFile.mkdirs();
        }
    }

    /**
     * The endpoint, bucket, object key, file path and type are read only when taskKey is new. For
     * a known key only the listener is used, which is why resumeAllUploads can pass nulls.
     */
    public void startUploadVideo(String taskKey, final int type, String uploadFilePath, String endPoint, String bucket, String objectKey, UploadListener listener) {
        LogUtils.debug(TAG, "startUploadVideo key = " + taskKey+" uploadFilePath = "+uploadFilePath+" endpoint = "+endPoint+" bucketName = "+bucket);

        if (!uploadTasks.containsKey(taskKey)) {

            LogUtils.debug(TAG, "startUploadVideo not containsKey outSidelistener = " + listener);
            // The task gets a proxy bound to this key, so results pass through the service's
            // bookkeeping before they reach the caller's listener.
            OssUploadTask uploadTask = new OssUploadTask(taskKey, uploadFilePath, new UploadListenerProxy(taskKey, listener));
            uploadTask.setListener(listener);
            OSS oss = createOssClient(this,endPoint,type);
            uploadTask.setOss(oss);

            // The record directory lets the SDK save its progress, so a later start of the same
            // request continues from the parts already sent.
            ResumableUploadRequest request = new ResumableUploadRequest(bucket, objectKey, uploadFilePath, recordDir);
            request.setPartSize(partSize);

            // A stop must keep the upload; only cancelUploadVideo sets this flag, just before it
            // cancels.
            request.setDeleteUploadOnCancelling(false);

            //keep request
            uploadTask.setRequest(request);

            request.setProgressCallback(uploadTask.getWorker().progressCallback);

            uploadTask.setStopRequested(false);

            // The task is put in the map before it starts, so a callback that fires at once
            // already finds it in the proxy's lookups.
            uploadTasks.put(taskKey, uploadTask);
            uploadTask.startUpload(request, uploadTask.getWorker().completedCallback);
        } else {
            OssUploadTask uploadTask = uploadTasks.get(taskKey);

            // A caller that binds again replaces the listener on the existing task, and the
            // progress callback is attached to the stored request again before any restart.
            uploadTask.forwardListener(new UploadListenerProxy(taskKey, listener));
            uploadTask.setListener(listener);
            uploadTask.getRequest().setProgressCallback(uploadTask.getWorker().progressCallback);
            // A task already running is left alone, so the same request is not started twice.
            if (!uploadTask.isUploading()) {
                //resume

                uploadTask.setStopRequested(false);
                uploadTask.startUpload(uploadTask.getRequest(), uploadTask.getWorker().completedCallback);
            } else {
                //do nothing
                LogUtils.info(TAG, "uploadVideo listener.isUploading() = true do not start upload again!!");
            }
        }
    }

    /**
     * Static, so it needs no service state; the type argument is passed straight to the sign API.
     * The signer turns the async getUploadSign callback into a blocking return: it waits on a
     * one-count latch until the callback sets the signature. It returns null if the API reports
     * failure or the wait is interrupted.
     */
    public static OSS createOssClient(Context context, String endPoint, final int type) {
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                final CountDownLatch latch = new CountDownLatch(1);
                final String[] sign = new String[1];

                ApiClient.getInstance(context).getUploadSign(type, content, new Callback() {
                    public void onCallback(Object o) {
                        GetUploadSignResult result = (GetUploadSignResult) o;
                        if (result.isSuccess()){

                            sign[0] = result.getResult_data().getSign();
                            latch.countDown();
                        }else {
                            //获取sign失败,返回签名为 null;
                            sign[0] = null;
                            latch.countDown();
                        }
                    }
                });

                try {
                    latch.await();
                    return sign[0];
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    sign[0] = null;
                    return sign[0];
                }

            }
        };
        OSS oss = new OSSClient(context, endPoint, credentialProvider, getClientConfiguration());
        return oss;
    }

    /**
     * Keeps the task and its request in uploadTasks. With the delete flag false and stopRequested
     * true, the cancel's client error is reported as ERROR_USER_CANCEL, and a later
     * startUploadVideo with this key resumes the task.
     */
    public void stopUploadVideo(String taskKey) {
        LogUtils.debug(TAG, "stopUploadVideo key = " + taskKey);
        OssUploadTask uploadTask = uploadTasks.get(taskKey);
        if (uploadTask != null) {
            uploadTask.getRequest().setDeleteUploadOnCancelling(false);
            uploadTask.setStopRequested(true);
            uploadTask.getTask().cancel();
        }
    }

    /**
     * Takes one of two paths. A task that is already cancelled, such as a stopped one, is cleaned
     * up here: its checkpoint record is deleted and it is removed from the map. A running task is
     * cancelled with the delete flag set instead, and UploadListenerProxy reports
     * ERROR_USER_DELETE and removes it.
     */
    public void cancelUploadVideo(String taskKey) {
        LogUtils.debug(TAG, "cancelUploadVideo key = " + taskKey);
        OssUploadTask uploadTask = uploadTasks.get(taskKey);
        if (uploadTask != null) {
            boolean canceled = uploadTask.getTask().isCanceled();
            LogUtils.debug(TAG, "cancelUploadVideo isCanceled = " + canceled);
            if (canceled) {
                deleteRecordFile(uploadTask.getRequest());
                uploadTasks.remove(taskKey);
            } else {

                uploadTask.getRequest().setDeleteUploadOnCancelling(true);
                uploadTask.getTask().cancel();
            }

        }


    }

    /**
     * The map's iterator tolerates removals during the loop, and get can then return null, hence
     * the check. Each call takes the known-key branch of startUploadVideo, so only tasks that are
     * not uploading restart.
     */
    private void resumeAllUploads() {
        for (String taskId : uploadTasks.keySet()) {
            OssUploadTask task = uploadTasks.get(taskId);
            if (task != null) {
                startUploadVideo(taskId,0,null,null,null,null,task.getListener());
            }
        }
    }
    /**
     * Each task goes through stopUploadVideo, so every one stays in the map and can be resumed.
     */
    private void stopAllUploads() {
        LogUtils.info(TAG, "stopAllUpload");
        for (String taskId : uploadTasks.keySet()) {
            if (uploadTasks.get(taskId) != null) {
                stopUploadVideo(taskId);
            }
        }
    }

    /**
     * The record name is the MD5 of a string made from the MD5 of the file path, the bucket, the
     * object key and the part size, under the request's record directory. The same request fields
     * therefore always give the same file. A missing file is skipped, and an MD5 failure is only
     * logged.
     */
    private void deleteRecordFile(ResumableUploadRequest request) {
        try {
            String md5FileTag = BinaryUtil.calculateMd5Str((BinaryUtil.calculateMd5Str(request.getUploadFilePath())+request.getBucketName()+request.getObjectKey()+String.valueOf(request.getPartSize())).getBytes());
            String recordPath = request.getRecordDirectory() + "/" + md5FileTag;
            LogUtils.info(TAG, "deleteRecordFile recordPath = " + recordPath);
            File file = new File(recordPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "deleteRecordFile e = " + e.getMessage());
        }
    }


    public static interface UploadListener {
        void onUploadSuccess(String taskKey, ResumableUploadRequest request, ResumableUploadResult result);

        //其他的异常
        void onUploadError(int errorCode, String errorMsg);

        void onUploadProgress(String taskKey, double progress);
    }

    private void registerNetworkReceiver() {
        // Listens for wifi on/off, wifi connection state and general connectivity; onDestroy must
        // unregister this same instance.
        networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    private static class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so the registered receiver does not keep the service alive.
         */
        private WeakReference<AliOssUploadService> serviceRef;

        public NetworkChangeReceiver(AliOssUploadService service) {
            if (service != null) {
                serviceRef = new WeakReference<AliOssUploadService>(service);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AliOssUploadService service = serviceRef.get();
            if (service == null) return;

            LogUtils.info(TAG, "onReceive intent = " + intent);
            if (intent == null) return;
            if (intent.getAction() == null) return;
            // Connectivity broadcasts match neither branch below, so they are only logged.
            String action = intent.getAction();
            // Only the disabled and disabling states act: DISABLED falls through and shares
            // DISABLING's handling.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                LogUtils.info(TAG, "onReceive wifiState" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        //wifi关闭
                    case WifiManager.WIFI_STATE_DISABLING:
                        //wifi正在关闭
                        if (DensityUtils.isConnected(context)) {

                            if (AppPreferences.isNotWifiAllowUpload(context.getApplicationContext())) {
                                ToastUtil.showToast(context.getApplicationContext(), "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                            } else {
                                service.stopAllUploads();
                            }
                        } else {
                            //无网可用
                            ToastUtil.showToast(context.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT);
                        }
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                LogUtils.info(TAG, "onReceive WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)");
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Only CONNECTED counts; connecting and every other state take the
                    // disconnected branch.
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    LogUtils.info(TAG, "onReceive isConnected = " + isConnected);
                    // Resumes every stored task whenever wifi reports connected.
                    if (isConnected) {
                        //网络连接可用 继续上传
                        service.resumeAllUploads();
                    } else {
                        LogUtils.info(TAG, "onReceive AndroidUtils.isConnect(context) = " + DensityUtils.isConnected(context));
                        if (DensityUtils.isConnected(context)) {
                            //wifi 断开 使用流量
                            LogUtils.info(TAG, "onReceive GPreferencesUtils.isNotWifiCanUpload(context.getApplicationContext() = " + AppPreferences.isNotWifiAllowUpload(context.getApplicationContext()));
                            if (AppPreferences.isNotWifiAllowUpload(context.getApplicationContext())) {
                                ToastUtil.showToast(context.getApplicationContext(), "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                            } else {
                                service.stopAllUploads();
                            }

                        } else {
                            //无网可用
                            ToastUtil.showToast(context.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT);
                        }
                    }

                }
            } 
        }
    }

    /**
     * Wraps one task's listener. The taskKey field is used only for map lookups and removals.
     */
    private class UploadListenerProxy implements UploadListener {
        private UploadListener delegate;
        private String taskKey;

        public UploadListenerProxy(String taskKey, UploadListener delegate) {
            this.delegate = delegate;
            this.taskKey = taskKey;
        }

        @Override
        public void onUploadSuccess(String taskKey, ResumableUploadRequest request, ResumableUploadResult result) {
            // The task is removed under the key this proxy was built with, before the caller hears
            // of the success, so a new start with the same key creates a fresh task.
            uploadTasks.remove(this.taskKey);
            delegate.onUploadSuccess(taskKey, request, result);
        }

        @Override
        public void onUploadProgress(String taskKey, double progress) {
            delegate.onUploadProgress(taskKey, progress);
        }

        @Override
        public void onUploadError(int errorCode, String errorMsg) {

            // The flags are read when the error arrives. A task no longer in uploadTasks was
            // deleted after its stop, so its error counts as a delete.
            OssUploadTask uploadTask = uploadTasks.get(taskKey);
            // Example: stopUploadVideo leaves the flag false and sets stopRequested, so code 5
            // becomes ERROR_USER_CANCEL and the task stays. cancelUploadVideo sets the flag, so
            // code 5 becomes ERROR_USER_DELETE and the task is removed.
            boolean isDeleteUpload = uploadTask == null || uploadTask.getRequest().deleteUploadOnCancelling();
            boolean stopRequested = uploadTask != null && uploadTask.isStopRequested();
            LogUtils.error(TAG, "upLoadError errorCode = " + errorCode + " errorMsg = " + errorMsg + " isDeleteUpload = " + isDeleteUpload);
            // Only client errors are remapped. Service and unknown errors pass through unchanged
            // and leave the uploading flag as it was.
            if (errorCode == OssUploadListener.ERROR_CLIENT) {
                if (isDeleteUpload) {
                    errorCode = OssUploadListener.ERROR_USER_DELETE;
                    errorMsg = "user delete";
                } else if (stopRequested) {
                    errorCode = OssUploadListener.ERROR_USER_CANCEL;
                    errorMsg = "user cancel";
                }
                //取消、删除、失败均会回调ERROR_CLIENT
                if (uploadTask != null) {
                    // Clearing uploading lets startUploadVideo restart this task later, after a
                    // stop or a plain client failure.
                    uploadTask.setUploading(false);
                }
                if (isDeleteUpload) {
                    uploadTasks.remove(taskKey);
                }
            }
            delegate.onUploadError(errorCode, errorMsg);
        }
    }
}
