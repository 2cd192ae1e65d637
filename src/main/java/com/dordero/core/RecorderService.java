/*
 * A foreground service that drives one recorder for both screen recording and live streaming, and
 * keeps its notification in step with that state. Commands arrive as session-scoped broadcasts,
 * some sent by the static helpers. The receiver stores each action and either redraws the
 * notification or posts a message to a HandlerThread, whose callback calls the Recorder and starts
 * or stops the timer. While timing is on, the timer thread's ticks refresh elapsedText and the
 * notification. Recorder listener callbacks restore the ready prompt and post toasts to the main
 * thread.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.RecPlay.Recorder;
import com.ZaldaTo.core.RecPlay.Recorder.RecorderListener;

import java.util.UUID;

/**
 * 视频录制服务
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class RecorderService extends Service implements RecorderListener {
    private static final String TAG = "RecorderService";
    public static final String ANCHOR_ID_EXTRA = "KEY_ANCHOR_ID";

    /**
     * These are the codes for workHandler messages; MSG_UPDATE_TIME is package-visible so that
     * RecordTimerRunnable can post it.
     */
    private static final int MSG_START_LIVE = 1;
    static final int MSG_UPDATE_TIME = 2;
    private static final int MSG_START_RECORD = 3;
    private static final int MSG_STOP_RECORD = 4;
    private static final int MSG_PAUSE_RECORD = 5;
    private static final int MSG_RESUME_RECORD = 6;
    /**
     * Read from the LIVE_READY extra, and 0 when the extra is absent; MSG_START_LIVE only starts a
     * live session when it is positive.
     */
    protected int anchorId;
    /**
     * The last received broadcast action: showNotification picks its prompt from it, and
     * resetNotification rewrites it to a ready action.
     */
    protected String action;
    /**
     * A handler on the Recorder thread, so every Recorder start, stop, pause and resume call runs
     * there, one message at a time in queue order.
     */
    Handler workHandler;
    /**
     * 3 means recording and 1 means live. It is set on the work thread when a start message runs.
     * showNotification uses it to label the session, resetNotification to pick the ready prompt.
     */
    int recordType = 3;// 录制为3，直播为1
    /**
     * Set by startTimer and cleared by stopTimer; the timer loop checks it before each post.
     */
    boolean timing;
    /**
     * Generated once when the class loads and appended to every action name, so the action strings
     * differ for each load of the class.
     */
    private final static String SESSION_ID = UUID.randomUUID().toString();
    private HandlerThread handlerThread = null;
    private RecordBinder binder = new RecordBinder();
    /**
     * True between the started and stopped callbacks; onRecordingFailed uses it to tell a failure
     * during a session from a failure at start.
     */
    private boolean recording = false;
    /**
     * A main-looper handler for toasts, whatever thread a listener callback arrives on.
     */
    private Handler mainHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static class RecorderAction {
        public static final String RECORD_READY = "action_record_ready_" + SESSION_ID;
        public static final String CLEAR_NOTIFICATION = "action_clear_notification_" + SESSION_ID;
        public static final String LIVE_READY = "action_live_ready_" + SESSION_ID;
        public static final String RECORD_START = "action_record_start_" + SESSION_ID;
        public static final String LIVE_START = "action_live_start_" + SESSION_ID;
        public static final String RECORD_STOP = "action_record_stop_" + SESSION_ID;
        public static final String RECORD_PAUSE = "action_record_pause_" + SESSION_ID;
        public static final String RECORD_RESUME = "action_record_resume_" + SESSION_ID;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        LogUtils.e("------onCreate service");
        handlerThread = new HandlerThread("Recorder");
        handlerThread.start();
        // Recorder commands run on the HandlerThread's looper, off the main thread.
        workHandler = new Handler(handlerThread.getLooper(),
                workCallback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RecorderAction.RECORD_READY);
        intentFilter.addAction(RecorderAction.LIVE_READY);
        intentFilter.addAction(RecorderAction.LIVE_START);
        intentFilter.addAction(RecorderAction.CLEAR_NOTIFICATION);
        intentFilter.addAction(RecorderAction.RECORD_START);
        intentFilter.addAction(RecorderAction.RECORD_STOP);
        intentFilter.addAction(RecorderAction.RECORD_RESUME);
        intentFilter.addAction(RecorderAction.RECORD_PAUSE);
        // The receiver turns screen off and screen on into pause and resume; phone-state changes
        // are received but ignored.
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(actionReceiver, intentFilter);
        Recorder.registerListener(this);
    }

    /**
     * Builds the notification from action. A ready action gives a prompt whose tap broadcasts
     * RECORD_START or LIVE_START. Any other action gives the elapsed time with a tap that
     * broadcasts RECORD_STOP, but only while recording; otherwise the method returns.
     * startForeground reuses the app icon id, so each call replaces the last notification.
     */
    @SuppressLint("NewApi")
    private void showNotification() {
        ApplicationInfo info = RecPlay.context.getApplicationInfo();
        // Uses the app logo when its resource id is positive, and otherwise the app icon.
        Notification notification = new Notification(
                info.logo > 0 ? info.logo : info.icon, getText(info.labelRes),
                System.currentTimeMillis());

        if (RecorderAction.RECORD_READY.equals(action)) {
            Intent intent = new Intent(RecorderAction.RECORD_START);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, getText(info.labelRes), "点击开始录制", pendingIntent);

        } else if (RecorderAction.LIVE_READY.equals(action)) {
            Intent intent = new Intent(RecorderAction.LIVE_START);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, getText(info.labelRes), "点击开始直播", pendingIntent);
        } else {
            if (!Recorder.isRecording()) {
                return;
            }
            LogUtils.d(TAG, "type=" + Recorder.getType());
            // 1 表示直播，0 表示录制
            int liveFlag = recordType == 1 ? 1 : 0;
            Intent intent = new Intent(RecorderAction.RECORD_STOP);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            String title = null;
            // liveFlag is 1 only when recordType is 1, so the default 3 gives the recording text.
            if (liveFlag == 0) {
                // elapsedText holds the mm:ss text from the last MSG_UPDATE_TIME, for example
                // 02:05.
                title = "已录制" + elapsedText + ",点击结束录制";
            } else {
                title = "已直播" + elapsedText + ",点击结束直播";
            }
            notification.setLatestEventInfo(this, getText(info.labelRes), title, pendingIntent);
        }

        startForeground(info.icon, notification);
    }

    /**
     * Cancels the notification by the app icon id that startForeground used.
     */
    @SuppressLint("NewApi")
    private void cancelNotification() {
        ApplicationInfo info = getApplicationInfo();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(info.icon);
    }

    /**
     * Always removes the foreground notification. Unless the last action was CLEAR_NOTIFICATION,
     * it then sets a ready action and shows that prompt again.
     */
    @SuppressLint("NewApi")
    final void resetNotification() {
        if (RecorderAction.CLEAR_NOTIFICATION.equals(action)) {
            stopForeground(true);
        } else {
            stopForeground(true);
            if (Recorder.getType() == 0) {
                action = RecorderAction.RECORD_READY;
            } else if (Recorder.getType() == 1) {
                action = RecorderAction.LIVE_READY;
            }
            // This check runs after the Recorder.getType() check, so recordType decides: 3 gives
            // RECORD_READY, and any other value gives LIVE_READY.
            if (recordType == 3) {
                action = RecorderAction.RECORD_READY;
            } else {
                action = RecorderAction.LIVE_READY;
            }
            showNotification();
        }
    }

    /**
     * Warning code 5 is silent, codes 6 and 9 give stop texts, and other codes leave the text
     * empty, so no toast is shown.
     */
    @Override
    public void onRecordingWarning(int errorCode, String info) {
        String msg = "";
        switch (errorCode) {
            case 5:
                // 该警告不提示
                return;
            case 6:
                msg = "录制时长已达最大允许录制时长，将停止录制";
                break;
            case 9:
                msg = "可用内存低于64M，将停止录制";
                break;
            default:
                break;
        }

        // Any non-zero recorder type swaps the recording word for the live word.
        if (Recorder.getType() != 0) {
            msg = msg.replaceAll("录制", "直播");
        }

        if (!TextUtils.isEmpty(msg)) {
            showToast(getApplicationContext(), msg);

        }
    }

    private void showToast(Context context, String msg) {
        mainHandler.post(new ShowToastRunnable(this, context, msg));
    }

    /**
     * Stopping rebuilds the ready prompt through resetNotification.
     */
    @Override
    public void onRecordingStopped() {
        recording = false;
        resetNotification();
    }

    @Override
    public void onRecordingStarted() {
        recording = true;
        showNotification();
    }

    /**
     * Resets the notification before choosing a toast. Codes 9 and 10 word the message by whether
     * a session was running, -1 and -2 are network errors, and any other code gets a generic
     * failure text.
     */
    @Override
    public void onRecordingFailed(int errorCode, String info) {
        resetNotification();
        String msg = "";
        switch (errorCode) {
            case 9:
                if (recording) {
                    msg = "可用内存低于10M，将停止录制";
                } else {
                    msg = "可用内存低于64M，录制失败";
                }
                break;
            case -1:
                msg = "网络中断，请检查网络后重新开启直播";
                break;
            case -2:
                msg = "网络连接异常，请稍后再试";
                break;
            case 10:
                if (recording) {
                    msg = "SDCard存储空间不足30M,将停止录制";
                } else {
                    msg = "SDCard存储空间不足100M,录制失败";
                }
                break;
            default:
                msg = "录制失败";
                break;
        }

        // Only recorder type 1 gets the live wording here, while the warning path uses it for any
        // non-zero type.
        if (Recorder.getType() == 1) {
            msg = msg.replaceAll("录制", "直播");
        }

        if (!TextUtils.isEmpty(msg)) {
            showToast(getApplicationContext(), msg);

        }
    }

    /**
     * Runs on the Recorder thread, and returning true marks every message, known or not, as
     * handled.
     */
    @SuppressLint("NewApi")
    private final Handler.Callback workCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_LIVE:
                    LogUtils.d(TAG, "anchorId=" + anchorId);
                    // Live needs a positive anchorId, a non-negative support check and no session
                    // in progress; otherwise the code only logs.
                    if (anchorId > 0 && Recorder.isSupported() >= 0
                            && !Recorder.isRecording()) {
                        Recorder.startLive(anchorId);
                        startTimer();// 开始计时
                        recordType = 1;
                    } else {
                        LogUtils.e(TAG, "anchorId cannot is zero");
                    }
                    break;
                case MSG_START_RECORD:
                    Recorder.startRecording();
                    startTimer();
                    recordType = 3;
                    break;
                case MSG_UPDATE_TIME:
                    if (Recorder.isRecording()) {
                        // Milliseconds become whole seconds, then minutes and seconds: 125400 ms
                        // gives 125 s, shown as 02:05, and minutes go past 59.
                        int recTime = (int) (Recorder.getRecTime() / 1000L);
                        elapsedText = String.format("%02d:%02d", Integer.valueOf(recTime / 60),
                                Integer.valueOf(recTime % 60));
                        showNotification();
                    }
                    break;
                case MSG_STOP_RECORD:
                    Recorder.stopRecording();
                    stopTimer();// 停止计时
                    break;
                case MSG_PAUSE_RECORD:
                    Recorder.pauseRecording();
                    // Pausing stops the timer so the time text freezes; resume restarts the timer
                    // only if the recorder reports that it is recording.
                    stopTimer();
                    break;
                case MSG_RESUME_RECORD:
                    Recorder.resumeRecording();
                    if (Recorder.isRecording()) {
                        startTimer();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

    };

    /**
     * Dispatches only while Recorder.isSupported() is non-negative. Ready and clear actions change
     * the notification directly, and start, stop, pause and resume, including screen off and on,
     * are posted to workHandler.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast overwrites action, including screen and phone-state events.
            RecorderService.this.action = intent.getAction();
            if (Recorder.isSupported() >= 0) {
                if (RecorderAction.RECORD_READY.equals(action)) {
                    showNotification();
                } else if (RecorderAction.LIVE_READY.equals(action)) {
                    // The anchor id arrives with LIVE_READY and is kept for the later LIVE_START.
                    anchorId = intent.getIntExtra(ANCHOR_ID_EXTRA, 0);
                    showNotification();
                } else if (RecorderAction.CLEAR_NOTIFICATION.equals(action)) {
                    LogUtils.d(TAG, "receiver clear notification action");
                    resetNotification();
                } else if (RecorderAction.RECORD_START.equals(action)) {
                    workHandler.sendEmptyMessage(MSG_START_RECORD);
                } else if (RecorderAction.LIVE_START.equals(action)) {
                    workHandler.sendEmptyMessage(MSG_START_LIVE);
                } else if (RecorderAction.RECORD_STOP.equals(action)) {
                    workHandler.sendEmptyMessage(MSG_STOP_RECORD);
                } else if (RecorderAction.RECORD_PAUSE.equals(action)) {
                    workHandler.sendEmptyMessage(MSG_PAUSE_RECORD);
                } else if (RecorderAction.RECORD_RESUME.equals(action)) {
                    workHandler.sendEmptyMessage(MSG_RESUME_RECORD);
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    workHandler.sendEmptyMessage(MSG_PAUSE_RECORD);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    workHandler.sendEmptyMessage(MSG_RESUME_RECORD);
                } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED
                        .equals(action)) {
                    // 电话状态变化暂不处理
                }
            }
        }
    };
    /**
     * startTimer replaces this thread only when it is absent or has finished, and reuses a loop
     * that is still running.
     */
    private Thread timerThread;
    /**
     * The mm:ss text of the current session, written on the Recorder thread and read by
     * showNotification.
     */
    String elapsedText;

    /**
     * Queues a last stop and spins until the Recorder thread has taken it off the queue, so quit
     * does not drop it. The receiver is then unregistered and nulled, so it is unregistered only
     * once.
     */
    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        super.onDestroy();
        cancelNotification();
        LogUtils.e("Service onDestroy!");
        Recorder.unRegisterListener(this);
        workHandler.sendEmptyMessage(MSG_STOP_RECORD);
        while (workHandler.hasMessages(MSG_STOP_RECORD)) {// 等待停止消息处理完毕
        }
        handlerThread.quit();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    /**
     * Returned from onBind so that a bound client can reach this service instance.
     */
    public class RecordBinder extends Binder {
        public RecorderService getRecorderService() {
            return RecorderService.this;
        }
    }

    /**
     * Sets timing first, so a loop that is still sleeping keeps running; a new timer thread starts
     * only when there is none or the last one has ended.
     */
    public void startTimer() {
        timing = true;
        if (timerThread == null || !timerThread.isAlive()) {
            timerThread = new Thread(new RecordTimerRunnable(this));
            timerThread.start();
        }
    }

    /**
     * Only clears the flag, so the loop ends after its current one-second sleep.
     */
    public void stopTimer() {
        timing = false;
    }

    /**
     * Each static helper broadcasts one session action, which the receiver registered in onCreate
     * handles.
     */
    public static void sendRecordStart(Context context) {
        Intent intent = new Intent(RecorderAction.RECORD_START);
        context.sendBroadcast(intent);
    }

    public static void sendLiveStart(Context context) {
        Intent intent = new Intent(RecorderAction.LIVE_START);
        context.sendBroadcast(intent);
    }

    public static void sendRecordStop(Context context) {
        Intent intent = new Intent(RecorderAction.RECORD_STOP);
        context.sendBroadcast(intent);
    }

    public static void sendRecordPause(Context context) {
        Intent intent = new Intent(RecorderAction.RECORD_PAUSE);
        context.sendBroadcast(intent);
    }

    public static void sendRecordResume(Context context) {
        Intent intent = new Intent(RecorderAction.RECORD_RESUME);
        context.sendBroadcast(intent);
    }

    public static void sendClearNotification(Context context) {
        Intent intent = new Intent(RecorderAction.CLEAR_NOTIFICATION);
        context.sendBroadcast(intent);
    }

}
