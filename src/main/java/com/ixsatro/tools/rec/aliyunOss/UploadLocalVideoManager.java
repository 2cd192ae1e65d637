/*
 * Singleton that uploads local videos in two stages: ApiClient.saveVideoByAli first gets the
 * endpoint, bucket and directory from the backend, then the file goes to a bound
 * AliOssUploadService on one shared background HandlerThread. The constructor posts the bind to
 * that thread, and each service call posted there first blocks until the connection callback has
 * set ossService. Each video gets a LocalVideoUploadListener, kept in uploadTasks by video id,
 * that wraps the caller's listener. It re-posts events to the main thread, writes status and
 * progress into the LocalVideo, and passes them on to the registered UploadObservers.
 */
package com.ixsatro.tools.rec.aliyunOss;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.model.GetUploadData;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadLocalVideoManager {
    private static final String TAG = "UploadLocalVideoManager";
    /**
     * Created once by getInstance with double-checked locking on the class.
     */
    private static UploadLocalVideoManager instance = null;

    private Context context;
    private ApiClient httpManager;

    private Handler mainHandler;

    private Handler workHandler;
    /**
     * Static and started at class load, so its looper exists before any constructor builds
     * workHandler; posted runnables run one at a time in post order, which keeps each
     * waitForService ahead of its service call.
     */
    private static HandlerThread handlerThread = new HandlerThread("UploadLocalVideoManager");

    static {
        handlerThread.start();
    }

    private AliOssUploadService.LocalBinder binder;
    private AliOssUploadService ossService;

    private UploadServiceConnection connection = new UploadServiceConnection();

    /**
     * Keyed by video id, so a second upload of the same id replaces the earlier wrapper and
     * pauseUpload then reaches only the newer one.
     */
    private Map<String, LocalVideoUploadListener> uploadTasks = new ConcurrentHashMap<>();

    private List<UploadObserver> observers = new ArrayList<>();

    private UploadLocalVideoManager(Context context) {
        // The application context is kept, not the one passed in, so a static singleton never
        // holds an Activity.
        this.context = context.getApplicationContext();

        this.httpManager = ApiClient.getInstance(this.context);

        this.workHandler = new UploadHandler(handlerThread.getLooper());
        this.workHandler.post(new Runnable() {
            @Override
            public void run() {
                bindOssService();
            }
        });

        // Wrapper callbacks re-post through this, so LocalVideo updates, toasts and listener or
        // observer calls run on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Adds no message handling; work reaches the background thread only as posted Runnables.
     */
    private static class UploadHandler extends Handler {

        private UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static UploadLocalVideoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadLocalVideoManager.class) {
                if (instance == null) {
                    instance = new UploadLocalVideoManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; ossService is filled only later, when
     * onServiceConnected runs.
     */
    private void bindOssService() {
        Intent intent = new Intent(this.context, AliOssUploadService.class);
        this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    // Binds again and retries until the service is connected
    private void waitForService() {
        // Must run on the worker thread: it blocks with sleep, and Android delivers
        // onServiceConnected on the main thread, so blocking the main thread would keep ossService
        // null. Example: if the connection lands after 500 ms, binds are issued near 0, 200 and
        // 400 ms and the check near 600 ms returns.
        if (ossService == null) {
            bindOssService();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                LogUtils.error(TAG, "bindService InterruptedException ", e);
            }
            waitForService();
        } else {
            LogUtils.debug(TAG, "reBindService  mService = " + ossService);
        }
    }

    /**
     * The wrapper is registered before the backend request, so pauseUpload can mark it stopped
     * while that request is pending.
     */
    private void startUpload(final LocalVideo video, final int uploadType, final AliOssUploadService.UploadListener listener) {
        final LocalVideoUploadListener uploadListener = new LocalVideoUploadListener(video, listener);
        uploadTasks.put(video.getVideo_id(), uploadListener);
        httpManager.saveVideoByAli(video, uploadType, new Callback() {
            @Override
            public void onCallback(Object json) {
                // The callback object is cast to GetUploadDataResult, so any other type throws
                // ClassCastException here.
                handleUploadResult((GetUploadDataResult) json);
            }

            public void handleUploadResult(GetUploadDataResult result) {
                if (result.isSuccess()) {
                    GetUploadData result_data = result.getResult_data();
                    // 获取oss参数等
                    video.setShareId(result_data.getVideo_id());
                    // No separator is added between dir and id: dir "a/b/" with video id "42"
                    // gives "a/b/42.mp4". The id the backend returns goes into shareId, not into
                    // the key.
                    String objectKey = result_data.getDir() + video.getVideo_id() + ".mp4";
                    uploadToOss(video, uploadType, result_data.getEndpoint(), result_data.getBucket(), objectKey, uploadListener);
                } else {
                    //联网失败
                    if (result.isNetworkErr()) {
                        // Returns early with the localized text instead of result.getMsg; the
                        // wrapper then sets the video status from whatever code the result
                        // carries.
                        ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                        uploadListener.onUploadError(result.getResult_code(), context.getString(R.string.not_active_network));
                        return;
                    }
                    // Every branch shows a toast and forwards the backend code to the wrapper, so
                    // these codes also pass through onUploadError's status mapping below.
                    switch (result.getResult_code()) {
                        case 10611:
                        case 1061:
                            ToastUtil.showToast(context, "该视频已被其他账号上传，不可重复上传!", Toast.LENGTH_SHORT);
                            uploadListener.onUploadError(result.getResult_code(), result.getMsg(context));
                            break;
                        case 1222:
                            ToastUtil.showToast(context, "用户等级不满足无法上传视频!", Toast.LENGTH_SHORT);
                            uploadListener.onUploadError(result.getResult_code(), result.getMsg(context));
                            break;
                        case 1221:
                            ToastUtil.showToast(context, "用户未绑定手机号!", Toast.LENGTH_SHORT);
                            uploadListener.onUploadError(result.getResult_code(), result.getMsg(context));
                            break;
                        default:
                            ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                            uploadListener.onUploadError(result.getResult_code(), result.getMsg(context));
                            break;
                    }
                }
            }
        });
    }


    /**
     * Posted to the worker thread because waitForService blocks until ossService is set.
     */
    private void uploadToOss(final LocalVideo video, final int uploadType, final String endpoint, final String bucket, final String objectKey, final AliOssUploadService.UploadListener listener) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                waitForService();
                String video_path = video.getVideo_path();
                String video_id = video.getVideo_id();
                // The listener here is the wrapper, so service callbacks pass through its
                // main-thread handling before reaching the caller.
                ossService.startUploadVideo(video_id, uploadType, video_path, endpoint, bucket, objectKey, listener);
            }
        });
    }


    public void upload(final LocalVideo video, final int uploadType, final AliOssUploadService.UploadListener listener) {
        startUpload(video, uploadType, listener);
    }

    /**
     * Videos and listeners are paired by index, so listeners needs at least as many entries as
     * selVideos or get throws IndexOutOfBoundsException; each video starts its own backend
     * request.
     */
    public void uploadAll(final List<LocalVideo> selVideos, final int uploadType, final List<AliOssUploadService.UploadListener> listeners) {
        for (int i = 0; i < selVideos.size(); i++) {
            startUpload(selVideos.get(i), uploadType, listeners.get(i));
        }
    }

    /**
     * Unlike pauseUpload, this does not mark the wrapper stopped, so progress events already
     * queued still update the video and the caller.
     */
    public void cancelUpload(final LocalVideo video) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                waitForService();
                ossService.cancelUploadVideo(video.getVideo_id());
            }
        });
    }

    public void pauseUpload(final LocalVideo video) {
        // The flag is set at once on the calling thread, before the service stop runs on the
        // worker thread, so progress posts arriving in between skip the video and caller listener.
        LocalVideoUploadListener uploadListener = uploadTasks.get(video.getVideo_id());
        if (uploadListener != null) {
            uploadListener.setStopped(true);
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                waitForService();
                ossService.stopUploadVideo(video.getVideo_id());
            }
        });
    }


    /**
     * Each video gets its own posted stop, and they run in list order.
     */
    public void pauseUploads(List<LocalVideo> selVideos) {
        for (LocalVideo selVideo : selVideos) {
            pauseUpload(selVideo);
        }
    }

    /**
     * Android calls these on the main thread; clearing ossService on disconnect makes the next
     * posted call wait and bind again.
     */
    private class UploadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (AliOssUploadService.LocalBinder) service;
            ossService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ossService = null;
        }
    }

    public void addObserver(UploadObserver uploadObserver) {
        // No duplicate check: an observer added twice gets every event twice.
        observers.add(uploadObserver);
    }

    public void removeObserver(UploadObserver uploadObserver) {
        // ArrayList.remove drops only the first match, so an observer added twice stays registered
        // once.
        if (observers.contains(uploadObserver)) {
            observers.remove(uploadObserver);
        }
    }

    public interface UploadObserver {
        void onError(int errorCode, String errorMsg);

        void onProgress(String key, double percent);

        void onComplete(String key, ResumableUploadRequest request, ResumableUploadResult result);
    }

    /**
     * Wraps the caller's listener for one video; the service may call it from any thread, and each
     * event is re-posted to mainHandler before touching the video.
     */
    private class LocalVideoUploadListener implements AliOssUploadService.UploadListener {
        private LocalVideo video;
        private AliOssUploadService.UploadListener listener;
        private boolean stopped = false;
        /**
         * Starting at 0 makes the first progress event always pass the one-second throttle.
         */
        private long lastUpdateTime = 0l;

        public LocalVideoUploadListener(LocalVideo video, AliOssUploadService.UploadListener listener) {
            this.video = video;
            this.listener = listener;
        }

        public boolean isStopped() {
            return stopped;
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void onUploadSuccess(final String key, final ResumableUploadRequest request, final ResumableUploadResult result) {
            LogUtils.info(TAG, "upLoadComplete key = " + key);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    video.setVideo_status(6);
                    video.setUploadProgress(100);
                    video.update();
                    listener.onUploadSuccess(key, request, result);
                    for (UploadObserver observer : observers) {
                        observer.onComplete(key, request, result);
                    }
                }
            });
        }

        @Override
        public void onUploadProgress(final String key, final double percent) {
            // Example: after a post at 5000 ms, events at 5400 and 5999 ms are dropped and one at
            // 6000 ms is posted; dropped events are not replayed.
            long currentTime = System.currentTimeMillis();
            // Throttle progress updates to at most one per second
            if (currentTime - lastUpdateTime >= 1000) {
                lastUpdateTime = currentTime;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.info(TAG, "run key = " + key + " percent = " + percent + " mIsStop = " + stopped);
                        if (!stopped) {
                            // percent is scaled by 100 and truncated: 0.375 gives 37.
                            video.setUploadProgress((int) (percent * 100));
                            video.setVideo_status(4);
                            video.update();
                            listener.onUploadProgress(key, percent);
                        }
                        // Observers get progress even after a pause, unlike the caller's listener.
                        for (UploadObserver observer : observers) {
                            observer.onProgress(key, percent);
                        }
                    }
                });
            }
        }

        @Override
        public void onUploadError(final int errorCode, final String errorMsg) {
            LogUtils.info(TAG, "upLoadError errorCode = " + errorCode + " errorMsg = " + errorMsg);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == 1) {
                        video.setVideo_status(5);
                        video.update();
                    } else if (errorCode == 2) {
                        video.setVideo_status(1);
                        video.setUploadProgress(0);
                        video.update();
                    } else if (errorCode == 4) {
                        ToastUtil.showToast(context, "服务器异常，请重试！", Toast.LENGTH_SHORT);
                        video.setVideo_status(7);
                        video.setUploadProgress(0);
                        video.update();
                    } else if (errorCode == 5) {
                        video.setVideo_status(5);
                        video.update();
                    } else if (errorCode == 1061
                        || errorCode == 10611){
                        // already uploaded elsewhere, treat as complete
                        video.setVideo_status(6);
                        video.setUploadProgress(100);
                        video.update();
                    } else {
                        video.setVideo_status(7);
                        video.setUploadProgress(0);
                        video.update();
                    }
                    // Every branch ends here: the caller's listener first, then each observer, all
                    // on the main thread.
                    listener.onUploadError(errorCode, errorMsg);
                    for (UploadObserver observer : observers) {
                        observer.onError(errorCode, errorMsg);
                    }
                }
            });
        }
    }
}
