/*
 * Manages resumable file uploads through the Qiniu storage library for clients that bind via
 * LocalBinder. Each upload key has an UploadConfig (path, token, listener) used to restart it, a
 * stopped flag, an optional cancelled flag, and an UploadState holding the uploading flag and the
 * handler and options given to the upload manager. The start, stop and cancel methods work on
 * these maps, and only uploadVideo hands work to the upload manager. A receiver registered in
 * onCreate stops uploads when Wi-Fi goes down and non-Wi-Fi uploading is not allowed, and resumes
 * them when Wi-Fi connects.
 */
package com.ixsatro.gameshow;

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

import com.ZaldaTo.common.utils.LogUtils;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.storage.r;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UploadService extends Service {
    private static final String TAG = "UploadService";
    private String recorderPath;
    private com.qiniu.android.storage.a_2 qiniuConfig;
    private com.qiniu.android.storage.r uploadManager;
    private NetworkReceiver networkReceiver;

    /**
     * All four maps are keyed by upload key. A key's uploadStates entry is created on its first
     * uploadVideo call and reused afterwards, so its uploading flag carries across a stop and a
     * restart.
     */
    private Map<String, UploadState> uploadStates = new ConcurrentHashMap<String, UploadState>();
    Map<String, UploadConfig> uploadConfigs = new ConcurrentHashMap<String, UploadConfig>();
    /**
     * A true value in stoppedFlags means a stop was requested for the key; a true value in
     * cancelledFlags means a cancel was requested as well.
     */
    Map<String, Boolean> stoppedFlags = new ConcurrentHashMap<String, Boolean>();
    Map<String, Boolean> cancelledFlags = new ConcurrentHashMap<String, Boolean>();

    public ApiClient apiClient;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service.
        return new LocalBinder();
    }


    public class LocalBinder extends Binder {

        public UploadService getService() {
            return UploadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initUploadManager();
        registerNetworkReceiver();
        uploadConfigs.clear();
        cancelledFlags.clear();
        stoppedFlags.clear();
        apiClient = ApiClient.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();


        LogUtils.d(TAG, "onDestroy");
    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d(TAG, "onUnbind");

        return super.onUnbind(intent);
    }

    private void initUploadManager() {
        FileRecorder recorder = null;
        // deleteUploadFile looks for record files in this same directory.
        recorderPath = getCacheDir() + File.separator + "uploadfile";
        try {
            recorder = new FileRecorder(recorderPath);
        } catch (IOException e) {
            // If the recorder cannot be created it stays null, and the configuration below is
            // still built with it.
            e.printStackTrace();
        }

        UploadRecorderKeyGenerator keyGen = new UploadRecorderKeyGenerator(this);

        qiniuConfig = new com.qiniu.android.storage.a_2.a_3().a(recorder, keyGen).a();
        uploadManager = new r(qiniuConfig);
    }


    private void uploadVideo(String filePath, final String key, final String token) {
        LogUtils.i(TAG, "uploadVideo dataPath = " + filePath + " key = " + key);

        UploadState us;
        // One UploadState per key is created on first use and then reused, along with its handler
        // and options.
        if (uploadStates.containsKey(key)) {
            us = uploadStates.get(key);
        } else {
            us = new UploadState(key, filePath);
            uploadStates.put(key, us);
        }
        // The flag is set before handing off, so a repeat call for a key that is still uploading
        // is ignored.
        if (!us.isUploading()) {
            LogUtils.d(TAG, "uploadVideo listener.isUploading() = false");
            us.setUploading(true);
            uploadManager.a(filePath, key, token, us.handler, us.options);
        } else {
            LogUtils.d(TAG, "uploadVideo listener.isUploading() = true do not start upload again!!");
        }
    }


    final void deleteUploadFile(String uploadkey, String orientation) {
        // For example, key "v1" with orientation "portrait" gives "v1_._tiartrop"; the file name
        // under recorderPath is whatever com.qiniu.android.c.j.a returns for that string.
        String aimpath = uploadkey + "_._" + new StringBuffer(orientation).reverse();
        String path = recorderPath + File.separator + com.qiniu.android.c.j.a(aimpath);
        LogUtils.d(TAG, "deleteUploadFile path = " + path);
        File file = new File(path);
        boolean result;
        if (file != null && file.exists()) {
            result = file.delete();
            LogUtils.d(TAG, "deleteUploadFile result = " + result);
        } else {
            LogUtils.e(TAG, "deleteUploadFile file not exist!!");
        }

    }


    /**
     * Per-key runtime state. setupOptions gives this object to both the handler and the options,
     * and that same pair is reused for every transfer of the key.
     */
    class UploadState {
        String path;
        String key;
        private boolean uploading = false;
        public com.qiniu.android.storage.y options;
        public com.qiniu.android.storage.o handler;

        public UploadState(String key, String path) {
            this.key = key;
            this.path = path;
            setupOptions();
        }

        /**
         * Both accessors synchronize on this object, so callers on different threads read and
         * write the flag under one lock.
         */
        public synchronized boolean isUploading() {
            return uploading;
        }

        public synchronized void setUploading(boolean uploading) {
            this.uploading = uploading;
        }

        private void setupOptions() {
            handler = new UploadStateCompletionHandler(this);

            options = new com.qiniu.android.storage.y(null, null, false, new UploadStateProgressHandler(UploadState.this),
                    new UploadStateCancellationSignal(UploadState.this));
        }
    }

    /**
     * Each stored config is passed back to startUploadVideo with its current listener. Only keys
     * whose stopped flag is true are restarted; the rest are left as they are.
     */
    private void resumeAllUploads() {
        Iterator<String> it = uploadConfigs.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            UploadConfig config = uploadConfigs.get(key);
            startUploadVideo(config.path, config.key, config.token,
                    config.listener);
        }
    }

    /**
     * Keys already stopped are skipped, and every other key is given a stopped flag.
     */
    private void stopAllUploads() {
        LogUtils.d(TAG, "stopAllUpload");
        Iterator<String> it = stoppedFlags.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            boolean flag = stoppedFlags.get(key);
            if (!flag) {
                stopUploadVideo(key);
            }
        }
    }

    public void startUploadVideo(String filePath, final String key,
                                 final String token, UploadCallback listener) {
        LogUtils.d(TAG, "startUploadVideo");
        // For a known key only the listener is swapped, and the upload restarts only if it was
        // stopped. The new filePath and token go to uploadVideo, but the stored config keeps its
        // first path and token.
        if (uploadConfigs.containsKey(key)) {
            UploadConfig config = uploadConfigs.get(key);
            config.listener = listener;
            uploadConfigs.put(key, config);
            if (stoppedFlags.get(key)) {
                stoppedFlags.put(key, false);
                uploadVideo(filePath, key, token);
            }
        } else {
            // For a new key, the config is recorded and the stopped flag cleared before the first
            // transfer starts.
            UploadConfig config = new UploadConfig(key, filePath, token,
                    listener);
            uploadConfigs.put(key, config);
            stoppedFlags.put(key, false);
            uploadVideo(filePath, key, token);
        }
    }

    public void stopUploadVideo(String key) {
        LogUtils.d(TAG, "stopUploadVideo");
        // Only records the stop request; nothing here calls the upload manager, and a later
        // startUploadVideo or resumeAllUploads restarts the key.
        stoppedFlags.put(key, true);
    }

    /**
     * Drops an already stopped upload and deletes its record file;
     * otherwise marks the upload as stopped and cancelled.
     */
    public void cancelUploadVideo(String key, String orientation) {
        Boolean isStop = stoppedFlags.get(key);
        LogUtils.i(TAG, "cancelUploadVideo isStop = " + isStop);
        // An unknown key (null flag) goes to the else branch and gets both flags set to true, as
        // does a stopped upload still in flight, which the next poll then cancels.
        UploadState us = uploadStates.get(key);
        // For example, a key that is stopped and no longer uploading loses its config, its flags
        // and its record file, so a later startUploadVideo treats it as new.
        if (isStop != null && isStop && (us == null || !us.isUploading())) {
            uploadConfigs.remove(key);
            stoppedFlags.remove(key);
            cancelledFlags.remove(key);
            LogUtils.i(TAG, "cancelUploadVideo  mConfig.recorder.del(key);");
            deleteUploadFile(key, orientation);
        } else {
            stoppedFlags.put(key, true);
            cancelledFlags.put(key, true);
        }
    }

    /**
     * create and register network receiver;
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * unregister network receiver
     */
    private void unregisterNetworkReceiver() {
        // This must pair with registerNetworkReceiver from onCreate; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        unregisterReceiver(networkReceiver);
    }


    /**
     * Static, with a weak reference, so the registered receiver does not keep the service
     * reachable; once the service is collected, broadcasts are ignored.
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
            // The do/while(false) lets each check leave early with break. Only the two Wi-Fi
            // actions are handled, so CONNECTIVITY_ACTION broadcasts match neither branch.
            do {
                boolean isConnected;
                UploadService service = serviceRef.get();
                if (service == null) {
                    break;
                }
                LogUtils.d(TAG, "onReceive intent = " + intent);
                if (intent == null || intent.getAction() == null) {
                    break;
                }
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // A missing extra gives 0, which equals WIFI_STATE_DISABLING, so it is handled
                    // as Wi-Fi going down.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    LogUtils.d(TAG, "onReceive wifiState" + wifiState);

                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_DISABLING:
                        case WifiManager.WIFI_STATE_DISABLED:
                            // If the device is still online without Wi-Fi and the setting allows
                            // non-Wi-Fi uploads, a toast warns about data use and uploads
                            // continue; otherwise all uploads are stopped. When fully offline,
                            // only a "network unavailable" toast is shown and no flag changes.
                            if (DensityUtils.isConnect(context)) {
                                if (PrefUtils.isNotWifiCanUpload(context.getApplicationContext())) {
                                    ToastUtils.show(context.getApplicationContext(), "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                                } else {
                                    service.stopAllUploads();
                                }
                            } else {
                                ToastUtils.show(context.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT);
                            }
                            break;
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    LogUtils.d(TAG, "onReceive WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)");
                    Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        NetworkInfo.State state = networkInfo.getState();
                        isConnected = state == NetworkInfo.State.CONNECTED;
                        LogUtils.d(TAG, "onReceive isConnected = " + isConnected);
                        // A connected Wi-Fi state restarts stopped uploads, while a disconnected
                        // one goes through the same rules as Wi-Fi being disabled.
                        if (isConnected) {
                            service.resumeAllUploads();
                        } else {
                            LogUtils.d(TAG, "onReceive AndroidUtils.isConnect(context) = " + DensityUtils.isConnect(context));
                            if (DensityUtils.isConnect(context)) {
                                LogUtils.d(TAG, "onReceive GPreferencesUtils.isNotWifiCanUpload(context.getApplicationContext() = " + PrefUtils.isNotWifiCanUpload(context.getApplicationContext()));
                                if (PrefUtils.isNotWifiCanUpload(context.getApplicationContext())) {
                                    ToastUtils.show(context.getApplicationContext(), "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                                } else {
                                    service.stopAllUploads();
                                }
                            } else {
                                ToastUtils.show(context.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            } while (false);
        }
    }

    /**
     * Holds the stored arguments of startUploadVideo, which resumeAllUploads uses to restart the
     * key with its latest listener.
     */
    class UploadConfig {
        public UploadCallback listener;
        public String key;
        public String path;
        public String token;

        public UploadConfig(String key, String filePath, String token,
                            UploadCallback listener) {
            this.key = key;
            this.path = filePath;
            this.token = token;
            this.listener = listener;
        }
    }

    /**
     * Implemented by callers of startUploadVideo; the instance is kept in UploadConfig and
     * replaced on each later call for the same key.
     */
    public interface UploadCallback {
        void onError(int errorCode, String msg);

        void onProgress(String key, double percent);

        void onComplete(String key, com.qiniu.android.b.p info, JSONObject response);
    }

}
