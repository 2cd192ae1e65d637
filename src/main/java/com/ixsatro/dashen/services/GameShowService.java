/*
 * Runs as a started Android service that does background work on request. Each start intent is
 * queued, and a single worker thread takes the intents one at a time, passing either one int
 * command or an array of commands to handler methods. Handlers call the shared ApiClient, then
 * write results to preferences or local tables, clear and refill the home-module tables, upload a
 * zip of collected log files, or send a network report. Every toast except the network-feedback
 * one is posted through a handler on the main looper. Static helpers build the start intents, and
 * onDestroy clears the queue and interrupts the worker.
 */
package com.ixsatro.dashen.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CommentaryListResult;
import com.ixsatro.common.http.rs.ConfigResult;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.http.rs.GetLiveActivityResult;
import com.ixsatro.common.http.rs.HotGameRecommendResult;
import com.ixsatro.common.http.rs.OriginalCommentListResult;
import com.ixsatro.common.http.rs.RecommendActResult;
import com.ixsatro.common.http.rs.RecommendVideoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.SwitchResultList;
import com.ixsatro.common.http.rs.WelcomeInfoResult;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.Config;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.GetLiveActivity;
import com.ixsatro.common.model.MainData;
import com.ixsatro.common.model.ModuleSwitch;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.model.WelcomeInfo;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.ErrorLogUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.tools.rec.SdCardVideoObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * onBind returns null, so the service can only be started, never bound. The queue and worker
 * thread live from onCreate until onDestroy.
 */
public class GameShowService extends Service {

    /** Told how the home modules (recommended videos, commentaries, activity, games) load. */
    public interface LoadListener {
        void onLoadMore();

        void onLoadFailed();

        void onLoadFinished();
    }

    /**
     * Set in onCreate and used for every network call, including the gift manager's. Each callback
     * casts the Object it receives to the result type of its own request.
     */
    private ApiClient httpApi;
    private static final String LIVE_STREAM = "LIVE_STREAM";

    /**
     * These extra keys are written by startDeviceReport and read back by reportDevice, so each key
     * string must match on both sides exactly as spelled.
     */
    private static final String ANCHOR_HOUSE_ID_EXTRA = "anchorHouseId";
    private static final String OWNER_ID_EXTRA = "owerId";
    private static final String DEVICE_ID_EXTRA = "deviceId";
    private IntentLoopThread loopThread;
    /**
     * Unbounded queue that onStartCommand fills and loopThread drains. offer never blocks, so a
     * start call returns at once even while a slow command such as the log upload is running.
     */
    private LinkedBlockingQueue<Intent> intentQueue;

    public static final String ANCHOR_TEL_KEY = "anchor_tel";
    public static final String QQ_KEY = "qq";
    public static final String PEIWAN_QQ_KEY = "peiwan_qq";
    public static final String COMMAND_KEY = "command";
    /**
     * An intent that carries this int array goes to dispatchCommands, and any COMMAND_KEY on the
     * same intent is then ignored. Without it, the single COMMAND_KEY int is used.
     */
    public static final String COMMANDS_KEY = "commands";
    /**
     * Has two roles: it is a command code in dispatchCommand and the message what that shows the
     * upload-success toast in messageHandler. The two switches are separate.
     */
    public static final int MSG_UPLOAD_ERR_FILE = 207;

    public static final int COMMAND_WELCOME = 114;
    /**
     * Also has two roles: it is a command code for fetching switches and the message what for the
     * short toast that carries the server's error text.
     */
    public static final int MSG_SWITCH_ERROR = 221;
    public static final int COMMAND_CONFIG = 222;
    public static final int COMMAND_REFRESH_USER = 223;
    public static final int COMMAND_DEVICE_REPORT = 239;
    public static final int COMMAND_NETWORK_FEEDBACK = 400;

    /**
     * Used only as a messageHandler code. It equals the getIntExtra default, so it can never
     * select a command.
     */
    public static final int MSG_SHOW_TOAST = 0;

    /**
     * 首页推荐视频
     */
    public static final int RECOMMEND_VIDEO_TYPE = 100;
    /**
     * 首页推荐直播
     */
    public static final int RECOMMEND_COMMENTARY_TYPE = 101;
    /**
     * 首页宣传活动
     */
    public static final int RECOMMEND_ACT_TYPE = 102;
    /**
     * 首页推荐游戏
     */
    public static final int RECOMMEND_GAME_TYPE = 104;

    public static final int RECOMMEND_TYPE_103 = 103;

    public static final int GIFT_COMMAND = 105;
    /**
     * 首页推荐吐槽
     */
    public static final int ORIGINAL_COMMENT_TYPE = 106;

    public static final int LIVE_ACTIVITY_COMMAND = 107;

    public static final int RECOMMEND_TYPE_108 = 108;

    public static final int RECOMMEND_TYPE_109 = 109;

    public static final String ERROR_LOG_DIR = "/sdcard/ixsatro/.error/";
    public static final String SDCARD_APP_DIR = "/sdcard/ixsatro/";
    public static final String ERROR_ZIP_SUFFIX = "_error.zip";

    /**
     * Handles one intent at a time, so dispatch runs in arrival order and a slow command delays
     * every intent behind it.
     */
    class IntentLoopThread extends Thread {
        @Override
        public void run() {
            while (true) {
                Intent intent = null;
                try {
                    // Blocks until an intent arrives. An interrupt from onDestroy ends the wait
                    // here.
                    intent = intentQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.stackTraceOf(e));
                    // interrupted by onDestroy: stop the loop
                    return;
                }
                if (intent != null) {

                    // An intent that carries the array takes precedence over a single command key.
                    if (intent.hasExtra(COMMANDS_KEY)) {
                        dispatchCommands(intent);
                    } else {
                        dispatchCommand(intent);
                    }
                } else
                    LogUtils.logWarning("intent is null!");
            }
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.httpApi = ApiClient.getInstance(this
                .getApplicationContext());

        // Created in onCreate, which the framework calls before any onStartCommand, so intents
        // queued later always have a consumer.
        this.intentQueue = new LinkedBlockingQueue<Intent>();
        this.loopThread = new IntentLoopThread();
        this.loopThread.setName("GameShowService-->loopThread");
        this.loopThread.start();
    }

    private void startRecWatching() {
        SdCardVideoObserver.getInstance(getApplicationContext())
                .startWatching();
    }

    private void stopRecWatching() {
        SdCardVideoObserver.getInstance(getApplicationContext())
                .stopWatching();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only queues the intent. All the work runs on loopThread, which keeps this main-thread
        // callback short.
        if (intentQueue != null && intent != null) {
            this.intentQueue.offer(intent);
        }

        // If the process is killed, the system does not recreate the service to redeliver intents,
        // so queued commands that were not yet handled are lost.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The queue is cleared before the interrupt so that pending intents are dropped rather
        // than run. If the worker is in the middle of a dispatch, its interrupt status stays set
        // and its next take() throws, which ends the loop.
        if (intentQueue != null)
            intentQueue.clear();

        if (this.loopThread != null)
            this.loopThread.interrupt();
        httpApi.setContextTag(this);
        // Stops the SD-card video observer's watching when the service goes away.
        stopRecWatching();
    }

    public void dispatchCommand(Intent intent) {
        if (intent == null) return;

        // A missing extra yields 0, which matches no case, so the intent is ignored.
        // COMMAND_CONFIG, GIFT_COMMAND and LIVE_ACTIVITY_COMMAND are only handled through the
        // COMMANDS_KEY array; COMMAND_WELCOME, MSG_SWITCH_ERROR and COMMAND_REFRESH_USER work both ways.
        int cmd = intent.getIntExtra(COMMAND_KEY, 0);
        switch (cmd) {
            case MSG_UPLOAD_ERR_FILE:
                uploadErrorLogs();
                break;
            case COMMAND_WELCOME:
                fetchWelcomeInfo();
                break;
            case COMMAND_DEVICE_REPORT:
                reportDevice(intent);
                break;
            case MSG_SWITCH_ERROR:
                fetchModuleSwitches();
                break;
            case COMMAND_NETWORK_FEEDBACK:
                reportNetworkInfo(intent);
                break;
            case COMMAND_REFRESH_USER:
                refreshUserInfo();
                break;
        }
    }

    /**
     * Runs each code in array order. For example, {114, 222} fetches welcome info and then config.
     * Unknown codes are skipped and a repeated code runs again. Config, gift and live-activity
     * loading can only be reached through this path.
     */
    public void dispatchCommands(Intent intent) {
        if (intent == null) return;

        int[] cmds = intent.getIntArrayExtra(COMMANDS_KEY);
        for (int i = 0; i < cmds.length; i++) {
            switch (cmds[i]) {
                case COMMAND_WELCOME:
                    fetchWelcomeInfo();
                    break;
                case COMMAND_CONFIG:
                    fetchConfig();
                    break;
                case MSG_SWITCH_ERROR:
                    fetchModuleSwitches();
                    break;
                case COMMAND_REFRESH_USER:
                    refreshUserInfo();
                    break;
                case GIFT_COMMAND:
                    // Each gift command creates a new GiftManager and gives it the shared client
                    // before loadGifts runs.
                    GiftManager giftManager = new GiftManager(this);
                    giftManager.setApiClient(httpApi);
                    giftManager.loadGifts();
                    break;
                case LIVE_ACTIVITY_COMMAND:
                    fetchLiveActivity();
                    break;
            }
        }
    }

    private void fetchLiveActivity() {
        httpApi.getLiveActivity(new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((GetLiveActivityResult) result);
            }

            public void handleResult(GetLiveActivityResult result) {
                // On success, the activity name and URL are stored together in AppPreferences.
                if (result.isSuccess()) {
                    GetLiveActivity ga = result.getResult_data();
                    String url = ga.getActivity_url();
                    String name = ga.getActivity_name();
                    AppPreferences.saveLiveActivityUrl(getApplicationContext(),
                            name, url);
                } else {
                    // On failure, both values are saved as null, so an earlier activity link is
                    // not kept.
                    AppPreferences.saveLiveActivityUrl(getApplicationContext(), null, null);
                }
            }

        });
    }

    /**
     * The uid comes from the user that UserController loads, is formatted by FormatUtil and looked
     * up by nick. The answer updates the application's current user in place, not the loaded one.
     */
    private void refreshUserInfo() {
        UserController uc = UserController.getInstance(this);
        User u = uc.loadUser();
        if (u != null) {
            int uid = u.getUid();
            // Only an existing user with a non-zero uid is refreshed.
            if (uid != 0) {
                httpApi.getUserByNick(FormatUtil.formatUid(String.valueOf(uid)), new Callback() {
                    @Override
                    public void onCallback(Object result) {
                        handleResult((DefaultUserResult) result);
                    }

                    public void handleResult(DefaultUserResult result) {
                        if (result.isSuccess()) {
                            GameShowApp app = (GameShowApp) getApplication();
                            User cu = app.getCurrentUser();
                            User nu = result.getDefaultUser().getUser_info();
                            // When there is no current user, the fetched data is discarded.
                            if (cu != null) {
                                cu.update(nu);
                            }
                        }
                    }

                });
            }
        }
    }

    /**
     * Gathers the error-log folder, the .log files in two player directories and two fixed-name
     * files at the root of external storage. It zips them under SDCARD_APP_DIR and uploads the zip
     * for the current user. Missing sources are skipped or only logged.
     */
    public void uploadErrorLogs() {
        List<File> files = new ArrayList<File>();
        boolean flag = ErrorLogUtils.hasErrorLogs();
        if (flag) {
            // Runs before the folder is added, so the zip holds whatever this call leaves in the
            // error folder.
            ErrorLogUtils.deleteErrorLogsBefore(0);
            files.add(new File(this.ERROR_LOG_DIR));
        }
        // Both directories come from SdCardVideoObserver. collectLogFiles adds only the .log files
        // directly inside them.
        File ninelog = new File(SdCardVideoObserver.getVideoDefaultPath() + "/log/");
        File logfiles = new File(SdCardVideoObserver.getPlayerPath(getApplicationContext()));
        String date = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss");
        // The name is the current time in the form yyyy-MM-dd_HHmmss followed by ERROR_ZIP_SUFFIX,
        // so each upload gets its own file.
        String zipname = date + ERROR_ZIP_SUFFIX;
        collectLogFiles(files, ninelog);
        collectLogFiles(files, logfiles);
        // 收集路由log
        File logLuyou = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/youshixiuluyou.log");
        if (logLuyou.exists()) {
            files.add(logLuyou);
        } else {
            LogUtils.logInfo("luyouLog is not existed!");
        }

        // 收集抓包log
        logLuyou = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/youshixiuluyoucap.log");
        if (logLuyou.exists()) {
            files.add(logLuyou);
        } else {
            LogUtils.logInfo("luyoucapLog is not existed!");
        }
        // The count includes the error folder as a single entry when it was added.
        LogUtils.logInfo("test", "files? = " + files.size());
        final File zip = ErrorLogUtils.zipFiles(SDCARD_APP_DIR + zipname, files);
        // No upload happens when zipFiles returns null or the file was not written.
        if (zip != null && zip.exists()) {
            GameShowApp app = GameShowApp.getInstance();
            User u = app.getCurrentUser();
            httpApi.uploadErrorLog(u, zip, new Callback() {
                @Override
                public void onCallback(Object result) {
                    handleResult((SimpleResult) result);
                }

                public void handleResult(SimpleResult result) {
                    if (result.isSuccess()) {
                        // The success toast goes through the main-looper handler, not directly
                        // from the callback.
                        messageHandler.sendEmptyMessage(MSG_UPLOAD_ERR_FILE);
                    }
                    // Cleanup happens whether or not the upload succeeded. The zip is deleted and
                    // the whole error-log folder is removed.
                    if (zip != null && zip.exists()) zip.delete();
                    ErrorLogUtils
                            .deleteDirectory(GameShowService.ERROR_LOG_DIR);
                }
            });
        }
    }

    /**
     * Bound to the main looper, so toasts run on the main thread no matter which thread posts. For
     * MSG_SHOW_TOAST and MSG_SWITCH_ERROR, msg.obj must be a String.
     */
    private Handler messageHandler = new Handler(Looper
            .getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_ERR_FILE:
                    ToastUtil.showToast(getApplicationContext(), getString(com.ixsatro.gameshow.R.string.str_upload_err_file), Toast.LENGTH_SHORT);
                    break;
                case MSG_SHOW_TOAST:
                    String hint = (String) msg.obj;
                    ToastUtil.showToast(getApplicationContext(), hint, Toast.LENGTH_LONG);
                    break;
                case MSG_SWITCH_ERROR:
                    ToastUtil.showToast(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT);
                    break;
            }
        }

        ;
    };

    private void collectLogFiles(List<File> files, File file) {
        // File.listFiles returns null when the path is missing or is not a directory, which the
        // null check below covers. Only direct children are listed.
        File[] pns = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The length check rejects a file named just ".log", while "a.log" is accepted.
                return filename.endsWith(".log") && filename.length() > 4;
            }
        });
        if (pns != null) {
            for (int i = 0; i < pns.length; i++) {
                files.add(pns[i]);
            }
        }

    }

    public void fetchWelcomeInfo() {
        httpApi.getWelcomeInfo(new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((WelcomeInfoResult) result);
            }

            public void handleResult(WelcomeInfoResult result) {
                // Anything other than a successful result with a run image leaves the stored URL
                // and image untouched.
                if (result.isSuccess()) {
                    WelcomeInfo info = result.getResult_data();
                    if (info != null && info.getRun_img() != null) {
                        // The URL is saved before the image loads, so it is stored even if the
                        // image download later fails.
                        PrefUtils.putString(getApplicationContext(), "welcome_url", info.getUrl());
                        // The screen size in pixels becomes the requested image size. On a
                        // 1080x1920 display, Glide is asked for a 1080x1920 resource.
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        Glide.with(GameShowService.this)
                                .load(info.getRun_img()).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide continue its normal handling. On an
                                // error nothing is written here.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                try {
                                    // The image is written as "welcome" in the app's private files
                                    // directory. A failed conversion or write is only logged.
                                    ImageUtils.saveBitmap(getFilesDir(), "welcome", ImageUtils.drawableToBitmap(resource));
                                } catch (Exception e) {
                                    LogUtils.logError(e.getMessage());
                                }
                                return false;
                            }
                        }).into(width, height);
                    }
                }
            }

        });
    }

    public void fetchModuleSwitches() {

        httpApi.getAllSwitches(new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((SwitchResultList) result);
            }

            // On success each switch is written to preferences. On failure the server's message is
            // shown as a short toast.
            public void handleResult(SwitchResultList result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        // The double cast is an unchecked conversion of the result list to
                        // ModuleSwitch elements.
                        List<ModuleSwitch> ms = (List<ModuleSwitch>) (List) result.getResult_data();
                        for (ModuleSwitch m : ms) {
                            // Each module gets its own key. For example, module 3 with on=1 is
                            // stored as "module_switch_3" = 1.
                            PrefUtils.putValue(GameShowService.this, "module_switch_" + m.getModule(), m.getOn());
                            // Module 1 is also mirrored under "hot_game_module_switch".
                            if (m.getModule() == 1) {
                                PrefUtils.putValue(GameShowService.this, "hot_game_module_switch", m.getOn());
                            }
                        }
                    }
                } else {
                    Message message = new Message();
                    message.what = MSG_SWITCH_ERROR;
                    message.obj = result
                            .getMsg(GameShowService.this);
                    messageHandler.sendMessage(message);
                }
            }
        });
    }

    public void fetchConfig() {
        // Only a successful result overwrites the three stored contact strings. On failure the
        // earlier values stay and an error is logged.
        httpApi.getConfig(1, new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((ConfigResult) result);
            }

            public void handleResult(ConfigResult result) {
                if (result.isSuccess()) {
                    Config config = result.getResult_data();
                    // Stored under the public keys so other code can read them through PrefUtils
                    // with the same names.
                    PrefUtils.putString(GameShowService.this, ANCHOR_TEL_KEY, config.getAnchor_tel());
                    PrefUtils.putString(GameShowService.this, QQ_KEY, config.getQq());
                    PrefUtils.putString(GameShowService.this, PEIWAN_QQ_KEY, config.getPeiwan_qq());

                } else {
                    LogUtils.logError("get Config failed");
                }
            }
        });

    }


    // 刷新轮播推荐视频
    public void fetchRecommendVideos() {

        // fetchCommentaries and fetchHotGames follow the same steps. A MainData entry for the
        // module type is saved first, whether or not the request succeeded. On success the table
        // is emptied, refilled in server order and the listener is told.
        httpApi.getRecommendVideos(new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((RecommendVideoResult) result);
            }

            public void handleResult(RecommendVideoResult result) {
                MainData.save(new MainData(RECOMMEND_VIDEO_TYPE, true));
                if (result.isSuccess()) {
                    // The old rows are deleted only on success. An empty success leaves the table
                    // empty, and a failure keeps the previous rows.
                    Video.deleteAll(Video.class);
                    if (!result.isEmpty()) {
                        ArrayList<Video> videos = (ArrayList) result
                                .getResult_data();
                        // The index keeps server order. Three videos get order_index 0, 1 and 2.
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setOrder_index(i);
                        }
                        Video.saveInTx(videos);
                    }
                } else {
                    LogUtils.logError("getRecommendVideo（Slide） failed.");
                }
                notifyHomeLoad(result.isSuccess());

            }
        });

    }

    /** Tells the app's load listener (the old home tab, while shown) how a home module loaded. */
    private void notifyHomeLoad(boolean success) {
        // The listener is read from the application on every call and can be null when none is
        // registered.
        LoadListener listener = ((GameShowApp) getApplication()).getLoadListener();
        if (listener != null) {
            if (success) {
                listener.onLoadFinished();
            } else {
                listener.onLoadFailed();
            }
        }
    }

    public void fetchCommentaries() {

        // The same steps as fetchRecommendVideos, applied to the Commentray table.
        httpApi.getCommentaryUserRecommend(1, 2, new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((CommentaryListResult) result);
            }

            public void handleResult(CommentaryListResult result) {
                MainData.save(new MainData(RECOMMEND_COMMENTARY_TYPE, true));
                if (result.isSuccess()) {
                    Commentray.deleteAll(Commentray.class);
                    if (!result.isEmpty()) {
                        ArrayList<Commentray> commentraies = (ArrayList) result
                                .getResult_data();
                        for (int i = 0; i < commentraies.size(); i++) {
                            commentraies.get(i).setOrder_index(i);
                        }
                        Commentray.saveInTx(commentraies);
                    }
                } else {
                    LogUtils.logError("get Recommend Commentray failed");
                }
                notifyHomeLoad(result.isSuccess());

            }
        });
    }

    public void fetchRecommendActs() {

        httpApi.getRecommendActivity(new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((RecommendActResult) result);
            }

            public void handleResult(RecommendActResult result) {
                // The result is a single object, not a list. A success with a null object leaves
                // the table empty after the delete.
                MainData.save(new MainData(RECOMMEND_ACT_TYPE, true));
                if (result.isSuccess()) {
                    RecommendAct.deleteAll(RecommendAct.class);
                    RecommendAct recommendAct = result.getResult_data();
                    if (recommendAct != null) {
                        recommendAct.save();
                    }
                } else {
                    LogUtils.logError("get Recommend Act failed");
                }
                notifyHomeLoad(result.isSuccess());

            }
        });

    }

    public void fetchHotGames() {

        // The same steps as fetchRecommendVideos, applied to the Game table. On failure it also
        // shows the server's message as a long toast.
        httpApi.getRecommendGames(new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((HotGameRecommendResult) result);
            }

            public void handleResult(HotGameRecommendResult result) {
                MainData.save(new MainData(RECOMMEND_GAME_TYPE, true));
                if (result.isSuccess()) {
                    Game.deleteAll(Game.class);
                    if (!result.isEmpty()) {

                        ArrayList<Game> games = (ArrayList) result
                                .getResult_data();
                        for (int i = 0; i < games.size(); i++) {
                            games.get(i).setOrder_index(i);
                        }
                        Game.saveInTx(games);

                    }
                } else {
                    LogUtils.logError("get Recommend Game failed");
                    Message message = new Message();
                    message.what = MSG_SHOW_TOAST;
                    message.obj = result
                            .getMsg(GameShowService.this);
                    messageHandler.sendMessage(message);
                }
                notifyHomeLoad(result.isSuccess());

            }
        });

    }


    /**
     * 获取吐槽
     */
    public void fetchOriginalComments() {
        // Saves the MainData entry and replaces the table like the other home fetchers. It sets no
        // order index and does not notify the load listener.
        httpApi.getOriginalComments(new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((OriginalCommentListResult) result);
            }

            public void handleResult(OriginalCommentListResult result) {
                MainData.save(new MainData(ORIGINAL_COMMENT_TYPE, true));
                if (result.isSuccess()) {
                    OriginalComment.deleteAll(OriginalComment.class);
                    if (!result.isEmpty()) {

                        OriginalComment
                                .saveInTx((Collection) result
                                        .getResult_data());
                    }
                } else {
                    LogUtils.logError("get getOriginalComment failed");
                }

            }
        });
    }

    private void reportNetworkInfo(final Intent intent) {
        // The node IP and anchor id are read before the task starts and captured as finals for use
        // in sendFeedback.
        final String node = intent.getStringExtra("NODE_IP");
        final int anchorId = intent.getIntExtra("ANCHOR_ID", 0);
        // doInBackground runs the blocking HTTP read off the calling thread. Its string is then
        // handed to onPostExecute.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                InputStreamReader isr = null;
                BufferedReader br = null;
                InputStream is = null;
                String clientIp = "";
                try {
                    // The whole response body of this fixed page becomes CLIENT_IP. No address is
                    // parsed out of it.
                    String path = "http://1212.ip138.com/ic.asp";
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    int respCode = conn.getResponseCode();
                    // Any response other than 200 leaves clientIp as the empty string.
                    if (respCode == 200) {
                        is = conn.getInputStream();
                        // The body is decoded as gb2312, and each line is kept with a trailing
                        // newline.
                        isr = new InputStreamReader(is, "gb2312");
                        br = new BufferedReader(isr);
                        StringBuilder sb = new StringBuilder();
                        String temp = null;
                        while ((temp = br.readLine()) != null) {
                            sb.append(temp + "\n");
                        }
                        clientIp = sb.toString();
                    }
                } catch (MalformedURLException e) {
                } catch (IOException e) {
                } finally {
                    // Streams are closed in the reverse order of opening. Errors from each close
                    // are ignored.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                        }
                    }
                    if (isr != null) {
                        try {
                            isr.close();
                        } catch (IOException e) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return clientIp;
            }

            @Override
            protected void onPostExecute(String clientIp) {
                sendFeedback(clientIp);
            }

            /**
             * 反馈信息
             *
             * @param clientIp
             */
            protected void sendFeedback(String clientIp) {
                GameShowApp myApplication = (GameShowApp) getApplication();
                User user = myApplication.getCurrentUser();
                // With no current user, the report is sent with uid 0 and an empty nick.
                int uid = user == null ? 0 : user.getUid();
                // Local DNS servers are read by reflection first, with a command-based lookup as
                // the fallback.
                InetAddress[] localDns = AndroidDnsServer.getByReflection();
                if (localDns == null)
                    localDns = AndroidDnsServer.getByCommand();

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("LOCAL_DNS", localDns);
                params.put("NODE_IP", node);
                params.put("USER_ID", uid);
                params.put("USER_NICK", user != null ? user.getNick() : "");
                // Html.fromHtml turns the fetched page into plain text, so the report carries text
                // rather than tags.
                params.put("CLIENT_IP", clientIp != null ? Html.fromHtml(
                        clientIp).toString() : clientIp);
                // Gson turns the parameter map into JSON, which is appended to a fixed prefix to
                // form the report message.
                String msg = "网络反馈：" + new Gson().toJson(params);
                httpApi.addReport(uid, 6, anchorId, 7, msg, new Callback() {
                    @Override
                    public void onCallback(Object result) {
                        handleResult((SimpleResult) result);
                    }

                    public void handleResult(SimpleResult result) {
                        // The toast is shown directly from this callback, not through
                        // messageHandler.
                        ToastUtil.showToast(getApplicationContext(), result.isSuccess() ? "反馈成功！" : "反馈失败！", Toast.LENGTH_SHORT);
                    }
                });
            }
        }.execute();

    }

    private void reportDevice(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing house id defaults to -1, which skips the call. House id 0 is still reported.
        int houseId = intent.getIntExtra(ANCHOR_HOUSE_ID_EXTRA, -1);
        if (houseId >= 0) {
            // The owner id defaults to 0, and deviceId is passed on even when it is null. The
            // server's answer is ignored.
            int owerId = intent.getIntExtra(OWNER_ID_EXTRA, 0);
            String deviceId = intent.getStringExtra(DEVICE_ID_EXTRA);
            httpApi.leaveAnchorHouse(houseId, owerId, deviceId, new Callback() {
                @Override
                public void onCallback(Object result) {
                    handleResult((SimpleResult) result);
                }

                public void handleResult(SimpleResult result) {
                }
            });
        }
    }

    /**
     * Packs the ids under the same extra keys that reportDevice reads. The work then runs on the
     * service's worker thread.
     */
    public static void startDeviceReport(Context context, int houseId,
                                         int owerId,
                                         String deviceId) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(ANCHOR_HOUSE_ID_EXTRA, houseId);
        intent.putExtra(OWNER_ID_EXTRA, owerId);
        intent.putExtra(DEVICE_ID_EXTRA, deviceId);
        intent.putExtra(COMMAND_KEY, COMMAND_DEVICE_REPORT);
        context.startService(intent);
    }

    /**
     * Asks the service to refresh the current user's data in the background.
     */
    public static void startRefreshUser(Context context) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(COMMAND_KEY, COMMAND_REFRESH_USER);
        context.startService(intent);
    }

    /**
     * 回报网络信息
     *
     * @param context
     */
    public static void startNetworkFeedback(Context context, String node,
                                            int anchorId) {
        // The extra names "NODE_IP" and "ANCHOR_ID" must match the ones reportNetworkInfo reads.
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra("NODE_IP", node);
        intent.putExtra("ANCHOR_ID", anchorId);
        intent.putExtra(COMMAND_KEY, COMMAND_NETWORK_FEEDBACK);
        context.startService(intent);
    }

}
