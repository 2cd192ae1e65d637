/*
 * Runs app background jobs on one worker thread, auto-logs-in the stored user when created, and
 * reacts to download-complete broadcasts. The static helpers put an int under COMMAND and call
 * startService. onStartCommand queues each intent in IntentQueue, and LoopThead takes them one at
 * a time and sends them to switchCammand or switchCammands. Those methods call the shared Request
 * instance, whose callbacks update stored models or preferences, or post to mainHandler so toasts
 * show on the main thread. onCreate must build the queue before starting the thread, and onDestroy
 * clears the queue and interrupts the thread.
 */
package com.bramelor.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.DefaultUserResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.bramelor.common.http.rs.UserGameInfoResult;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.common.http.rs.WelcomeInfoResult;
import com.bramelor.common.tools.SDCardFileObserver;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.utils.DateUtil;
import com.bramelor.common.utils.FileUtil;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.zaldato.common.utils.FileUtils;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.zaldato.common.utils.PreferencesUtils;
import com.bramelor.model.WelcomeInfo;
import com.bramelor.utils.DownloadUtils;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class GameShowService extends Service {

    /**
     * Only consumer of IntentQueue; it is started in onCreate and stopped by the interrupt in
     * onDestroy.
     */
    private LoopThead loopThread;
    /**
     * Shared Request instance; onDestroy calls cancel(this) on it, so requests issued for this
     * service are cancelled with it.
     */
    private Request mRequest;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service: callers reach it through intents built
        // by the static helpers, never by binding.
        return null;
    }

    /**
     * MESSAGE is a mainHandler code whose obj must be a String. SAVE_USER_ERROR_FILE_LOG is both a
     * queued command and the mainHandler code for the upload-success toast.
     */
    public static final int MESSAGE = 0x00;
    public static final int SAVE_USER_ERROR_FILE_LOG = 0xcf;
    /**
     * COMMAND carries one int command, while COMMANDS carries an int array; the loop checks
     * COMMANDS first.
     */
    public static final String COMMAND = "command";
    public static final int GET_RUN_IMAGE = 0x72;
    public static final int LOAD_USER_INFO = 0xdf;
    public static final int GET_USER_GAME_INFO = 0xe6;
    /**
     * Root directory for the error zip and for the .error/ folder that uploadErrorFile packs and
     * later removes.
     */
    public static final String IXSATRO_PATH = "/sdcard/bramelor/";
    public static final String ZIP_FILE_ENDS = "_error.zip";
    public static final String COMMANDS = "commands";

    @Override
    public void onCreate() {
        super.onCreate();
        mRequest = Request.getInstance(getApplicationContext());
        // The queue must exist before the thread starts, because run() calls take() on it straight
        // away.
        IntentQueue = new LinkedBlockingQueue<>();
        loopThread = new LoopThead();
        loopThread.setName("GameShowService-->loopThread");
        loopThread.start();

        // Paired with unRegisterReceiver in onDestroy.
        DownloadUtils.registerReceiver(this, mDownloadReceiver);

        KillUser storedUser = ((GameShowApp) getApplication()).getKillUser();

        // A missing stored user gives a null openid, so it falls into the else branch.
        String openid = storedUser != null ? storedUser.getOpenid() : null;

        // An openid login sends a new user carrying only type and openid, with empty username and
        // password. Otherwise a stored user with uid above 0 is sent unchanged, and with neither
        // there is no login. Both paths share userLoginCallback.
        if (!TextUtils.isEmpty(openid)) {
            KillUser user = new KillUser();
            user.setUsername("");
            user.setUserpwd("");
            user.setType(storedUser.getType());
            user.setOpenid(openid);
            mRequest.login(user, userLoginCallback);
        } else {
            if (storedUser != null && storedUser.getUid() > 0) {
                mRequest.login(storedUser, userLoginCallback);
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped. offer on this unbounded queue never blocks the main thread.
        // START_NOT_STICKY means a killed service is not recreated just to get a null intent.
        if (IntentQueue != null && intent != null)
            IntentQueue.offer(intent);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownloadReceiver != null) {
            DownloadUtils.unRegisterReceiver(this, mDownloadReceiver);
        }


        // Clearing drops commands not yet taken. The interrupt makes take() throw, which ends
        // run(); a command already executing is not stopped.
        if (IntentQueue != null)
            IntentQueue.clear();
        if (loopThread != null)
            loopThread.interrupt();
        mRequest.cancel(this);
    }

    /**
     * Unbounded FIFO: onStartCommand adds on the main thread and LoopThead removes on its own
     * thread, so commands run in arrival order.
     */
    private LinkedBlockingQueue<Intent> IntentQueue;

    /**
     * Every command method runs on this thread rather than the main thread; only mainHandler posts
     * back to the main thread.
     */
    class LoopThead extends Thread {
        @Override
        public void run() {
            while (true) {
                Intent intent = null;
                try {
                    // Blocks until an intent is queued; an interrupt here is the only way out of
                    // the loop.
                    intent = IntentQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getStackTraceString(e));
                    return;
                }

                if (intent != null) {
                    // When COMMANDS is present, any COMMAND extra on the same intent is ignored
                    // because of the continue.
                    if (intent.hasExtra(COMMANDS)) {
                        switchCammands(intent);
                        continue;
                    }
                    switchCammand(intent);
                } else
                    LogUtils.w("intent is null!");
            }

        }
    }

    public void switchCammand(Intent intent) {
        if (intent != null) {
            // A missing extra reads as 0, which matches no case, so the intent does nothing.
            int cammand = intent.getIntExtra(COMMAND, 0);
            switch (cammand) {
                case GET_RUN_IMAGE:
                    loadWelcomeImage();
                    break;
                case LOAD_USER_INFO:
                    loadUserInfo();
                    break;
                case GET_USER_GAME_INFO:
                    getUserGameInfo();
                    break;
                case SAVE_USER_ERROR_FILE_LOG:
                    uploadErrorFile();
                default:
                    break;
            }
        }
    }

    public void switchCammands(Intent intent) {
        if (intent != null) {
            // Only GET_RUN_IMAGE is acted on here. For example, {GET_RUN_IMAGE, LOAD_USER_INFO}
            // loads the welcome image once and skips the second entry; a repeated GET_RUN_IMAGE
            // loads twice.
            int[] cammands = intent.getIntArrayExtra(COMMANDS);
            for (int i = 0; i < cammands.length; i++) {
                int cammand = cammands[i];
                switch (cammand) {
                    case GET_RUN_IMAGE:
                        loadWelcomeImage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void loadUserInfo() {
        Controller controller = Controller.getInstance(this);
        KillUser user = controller.getUser();
        // Skipped when there is no user or the id is 0. The id is turned into a string and then
        // parsed by StringUtils.toInt for the request.
        if (user != null && user.getId() != 0) {
            mRequest.loadDefaultUserInfo(StringUtils.toInt(user.getId().toString()), new ResultCallback<DefaultUserResult>() {
                @Override
                public void onCallback(DefaultUserResult welcomeInfoResult) {
                    if (welcomeInfoResult.isSuccess()) {
                        // Only a successful result overwrites the stored user with the returned
                        // user_info.
                        KillUser.update(welcomeInfoResult.getDefaultUser().getUser_info());
                    }
                }
            });
        }
    }

    private void getUserGameInfo() {
        Controller controller = Controller.getInstance(this);
        KillUser user = controller.getUser();

        // Uses the uid of the Controller's current user; a failed result leaves KillUserGameInfo
        // unchanged.
        mRequest.getUserGameInfo(user.getUid(), new ResultCallback<UserGameInfoResult>() {
            @Override
            public void onCallback(UserGameInfoResult result) {
                if (result.isSuccess()) {
                    KillUserGameInfo.update(result.getUserGameInfo());
                }
            }
        });
    }


    public void loadWelcomeImage() {
        //获取启动图片
        mRequest.loadWelcomeImage(new ResultCallback<WelcomeInfoResult>() {
            @Override
            public void onCallback(WelcomeInfoResult welcomeInfoResult) {
                if (welcomeInfoResult.isSuccess()) {
                    WelcomeInfo welcomeInfo = welcomeInfoResult.getResult_data();
                    // The preference is written only when run_img is non-null, although the value
                    // saved under "welcome_url" is getUrl().
                    if (welcomeInfo != null && welcomeInfo.getRun_img() != null) {
                        PreferencesUtils.putString(getApplicationContext(), "welcome_url", welcomeInfo.getUrl());
                    }
                }
            }
        });
    }


    /**
     * 更新玩家信息
     *
     * @param context
     */
    public static void refreshUserInfo(Context context) {
        // Example: refreshUserInfo(ctx) queues one intent with COMMAND = LOAD_USER_INFO, which
        // LoopThead later sends to loadUserInfo.
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(COMMAND, LOAD_USER_INFO);
        context.startService(intent);
    }

    /**
     * 获取游戏战绩
     *
     * @param context
     */
    public static void refreshUserGameInfo(Context context) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(COMMAND, GET_USER_GAME_INFO);
        context.startService(intent);
    }

    /**
     * 上传错误文件
     *
     * @param context
     */
    public static void updateErrorLog(Context context) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(COMMAND, SAVE_USER_ERROR_FILE_LOG);
        context.startService(intent);
    }

    public void uploadErrorFile() {
        // The list gets the .error/ directory only when checkErrorFiles reports files, after
        // filterErrorFiles(0). The log folder under the video default path is always added, so the
        // zip has one or two entries.
        List<File> files = new ArrayList<File>();
        if (FileUtils.checkErrorFiles()) {// 检查是否有error_files,有就打包
            FileUtils.filterErrorFiles(0);
            files.add(new File(IXSATRO_PATH + ".error/"));
        }
        String videoDefaultPath = SDCardFileObserver.getVideoDefaultPath(this.getApplicationContext());
        File errorNormalFiles = new File(videoDefaultPath + "/log/");
        // The zip name is the current time plus ZIP_FILE_ENDS, in the form
        // yyyy-MM-dd_HHmmss_error.zip, written directly under IXSATRO_PATH.
        String zipName = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss") + ZIP_FILE_ENDS;

        files.add(errorNormalFiles);
        LogUtils.d("test", "files? = " + files.size());
        // When zipFile returns null or a missing file, nothing is uploaded and nothing is deleted.
        final File zipFile = FileUtil.zipFile(IXSATRO_PATH + zipName, files);

        if (zipFile != null && zipFile.exists()) {
            KillUser user = GameShowApp.getInstance().getKillUser();
            // Whether the upload succeeds or fails, the zip and the .error/ folder are removed.
            // Only success posts to mainHandler, which shows the toast on the main thread.
            mRequest.sendErrorLogs(user, zipFile, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult sr) {
                    if (sr.isSuccess()) {
                        mainHandler.sendEmptyMessage(SAVE_USER_ERROR_FILE_LOG);
                    }
                    if (zipFile != null && zipFile.exists())
                        zipFile.delete();
                    FileUtils.removeFile(IXSATRO_PATH + ".error/");
                }
            });
        }
    }

    /**
     * Result code 1 only logs. Any other result that is not a network error deletes every stored
     * KillUser record and shows a toast. Network errors keep the stored user, so the next creation
     * can retry the login.
     */
    private ResultCallback<UserResult> userLoginCallback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult userResult) {
            int kcode = userResult.getResult_code();
            if (kcode == 1) {
                LogUtils.w("GameShowService", "*************登录成功***************");
            } else if (!userResult.isNetworkErr()) {
                KillUser.deleteAll(KillUser.class);
                String error = "账号或密码错误，请重新登录";
                // 1102 gets its own string resource; every other failure code shows the generic
                // message.
                if (kcode == 1102) {
                    ToastUtil.showToast(getApplicationContext(), R.string.code_1102, Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(getApplicationContext(), error, Toast.LENGTH_LONG);
                }
                LogUtils.i("GameShowService", "自动登录错误;错误码" + ":" + kcode);
            }
        }
    };

    /**
     * Bound to the main looper, so callbacks from any thread can show toasts through
     * sendEmptyMessage.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String text;
            switch (msg.what) {
                case SAVE_USER_ERROR_FILE_LOG:
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.str_upload_err_file), Toast.LENGTH_SHORT);
                    break;
                case MESSAGE:
                    text = (String) msg.obj;
                    ToastUtil.showToast(getApplicationContext(), text, Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * On a download-complete broadcast, looks up the status by id. Pending and failed show toasts;
     * success shows a toast and installs the APK at the queried path. Any other status does
     * nothing.
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A missing id extra reads as 0 and is passed to the status query as is.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                int status = DownloadUtils.queryDownloadStatus(GameShowService.this, downloadId);
                LogUtils.d("Download", "onReceive-->downloadId=" + downloadId + ",status=" + status);
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                        String string = "正在下载";
                        ToastUtil.showToast(getApplicationContext(), string, Toast.LENGTH_LONG);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // 下载完成，安装apk
                        LogUtils.d("Download", "download success");
                        String downSuccess = "下载完成";
                        ToastUtil.showToast(getApplicationContext(), downSuccess, Toast.LENGTH_LONG);
                        String path = DownloadUtils.queryDownloadPath(GameShowService.this, downloadId);
                        // An empty path is only logged; no install is attempted.
                        if (!TextUtils.isEmpty(path)) {
                            LogUtils.d("Download", "path = " + path);
                            AndroidUtils.installApk(GameShowService.this, path);
                        } else {
                            LogUtils.d("Download", "download path is error");
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        String downFail = "下载失败";
                        ToastUtil.showToast(getApplicationContext(), downFail, Toast.LENGTH_LONG);
                        break;
                }
            }
        }
    };
}
