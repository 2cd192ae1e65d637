/*
 * Runs background work as a started service: each Intent passed to startService is queued in
 * onStartCommand and handled one at a time on a single worker thread. That thread routes the
 * Intent, by one command code or by an array of codes, to request methods on the shared ApiClient,
 * and each request gets its own callback object. The static helpers at the end build these Intents
 * with the same extra keys the handlers read. onCreate also logs in a remembered user and starts
 * storage watching, and onDestroy undoes this.
 */
package com.ixsatro.gameshow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.FileUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.gift.GiftManager;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DateUtils;
import com.ixsatro.gameshow.tools.DownloadUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class GameShowService extends Service {

    /**
     * Command codes come from the COMMAND_KEY int extra or the COMMANDS_KEY int array, and which
     * are acted on depends on the path: dispatchCommand handles 114, 207, 221, 239 and 400, while
     * dispatchCommands handles 114, 105, 222 and 223.
     */
    public static final int CMD_NONE = 0;
    public static final int CMD_HEARTBEAT = 100;
    public static final int CMD_LOGOUT = 101;
    public static final int CMD_LOGIN_CHECK = 102;
    public static final int CMD_STOP = 103;
    public static final int CMD_SHUTDOWN = 104;
    public static final int CMD_ALERT = 105;
    public static final int CMD_RESET = 106;
    public static final int CMD_SEND_ERROR_LOG = 207;
    public static final int CMD_FETCH_SERVERS = 114;
    public static final int CMD_QUERY_STATUS = 221;
    public static final int CMD_QUERY_NODES = 222;
    public static final int CMD_REFRESH_ROUTE = 223;
    public static final int CMD_START_HOUSE = 239;
    public static final int CMD_PING_NODE = 400;
    private static final String LIVE_STREAM_TAG = "LIVE_STREAM";

    /**
     * startHouseCommand writes these extras and startHouse reads them, so both sides must keep
     * using the same constants.
     */
    private static final String ANCHOR_HOUSE_ID_KEY = "anchorHouseId";
    private static final String OWNER_ID_KEY = "owerId";
    private static final String DEVICE_ID_KEY = "deviceId";

    public static final String COMMAND_KEY = "command";
    public static final String COMMANDS_KEY = "commands";
    public static final String ERROR_LOG_DIR = "/sdcard/ixsatro/.error/";
    public static final String ERROR_ZIP_SUFFIX = "_error.zip";

    /**
     * Carries Intents from onStartCommand on the main thread to LoopThread; it is created without
     * a capacity, so offer only fails past Integer.MAX_VALUE entries.
     */
    private LinkedBlockingQueue<Intent> intentQueue;

    public static final String APP_DIR = "/sdcard/ixsatro/";

    public static final String ANCHOR_TEL_KEY = "anchor_tel";
    public static final String QQ_KEY = "qq";

    /**
     * The same callback instance serves both login paths in onCreate.
     */
    private ResultCallback<UserResult> userCallback = new LoginCallback(this);

    private LoopThread loopThread;
    ApiClient apiClient;
    private BroadcastReceiver networkReceiver = new ServiceNetworkReceiver(this);
    /**
     * Bound to the main looper, so whatever this handler processes runs on the UI thread rather
     * than on LoopThread.
     */
    Handler mainHandler = new ServiceHandler(this, Looper.getMainLooper());


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only through
        // startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiClient = ApiClient.getInstance(getApplicationContext());
        // The queue must exist before the thread starts, because run() takes from it straight
        // away.
        intentQueue = new LinkedBlockingQueue<Intent>();
        loopThread = new LoopThread();
        loopThread.setName("GameShowService-->loopThread");
        loopThread.start();

        DownloadUtils.register(this, networkReceiver);
        // A stored openid takes priority and is sent on a fresh User with an empty username and
        // password and type "qq". Otherwise a stored user with a positive uid logs in as it is.
        // With neither, no login is made.
        User user = ((GameShowApp) getApplication()).getUser();
        String openid = user != null ? user.getOpenid() : null;
        if (!TextUtils.isEmpty(openid)) {
            User u = new User();
            u.setUsername("");
            u.setUserpwd("");
            u.setType("qq");
            u.setOpenid(openid);
            apiClient.login(u, userCallback);
        } else if (user != null && user.getUid() > 0) {
            apiClient.login(user, userCallback);
        }
        startWatchingStorage();
    }

    private void startWatchingStorage() {
        AppDirectories.getObserver(getApplicationContext()).startWatching();
    }

    private void stopWatchingStorage() {
        AppDirectories.getObserver(getApplicationContext()).stopWatching();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intentQueue && intent != null) {
            // Null intents are dropped; intentQueue is null only before onCreate has run.
            intentQueue.offer(intent);
        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so Intents still in the in-memory queue are lost.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != networkReceiver) {
            DownloadUtils.unregister(this, networkReceiver);
        }
        if (null != intentQueue) {
            // Clearing before the interrupt leaves the worker nothing more to take.
            intentQueue.clear();
        }
        if (null != loopThread) {
            loopThread.interrupt();
        }
        apiClient.cancelRequests(this);
        stopWatchingStorage();
    }

    /**
     * Single consumer: commands run strictly one after another in arrival order, and never on the
     * main thread.
     */
    class LoopThread extends Thread {

        @Override
        public void run() {

            while (true) {
                Intent intent = null;
                try {
                    // Blocks until an intent is queued. An interrupt from onDestroy ends the loop.
                    intent = intentQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getStackTraceString(e));
                    return;
                }
                if (null != intent) {
                    // An Intent carrying COMMANDS_KEY goes only to dispatchCommands, so any
                    // COMMAND_KEY on the same Intent is ignored.
                    if (intent.hasExtra(COMMANDS_KEY)) {
                        dispatchCommands(intent);
                    } else {
                        dispatchCommand(intent);
                    }
                } else {
                    LogUtils.w("intent is null!");
                }
            }
        }
    }

    public void dispatchCommand(Intent intent) {
        if (null == intent) {
            return;
        }
        // A missing extra yields CMD_NONE (0), which matches no case and does nothing. For
        // example, an Intent from startHouseCommand carries 239 and reaches startHouse.
        int cmd = intent.getIntExtra(COMMAND_KEY, CMD_NONE);
        switch (cmd) {
            case CMD_FETCH_SERVERS:
                queryServers();
                break;
            case CMD_SEND_ERROR_LOG:
                uploadErrorLogs();
                break;
            case CMD_QUERY_STATUS:
                queryLiveStatus();
                break;
            case CMD_START_HOUSE:
                startHouse(intent);
                break;
            case CMD_PING_NODE:
                pingNode(intent);
                break;
            default:
                break;
        }
    }

    public void dispatchCommands(Intent intent) {
        if (null == intent) {
            return;
        }
        // Codes run in array order; refreshRouteCommand sends {223}, which ends in
        // fetchUserProfile.
        int[] commands = intent.getIntArrayExtra(COMMANDS_KEY);
        for (int i = 0; i < commands.length; i++) {
            int command = commands[i];
            switch (command) {
                case CMD_FETCH_SERVERS:
                    queryServers();
                    break;
                case CMD_ALERT:
                    GiftManager.requestProducts(apiClient);
                    break;
                case CMD_QUERY_NODES:
                    queryNodes();
                    break;
                case CMD_REFRESH_ROUTE:
                    fetchUserProfile();
                    break;
            }
        }
    }

    private void fetchUserProfile() {
        User u = User.last(User.class);
        // Only a stored user with a non-zero id is queried, and the id is sent as its string form
        // passed through StringUtils.encode.
        if (u != null && u.getId() != 0) {
            apiClient.getUserProfile(StringUtils.encode(u.getId().toString()), new ProfileCallback(this));
        }
    }

    /**
     * Zips the error directory (only when error files exist), the log and data directories and the
     * two external log files that exist. The archive gets a name of the form
     * yyyy-MM-dd_HHmmss_error.zip under /sdcard/ixsatro/ and is uploaded.
     */
    public void uploadErrorLogs() {
        List<File> fileList = new ArrayList<File>();
        // The error directory joins the archive only when FileUtils reports error files, and only
        // after FileUtils.filterErrorFiles(0) has been called.
        if (FileUtils.checkErrorFiles()) {
            FileUtils.filterErrorFiles(0);
            fileList.add(new File(ERROR_LOG_DIR));
        }
        File sdcard = new File(AppDirectories.getRootPath(getApplicationContext()) + "/log/");
        File dda = new File(AppDirectories.getDataPath(getApplicationContext()));
        String date = DateUtils.format(System.currentTimeMillis(),
                "yyyy-MM-dd_HHmmss");
        String filename1 = date + ERROR_ZIP_SUFFIX;
        // The log and data directories are added without an existence check, unlike the two
        // external log files below.
        fileList.add(sdcard);
        fileList.add(dda);
        // 添加日志文件
        File luyouLog = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/youshixiuluyou.log");
        if (luyouLog.exists()) {
            fileList.add(luyouLog);
        } else {
            LogUtils.d("luyouLog is not existed!");
        }

        File luyoucapLog = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/youshixiuluyoucap.log");
        if (luyoucapLog.exists()) {
            fileList.add(luyoucapLog);
        } else {
            LogUtils.d("luyoucapLog is not existed!");
        }
        LogUtils.d("test", "files? = " + fileList.size());
        // The archive path is a literal equal to APP_DIR plus the name. The upload starts only
        // when ZipUtils returns a file that exists, and the callback is given that same file.
        File z = ZipUtils.zip("/sdcard/ixsatro/" + filename1, fileList);
        if ((z != null && z.exists())) {
            User u = GameShowApp.getInstance().getUser();
            apiClient.uploadErrorLog(u, z, new ErrorLogUploadCallback(this, z));

        }

    }

    public void queryServers() {
        apiClient.getServers(new QueryServersCallback(this));
    }

    public void queryLiveStatus() {
        apiClient.getLiveStatus(new QueryLiveStatusCallback(this));
    }

    public void queryNodes() {
        apiClient.getNodes(1, new QueryNodesCallback(this));
    }

    public void queryAnchorList() {
        apiClient.getAnchorList(new QueryAnchorListCallback(this));
    }

    public void queryRooms() {
        apiClient.getRooms(1, 2, new QueryRoomsCallback(this));
    }

    public void queryGiftList() {
        apiClient.getGiftList(new QueryGiftListCallback(this));
    }

    public void queryBalance() {
        apiClient.getBalance(new QueryBalanceCallback(this));
    }

    public void queryConfig() {
        apiClient.getConfig(new QueryConfigCallback(this));
    }

    private void pingNode(Intent intent) {
        // A missing NODE_IP gives null and a missing ANCHOR_ID gives 0; both go to PingNodeTask
        // unchecked.
        String nodeIp = intent.getStringExtra("NODE_IP");
        int anchorId = intent.getIntExtra("ANCHOR_ID", 0);
        new PingNodeTask(this, nodeIp, anchorId).execute();
    }

    private void startHouse(Intent intent) {
        if (null != intent) {
            // -1 marks a missing house id, so an Intent without the extra sends nothing. An id of
            // 0 is accepted and sent with ownerId (default 0) and deviceId (null when absent).
            int anchorHouseId = intent.getIntExtra(ANCHOR_HOUSE_ID_KEY, -1);
            if (anchorHouseId >= 0) {
                int ownerId = intent.getIntExtra(OWNER_ID_KEY, 0);
                String deviceId = intent.getStringExtra(DEVICE_ID_KEY);
                apiClient.startHouse(anchorHouseId, ownerId, deviceId, new StartHouseCallback(this));
            }
        }
    }

    /**
     * Builds a single-command Intent; startService creates the service if needed, and the command
     * then runs on the worker thread.
     */
    public static void startHouseCommand(Context context, int anchorHouseId,
                                         int owerId, String deviceId) {

        Intent cmd = new Intent(context, GameShowService.class);
        cmd.putExtra(ANCHOR_HOUSE_ID_KEY, anchorHouseId);
        cmd.putExtra(OWNER_ID_KEY, owerId);
        cmd.putExtra(DEVICE_ID_KEY, deviceId);
        cmd.putExtra(COMMAND_KEY, CMD_START_HOUSE);
        context.startService(cmd);
    }

    /**
     * Uses the array form, so the work goes through dispatchCommands.
     */
    public static void refreshRouteCommand(Context context) {
        Intent cmd = new Intent(context, GameShowService.class);
        cmd.putExtra(COMMANDS_KEY, new int[]{CMD_REFRESH_ROUTE});
        context.startService(cmd);
    }

    /**
     * The literal keys NODE_IP and ANCHOR_ID must stay identical to the ones read in pingNode.
     */
    public static void pingNodeCommand(Context context, String nodeIp,
                                       int anchorId) {

        Intent cmd = new Intent(context, GameShowService.class);
        cmd.putExtra("NODE_IP", nodeIp);
        cmd.putExtra("ANCHOR_ID", anchorId);
        cmd.putExtra(COMMAND_KEY, CMD_PING_NODE);
        context.startService(cmd);
    }

}
