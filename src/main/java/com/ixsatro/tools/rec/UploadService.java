/*
 * Runs a bound Android service that uploads files through the Qiniu UploadManager and keeps a
 * resume record per upload so an interrupted upload can continue. Clients bind through LocalBinder
 * and call startUploadVideo, stopUploadVideo and cancelUploadVideo, each keyed by the upload key.
 * Four concurrent maps keyed by that key carry the state: uploadTasks holds what is needed to
 * restart, stopFlags and cancelFlags hold requests, and uploadTrackers holds the SDK handlers.
 * Stopping only sets a flag; the SDK's cancellation signal polls it and aborts the transfer. A
 * network broadcast receiver stops all uploads when Wi-Fi is lost and resumes them on reconnect.
 */
package com.ixsatro.tools.rec;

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

import com.zaldato.common.utils.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;
import com.ixsatro.common.http.HttpRequestManager;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UploadService extends Service {

    private static final String TAG = "UploadService";
    /**
     * Built once in initUploadManager with the file recorder, so every put made through it can
     * resume from a saved record.
     */
    private UploadManager uploadManager;
    private Configuration configuration;

    private NetworkReceiver networkReceiver;

    /**
     * Directory under the app cache that holds the resume records; deleteUploadFile builds its
     * paths from it.
     */
    private String recordDir;
    /**
     * One tracker per key, created on first upload and reused on later restarts; entries are never
     * removed in this class, so a key keeps its handlers for the service's lifetime.
     */
    private Map<String, UploadTracker> uploadTrackers = new ConcurrentHashMap<String, UploadTracker>();
    /**
     * Uploads that are still wanted: added on start, removed on success or cancel; resumeAllUpload
     * restarts from this map.
     */
    private Map<String, UploadTask> uploadTasks = new ConcurrentHashMap<String, UploadTask>();
    /**
     * True once a stop is requested or an attempt fails, false while running; the entry is removed
     * when the task succeeds or is cancelled, and isCancelled then reports false.
     */
    private Map<String, Boolean> stopFlags = new ConcurrentHashMap<String, Boolean>();
    /**
     * Marks a cancel that must be finished when the running attempt next polls or completes.
     */
    private Map<String, Boolean> cancelFlags = new ConcurrentHashMap<String, Boolean>();

    public HttpRequestManager httpClient;

    /**
     * Gives clients in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {

        public UploadService getService() {
            return UploadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initUploadManager();
        registerNetworkReceiver();
        // Start from empty maps so no task, stop or cancel state exists before the first start
        // call.
        uploadTasks.clear();
        cancelFlags.clear();
        stopFlags.clear();
        httpClient = HttpRequestManager.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i1) {
        return super.onStartCommand(intent, i, i1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerNetworkReceiver in onCreate, so the receiver lives only as long as
        // the service.
        unregisterNetworkReceiver();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    private void initUploadManager() {
        // For example, with a cache dir of /data/c this yields /data/c/uploadfile.
        recordDir = this.getCacheDir() + File.separator + "uploadfile";
        FileRecorder fileRecorder = null;
        try {
            // If creating the recorder throws, the exception is only printed and a null recorder
            // goes to the builder.
            fileRecorder = new FileRecorder(recordDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Record key: upload key plus the reversed absolute file path
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                // Example: key "v1" and file /a/b.mp4 give "v1_._4pm.b/a/"; deleteUploadFile
                // rebuilds this same string to find the record.
                String returnStr = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                LogUtils.d(TAG, "gen returnStr = " + returnStr + " UrlSafeBase64.encodeToString(returnStr) = " + (UrlSafeBase64.encodeToString(returnStr)));
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        // Passing the recorder and key generator is what lets a later put with the same key and
        // file continue rather than restart.
        configuration = new Configuration.Builder()
                .recorder(fileRecorder, keyGen)
                .build();

        uploadManager = new UploadManager(configuration);
    }

    /**
     * Starts the SDK put only when this key has no attempt in flight; progress, completion and
     * cancellation are routed through the key's tracker.
     */
    private void uploadVideo(String dataPath, String key, String token) {
        LogUtils.i(TAG, "uploadVideo dataPath = " + dataPath + " key = " + key);
        UploadTracker tracker = null;
        if (uploadTrackers.containsKey(key)) {
            tracker = uploadTrackers.get(key);
        } else {
            tracker = new UploadTracker(key, dataPath);
            uploadTrackers.put(key, tracker);
        }
        // Prevents a second concurrent put for the same key, for example when resumeAllUpload and
        // a client start arrive together; the completion handler clears the flag.
        if (!tracker.isUploading()) {
            LogUtils.d(TAG, "uploadVideo listener.isUploading() = false");
            tracker.setUploading(true);
            uploadManager.put(dataPath, key, token, tracker.completionHandler, tracker.options);
        } else {
            LogUtils.d(TAG, "uploadVideo listener.isUploading() = true do not start upload again!!");
        }
    }

    private void deleteUploadFile(String key, String dataPath) {
        // Rebuilds the record key like keyGen but from the raw dataPath, so the names agree only
        // when dataPath is already an absolute path.
        String finalKey = key + "_._" + new StringBuffer(dataPath).reverse();
        String finalPath = recordDir + File.separator + UrlSafeBase64.encodeToString(finalKey);
        LogUtils.d(TAG, "deleteUploadFile path = " + finalPath);
        File file = new File(finalPath);
        if (file != null && file.exists()) {
            boolean result = file.delete();
            LogUtils.d(TAG, "deleteUploadFile result = " + result);
        } else {
            LogUtils.e(TAG, "deleteUploadFile file not exist!!");
        }
    }

    /**
     * Calls startUploadVideo for each remaining task; that method re-puts only tasks whose stop
     * flag is true, so running uploads are left alone.
     */
    private void resumeAllUpload() {
        for (String key : uploadTasks.keySet()) {
            UploadTask task = uploadTasks.get(key);
            startUploadVideo(task.path, task.key, task.token, task.listener);
        }
    }

    /**
     * Sets the stop flag for every upload still marked running; each in-flight put aborts when its
     * cancellation signal next polls.
     */
    private void stopAllUpload() {
        LogUtils.d(TAG, "stopAllUpload");
        for (String key : stopFlags.keySet()) {
            if (!stopFlags.get(key)) {
                stopUploadVideo(key);
            }
        }
    }

    /**
     * A new key gets a task, a false stop flag and an immediate put. A known key only swaps in the
     * new listener and restarts if it was stopped, so later callbacks go to the latest listener.
     */
    public void startUploadVideo(String finalPath, String finalKey, String token, UploadListener listener) {
        LogUtils.d(TAG, "startUploadVideo");
        if (uploadTasks.containsKey(finalKey)) {
            UploadTask task = uploadTasks.get(finalKey);
            task.listener = listener;
            uploadTasks.put(finalKey, task);
            boolean isStop = stopFlags.get(finalKey);
            if (isStop) {
                stopFlags.put(finalKey, false);
                uploadVideo(finalPath, finalKey, token);
            }
        } else {
            UploadTask task = new UploadTask(finalKey, finalPath, token, listener);
            uploadTasks.put(finalKey, task);
            stopFlags.put(finalKey, false);
            uploadVideo(finalPath, finalKey, token);
        }
    }

    /**
     * Only records the request; the transfer ends when the SDK polls isCancelled, and the task
     * stays in uploadTasks so it can be resumed.
     */
    public void stopUploadVideo(String key) {
        LogUtils.d(TAG, "stopUploadVideo");
        stopFlags.put(key, true);
    }

    /**
     * If the upload is stopped and no longer in flight, nothing polls the signal any more, so
     * cleanup runs at once. Otherwise both flags are set and isCancelled performs the cleanup on
     * its next poll.
     */
    public void cancelUploadVideo(String key, String path) {
        Boolean isStop = stopFlags.get(key);
        LogUtils.i(TAG, "cancelUploadVideo isStop = " + isStop);
        UploadTracker tracker = uploadTrackers.get(key);
        // A missing stop flag means the key is unknown or already finished, so the cancel is only
        // recorded as flags.
        if (isStop != null && isStop && (tracker == null || !tracker.isUploading())) {
            uploadTasks.remove(key);
            stopFlags.remove(key);
            cancelFlags.remove(key);
            LogUtils.i(TAG, "cancelUploadVideo  mConfig.recorder.del(key);");
            deleteUploadFile(key, path);
        } else {
            stopFlags.put(key, true);
            cancelFlags.put(key, true);
        }
    }

    /**
     * Listens for Wi-Fi state, Wi-Fi network state and general connectivity broadcasts.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Static with a weak reference so a broadcast that arrives late does not keep the service
     * alive.
     */
    private static class NetworkReceiver extends BroadcastReceiver {
        private WeakReference<UploadService> serviceRef;

        public NetworkReceiver(UploadService service) {
            if (service != null) {
                serviceRef = new WeakReference<UploadService>(service);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the service has been collected, broadcasts are ignored.
            UploadService service = serviceRef.get();
            if (service != null) {
                LogUtils.d(TAG, "onReceive intent = " + intent);
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            0);
                    LogUtils.d(TAG, "onReceive wifiState" + wifiState);
                    // Only disabled and disabling states act; enabled or unknown states fall
                    // through with nothing done.
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_DISABLED:
                        case WifiManager.WIFI_STATE_DISABLING:
                            // When another connection is still up and the non-Wi-Fi preference
                            // allows uploads, only a warning toast is shown; otherwise every
                            // upload is stopped. With no connection at all, only a toast is shown.
                            if (AndroidUtils.isConnect(context)) {
                                if (GPreferencesUtils
                                        .isNotWifiCanUpload(context
                                                .getApplicationContext())) {
                                    ToastUtils.showToast(
                                            context.getApplicationContext(),
                                            "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                                } else {
                                    service.stopAllUpload();
                                }
                            } else {
                                ToastUtils.showToast(context.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT);
                            }
                            break;
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    LogUtils.d(TAG, "onReceive WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)");
                    Parcelable parcelableExtra = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        // 获取联网状态的NetworkInfo 对象
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        // 获取的State对象则代表着连接成功与否等状态
                        NetworkInfo.State state = networkInfo.getState();
                        // 判断网络是否已经连接
                        boolean isConnected = state == NetworkInfo.State.CONNECTED;
                        LogUtils.d(TAG, "onReceive isConnected = " + isConnected);
                        // A connected Wi-Fi network restarts every stopped task; a disconnect
                        // applies the same rules as Wi-Fi being disabled.
                        if (isConnected) {
                            service.resumeAllUpload();
                        } else {
                            LogUtils.d(TAG, "onReceive AndroidUtils.isConnect(context) = "
                                    + AndroidUtils.isConnect(context));
                            if (AndroidUtils.isConnect(context)) {
                                LogUtils.d(TAG, "onReceive GPreferencesUtils.isNotWifiCanUpload(context.getApplicationContext() = "
                                        + GPreferencesUtils.isNotWifiCanUpload(context.getApplicationContext()));
                                if (GPreferencesUtils.isNotWifiCanUpload(context
                                        .getApplicationContext())) {
                                    ToastUtils.showToast(context.getApplicationContext(),
                                            "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                                } else {
                                    service.stopAllUpload();
                                }
                            } else {
                                ToastUtils.showToast(context.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the arguments needed to restart a key's upload; the listener field is replaced on each
     * start call.
     */
    private class UploadTask {
        public String key;
        public String path;
        public String token;
        public UploadListener listener;

        public UploadTask(String key, String path, String token, UploadListener listener) {
            this.key = key;
            this.path = path;
            this.token = token;
            this.listener = listener;
        }
    }

    /**
     * Per-key SDK handlers plus an in-flight flag. Its handlers read and change the service maps,
     * so the service and every tracker share one state per key.
     */
    private class UploadTracker {
        public UpCompletionHandler completionHandler;
        public UploadOptions options;
        private boolean uploading = false;
        private String key;
        private String path;

        public UploadTracker(String key, String path) {
            this.key = key;
            this.path = path;
            initHandlers();
        }

        /**
         * Synchronized because the SDK callbacks and client calls may run on different threads.
         */
        public synchronized boolean isUploading() {
            return uploading;
        }

        public synchronized void setUploading(boolean uploading) {
            this.uploading = uploading;
        }

        private void initHandlers() {
            completionHandler = new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info,
                                     JSONObject res) {
                    LogUtils.i(TAG,
                            "complete key = " + key + ",\r\n  info = " + info + ",\r\n  res = " + res);
                    // Callbacks go to whichever listener the task holds now; once the task is
                    // removed, no listener hears further events.
                    if (uploadTasks.get(key) != null) {
                        UploadListener listener = uploadTasks.get(key).listener;
                        if (listener != null) {
                            listener.onComplete(key, info, res);
                        }
                    }
                    // On success the task and its stop flag are dropped together. After any
                    // attempt, uploading is cleared so a later start can call put again and
                    // resume from the record; a failed attempt is marked stopped.
                    if (info.isOK()) {
                        uploadTasks.remove(key);
                        stopFlags.remove(key);
                    } else if (!info.isCancelled() && uploadTasks.containsKey(key)) {
                        stopFlags.put(key, true);
                    }
                    setUploading(false);
                    // A cancel that came after the attempt's last poll is carried out now.
                    if (!info.isOK() && Boolean.TRUE.equals(cancelFlags.get(key))) {
                        cancelUploadVideo(key, path);
                    }
                }
            };
            // The first three arguments are left empty or false; only the progress handler and
            // cancellation signal are supplied.
            options = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        public void progress(String key, double percent) {
                            LogUtils.d(TAG,
                                    "progress key = " + key + " percent = " + percent);
                            if (uploadTasks.get(key) != null) {
                                UploadListener listener = uploadTasks.get(key).listener;
                                if (listener != null) {
                                    listener.onProgress(key, percent);
                                }
                            }
                        }
                    }, new UpCancellationSignal() {
                // Polled by the SDK during the transfer; returning true aborts it.
                public boolean isCancelled() {
                    boolean result = false;
                    Boolean isStop = stopFlags.get(key);
                    LogUtils.d(TAG, "isCancelled isStop = " + isStop);
                    // With no stop flag, the task finished or was cancelled, so the upload is not
                    // aborted.
                    if (isStop != null) {
                        result = isStop;
                        Boolean isCancel = cancelFlags.get(key);
                        // A pending cancel is finished here: the task and both flags are dropped
                        // and the resume record is deleted, so a later start with this key begins
                        // from scratch.
                        if (isCancel != null && isCancel) {
                            uploadTasks.remove(key);
                            stopFlags.remove(key);
                            cancelFlags.remove(key);
                            deleteUploadFile(key, path);
                            result = true;
                        }
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Listener a client passes to startUploadVideo; the tracker's handlers call onProgress and
     * onComplete with the upload key.
     */
    public interface UploadListener {
        abstract void onProgress(String key, double percent);

        abstract void onError(int statusCode, String responseStr);

        abstract void onComplete(String key, ResponseInfo info, JSONObject response);
    }

}
