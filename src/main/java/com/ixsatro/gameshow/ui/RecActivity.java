/*
 * Starts and stops screen recording through RecordModeManager and ties it to the signed-in user
 * through UserManager. A landscape or portrait tap first checks a one-time overlay tip, then runs
 * a background thread that waits up to ten seconds for login and passes the uid and a rotation
 * value to provideToken. Results come back through recordStateListener, which is registered in
 * onResume and removed in onPause. Callbacks and onResume set the buttons through
 * updateRecordState and applyTranslucentFlag, which enable or grey out the start buttons and, for
 * record type 0, swap them for a stop button. Worker threads hand follow-up work to the
 * main-thread handler: message 0 provides the token again and message 1 starts the live session.
 */
package com.ixsatro.gameshow.ui;

import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ds.luyoutools.RecordSettings;
import com.ds.luyoutools.RecordStateListener;
import com.dordero.core.RecordModeManager;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.SystemPropUtils;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.util.List;

public class RecActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RecActivity.class.getSimpleName();

    private static final int REQUEST_PROJECTION = 100;
    private static final int REQUEST_OVERLAY = 200;
    private static final int REQUEST_OVERLAY_RESULT = 201;

    private TextView headerRightTextView;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection
            mediaProjection;
    private RelativeLayout settingLayer;
    private ImageButton liveSetButton;
    private ImageButton okButton;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_luyou);
        showTitle("录游");
        gameShowApp = (GameShowApp) this.getApplication();
        recordModeManager = RecordModeManager.getInstance(this.getApplicationContext());
        headerRightTextView = (TextView) findViewById(R.id.tv_header_right);
        headerRightTextView.setVisibility(View.VISIBLE);
        headerRightTextView.setText(R.string.my_setting);

        landscapeButton = (Button) findViewById(R.id.hengpingBt);
        portraitButton = (Button) findViewById(R.id.shupingBt);
        stopButton = (Button) findViewById(R.id.stopBt);
        videoListButton = (Button) findViewById(R.id.videolist_btn);
        openRootButton = (Button) findViewById(R.id.open_root_btn);
        faqButton = (Button) findViewById(R.id.open_faq);

        portraitButton.setOnClickListener(this);
        landscapeButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        videoListButton.setOnClickListener(this);
        openRootButton.setOnClickListener(this);
        headerRightTextView.setOnClickListener(this);
        faqButton.setOnClickListener(this);
        setBackListener();
        gameShowHelper = UserManager.getInstance(getApplicationContext());
        initViews();
        LogUtils.i(TAG, "this device android version is " + Build.VERSION.SDK_INT);
        // On API 21 and above only the app-wide busy flag is set here and nothing is started.
        // Below that, the token thread is built with the portrait rotation and started only if no
        // recording runs and the app is not busy.
        if (Build.VERSION.SDK_INT > 20) {
            GameShowApp.getInstance().setBusy(true);
        } else {
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    int count = 0;
                    // Polls login once a second. After ten waits count is 10, and the thread
                    // returns without posting message 0 even if login succeeded on the last check.
                    while (!gameShowHelper.isLogined() && count < 10) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        count++;
                    }
                    if (gameShowHelper.isLogined()) {
                        String uid = gameShowHelper.getUid();
                        LogUtils.d(TAG, "uid = " + uid);
                        // The token is provided from this worker thread; message 0 then provides
                        // it again on the main thread with a null rotation.
                        recordModeManager.provideToken(uid, getRotationValue(portraitButton));
                    }
                    if (count == 10) {
                        return;
                    }

                    Message message = Message.obtain();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            });
            if (!recordModeManager.isRecording() && !GameShowApp.getInstance().isBusy()) {
                thread.start();
            }
        }

    }

    private void initViews(){
        settingLayer = (RelativeLayout) findViewById(R.id.rl_set_layer);
        liveSetButton = (ImageButton) findViewById(R.id.live_set);
        okButton = (ImageButton) findViewById(R.id.ib_ok);
        liveSetButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // show the settings guide layer only once
        if (!PrefUtils.isRecSetTipShown(context) && Build.VERSION.SDK_INT > 20) {
            // The flag is written as soon as the layer appears, so the layer is not shown again
            // even if the user leaves without tapping either button.
            settingLayer.setVisibility(View.VISIBLE);
            PrefUtils.setRecSetTipShown(context,true);
        }

    }

    protected boolean allowBack() {
        return true;
    }

    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "-----onResume()");
        // Registered before super.onResume, so state changes are received from here until onPause.
        recordModeManager.registerListener(recordStateListener);
        super.onResume();
        // The start buttons are enabled only when the app is busy and no recording runs; in every
        // other case they are greyed out.
        if (GameShowApp.getInstance().isBusy() && !recordModeManager.isRecording()) {
            applyTranslucentFlag(true);
        } else {
            applyTranslucentFlag(false);
        }
        // updateRecordState then refines the buttons according to the recording state and record
        // type.
        if (!recordModeManager.isRecording()) {
            updateRecordState(false);
        } else {
            updateRecordState(true);
        }

    }

    /**
     * Reads the record type on the calling thread and applies the button changes on the UI thread,
     * so listener callbacks can call this from any thread.
     */
    final void updateRecordState(final boolean recording) {
        final int recordType = recordModeManager.getRecordType();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateButtons(recording, recordType);
            }
        });
    }

    /**
     * When not recording, both start buttons are shown, enabled and given the normal background,
     * and the stop button is hidden.
     */
    private void updateButtons(boolean recording, int recordType) {
        if (!recording) {
            landscapeButton.setVisibility(View.VISIBLE);
            portraitButton.setVisibility(View.VISIBLE);
            portraitButton.setEnabled(true);
            landscapeButton.setEnabled(true);
            portraitButton.setClickable(true);
            landscapeButton.setClickable(true);
            stopButton.setVisibility(View.GONE);
            portraitButton.setBackgroundResource(R.drawable.rec_btn);
            landscapeButton.setBackgroundResource(R.drawable.rec_btn);
            ((View) landscapeButton.getParent()).invalidate();
        } else {
            // Record type 0 replaces the two start buttons with a visible stop button labelled for
            // stopping.
            if (recordType == 0) {
                landscapeButton.setVisibility(View.GONE);
                portraitButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                stopButton.setText("停止录制");
                ((View) stopButton.getParent()).invalidate();
                LogUtils.d("tester", "((View) stopBtn.getParent()).invalidate()");
            }
            // Record type 1 keeps the start buttons visible but disabled and greyed, and this
            // method does not show the stop button for it.
            if (recordType == 1 && recording) {
                portraitButton.setClickable(false);
                landscapeButton.setClickable(false);
                portraitButton.setEnabled(false);
                landscapeButton.setEnabled(false);
                portraitButton.setBackgroundResource(R.drawable.no_click_bt);
                landscapeButton.setBackgroundResource(R.drawable.no_click_bt);
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtils.d("-----onPause()");
        recordModeManager.unRegisterListener(recordStateListener);
        // Each pause stores the current top activity name in preferences under current_top_task.
        PreferencesUtils.putString(context, "current_top_task", getTopTaskName());
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        LogUtils.d("-----onDestroy()");
        super.onDestroy();
        // Drops messages 0 and 1 that are already queued, so they do not call into the record
        // manager or UserManager after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    Button portraitButton;
    Button landscapeButton;
    private Button stopButton;
    private Button videoListButton;
    Thread thread;
    private UserManager gameShowHelper;
    RecordModeManager recordModeManager;


    /**
     * False from each startRecordThread call until the first startRecord that finds that thread
     * alive starts gift reception and the live session.
     */
    boolean threadStarted;

    private GameShowApp gameShowApp;
    private Thread recordThread;
    Button openRootButton;
    private Button faqButton;


    RecordStateListener recordStateListener = new RecordStateListener() {

        @Override
        public void prepareFinish(boolean success) {
            // The failure toast is posted to the UI thread.
            if (!success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecActivity.this, "开始录制失败！", Toast
                                .LENGTH_SHORT).show();
                    }
                });

            }
        }

        @Override
        public void startRecord() {
            // Clears stopping so that a later token expiry or time-out is handled again.
            stopping = false;
            updateRecordState(true);
            // For type 0, a start with no live recordThread launches a new one and returns. A later
            // start while that thread is alive swaps the float button and, once per recordThread,
            // starts gift reception and the live session.
            if (recordModeManager.getRecordType() == 0) {
                if (recordThread == null || !recordThread.isAlive()) {
                    LogUtils.d(TAG, "recordThread == null");
                    startRecordThread();
                    // The start buttons stay greyed while the new thread waits for login.
                    applyTranslucentFlag(false);
                    return;
                }
                if (recordThread.isAlive()) {
                    //删除小按钮
                    recordModeManager.removeFloatButton();
                    if (!threadStarted) {
                        recordModeManager.startGiftReception();
                        recordModeManager.showFloatButton();
                        gameShowHelper.startLive();
                        threadStarted = true;
                        applyTranslucentFlag(false);
                        LogUtils.i(TAG, "---floatButton启动成功------");
                    }
                }

            }
        }

        @Override
        public void stopFinish() {
            // Sends the record list update action once recording has stopped.
            sendBroadcast(new Intent(com.ZaldaTo.common.Constants
                    .ACTION_UPATE_FRAGMENT_RECORD_LIST));
        }

        @Override
        public void startFailed(String result) {
            // The toast uses the application object as its context.
            Toast.makeText(gameShowApp, "录制失败：" + result, Toast
                    .LENGTH_SHORT).show();
            // The buttons are reset only when this activity is the top one, which is checked by
            // comparing component strings.
            if (getTopTaskName().equals(RecActivity.this.getComponentName()
                    .toString())) {
                updateRecordState(false);
            }
            if (!gameShowApp.isBusy()) {
                applyTranslucentFlag(true);
            }
            // Ends the live session whenever starting fails.
            gameShowHelper.stopLive();
        }

        @Override
        public void tokenExpired() {
            Toast.makeText(context, "token过期", Toast
                    .LENGTH_SHORT).show();
            // Skipped while stopping is true. Otherwise the buttons are reset as in startFailed
            // and recording is stopped with stopRecord(0).
            if (!stopping) {
                if (getTopTaskName().equals(RecActivity.this.getComponentName()
                        .toString())) {
                    updateRecordState(false);
                }
                if (!gameShowApp.isBusy()) {
                    applyTranslucentFlag(true);
                }
                recordModeManager.stopRecord(0);
            }
        }

        @Override
        public void recordTimeOut() {
            if (!stopping) {
                if (getTopTaskName().equals(RecActivity.this.getComponentName()
                        .toString())) {
                    updateRecordState(false);
                }
                if (!gameShowApp.isBusy()) {
                    applyTranslucentFlag(true);
                }
                recordModeManager.stopRecord(0);
                // After stopping, a success dialog offers the recorded video.
                showSuccessDialog();
            }
        }

        @Override
        public void showFloatWindow() {
            // Every popup callback turns gift display off, and stopFloatWindow also stops the live
            // session.
            RecPopupWindow popupWindow = new RecPopupWindow(RecActivity.this);
            popupWindow.setOnPopWindowCallbackListener(new
                    RecPopupWindow.OnPopWindowCallback() {
                        @Override
                        public void stopFloatWindow() {
                            recordModeManager.setEnableShowGift(false);
                            recordModeManager.stopLive();
                        }

                        @Override
                        public void stopShowGift() {
                            recordModeManager.setEnableShowGift(false);
                            Toast.makeText(RecActivity.this, "显示礼物互动", Toast
                                    .LENGTH_SHORT).show();
                        }

                        @Override
                        public void closeFloatWindow() {
                            recordModeManager.setEnableShowGift(false);
                            Toast.makeText(RecActivity.this, "关闭礼物互动", Toast
                                    .LENGTH_SHORT).show();
                        }
                    });
            // Gift display is turned on while the popup sits at the center of the root view, and
            // the start buttons are reset and enabled.
            recordModeManager.setEnableShowGift(true);
            popupWindow.showAtLocation(portraitButton
                    .getRootView(), Gravity
                    .CENTER, 0, 0);
            updateRecordState(false);
            applyTranslucentFlag(true);

        }
    };
    /**
     * Guard read by tokenExpired and recordTimeOut; startRecord sets it to false.
     */
    boolean stopping = false;

    /**
     * Asks ActivityManager for the single most recent running task and returns its top activity as
     * a string. It returns null when the list is null or its first entry is null. Callers compare
     * the result with getComponentName().toString().
     */
    public String getTopTaskName() {
        ActivityManager manager = (ActivityManager) getSystemService
                (ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos == null ? null :
                runningTaskInfos.get(0);
        return runningTaskInfo != null ? runningTaskInfo.topActivity.toString() : null;

    }

    /**
     * A confirm-only dialog whose cancel listener clears the first-show flag and runs the
     * permission check again.
     */
    private void showOverlayPermissionTip(final View v) {
        new YSXDialogFragment.Builder(context)
                .setCancelButtonVisible(false)
                .setTitle("提示")
                .setConfirmText("我知道了")
                .setContent("录屏需要允许悬浮框权限，可在常见问题页”怎样录制视频“里查看开启方法哦~")
                .setCancelListener(new YSXDialogFragment
                        .OnDialogCancelListener() {
                    @Override
                    public void onCancel(DialogFragment dialogFragment) {
                        // Clearing the flag makes the following checkOverlayPermission call skip
                        // the tip and start the token thread.
                        PrefUtils.putBoolean(getApplicationContext(),
                                "is_frist_show_out_windows_notifi", false);
                        checkOverlayPermission(v);
                    }
                }).build().createDialog(context, v, false).show();

    }

    /**
     * The tip is shown while the flag is still at its default of true. Once the flag is cleared, a
     * thread like the one in onCreate waits for login and provides the token with the rotation of
     * the tapped button v.
     */
    private void checkOverlayPermission(final View v) {
        boolean ison = PrefUtils.getBoolean(getApplicationContext(),
                "is_frist_show_out_windows_notifi", true);
        if (ison) {
            showOverlayPermissionTip(v);
        } else {
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    int count = 0;
                    while (!gameShowHelper.isLogined() && count < 10) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        count++;
                    }
                    if (gameShowHelper.isLogined()) {
                        String uid = gameShowHelper.getUid();
                        LogUtils.d(TAG, "uid = " + uid);
                        recordModeManager.provideToken(uid, getRotationValue(v));
                    }
                    if (count == 10) {
                        return;
                    }
                    Message message = Message.obtain();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            });
            thread.start();
        }

    }

    @Override
    public void onClick(final View v) {
        // Start taps are ignored while a token thread is alive, so two such threads never run at
        // once from this path.
        if (v == landscapeButton || v == portraitButton) {
            if (thread == null || !thread.isAlive()) {
                   checkOverlayPermission(v);
            }
        } else if (v == stopButton) {
            if (recordModeManager.isRecording()) {
                // Stop acts only while a recording runs.
                recordModeManager.stopRecord(0);
            }
        } else if (v == openRootButton) {
            RootToolsActivity.start(this);
        } else if (v == videoListButton) {
            Intent intent = new Intent(this, RecordVideoActivity.class);
            startActivity(intent);
        } else if (v == headerRightTextView) {
            RecSettingActivity.start(context);
        } else if (v == faqButton) {
            Intent intent = new Intent(this, ForumActivity.class);
            intent.putExtra("title","录制常见问题");
            intent.putExtra("url", Constants.WAP_HOST + "/faq");
            startActivity(intent);
        } else if (v == liveSetButton){
            settingLayer.setVisibility(View.GONE);
            RecSettingActivity.start(context);
        } else if (v == okButton){
            settingLayer.setVisibility(View.GONE);
        }
    }

    /**
     * The listener registered as the cancel listener opens RecordVideoActivity.
     */
    final void showSuccessDialog(){
        YSXDialogFragment tipsDialog = new YSXDialogFragment.Builder(this)
                .setCancelOnTouchOutside(true)
                .setCancelText("暂时不分享")
                .setConfirmText("现在去分享")
                .setTitle("提示")
                .setContent("录制成功")
                .setCancelListener(new YSXDialogFragment
                .OnDialogCancelListener() {
            @Override
            public void onCancel(DialogFragment dialogFragment) {
                startActivity(new Intent(RecActivity.this, RecordVideoActivity.class));
            }
        }).build();
        tipsDialog.show(getFragmentManager(), "tipsDialog");
    }


    /**
     * Picks the rotation passed with the token from the hardware rotation property and the tapped
     * button. With property "0", landscape gives "270" and portrait gives "0".
     */
    private String getRotationValue(View startBtn) {
        RecordSettings recordSettings = RecordSettings.getInstance(this);
        // Reads the system property ro.sf.hwrotation, with "0" as the default argument.
        String rotationValue = SystemPropUtils.get("ro.sf.hwrotation", "0");
        if("0".equals(rotationValue)) {
            System.out.println("rotate == 0");
            if(startBtn == landscapeButton) {
                rotationValue = "270";
            } else if(startBtn == portraitButton) {
                rotationValue = "0";
            }
        } else if("180".equals(rotationValue)) {
            // With property "180" and the gpu record method the values match the "0" case.
            // Otherwise both are turned by 180 degrees, so landscape gives "90" and portrait gives
            // "180".
            if("gpu".equals(recordSettings.recordMethod)) {
                if(startBtn == landscapeButton) {
                    rotationValue = "270";
                } else if(startBtn == portraitButton) {
                    rotationValue = "0";
                }
            } else {
                if(startBtn == landscapeButton) {
                    rotationValue = "90";
                } else if(startBtn == portraitButton) {
                    rotationValue = "180";
                }
            }
        }

        // Any other property value, or a view that is neither start button, returns the property
        // value unchanged.
        return rotationValue;
    }

    /**
     * Starts a login-wait thread only when none is alive; it posts message 1 once login is seen
     * within ten one-second waits.
     */
    public void startRecordThread() {
        if (recordThread == null || !recordThread.isAlive()) {
            recordThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    int count = 0;
                    while (!gameShowHelper.isLogined() && count < 10) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                        count++;
                    }
                    if (count == 10) {
                        return;
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);

                }
            });
            // Reset before the thread starts, so the next startRecord that finds this thread alive
            // starts gift reception and the live session exactly once.
            threadStarted = false;
            recordThread.start();
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so these messages run on that
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    recordModeManager.provideToken(gameShowHelper.getUid(), null);
                    break;
                case 1:
                    gameShowHelper.startLive();
                    break;

            }
        }


    };

    /**
     * Passing true enables both start buttons with the normal background, and false disables and
     * greys them. For record type 0 it then shows the stop button while recording, or the two
     * start buttons otherwise.
     */
    public void applyTranslucentFlag(boolean isTranslu) {
        if (isTranslu) {
            portraitButton.setClickable(true);
            landscapeButton.setClickable(true);
            portraitButton.setEnabled(true);
            landscapeButton.setEnabled(true);
            portraitButton.setBackgroundResource(R.drawable.rec_btn);
            landscapeButton.setBackgroundResource(R.drawable.rec_btn);
        } else {
            portraitButton.setClickable(false);
            landscapeButton.setClickable(false);
            portraitButton.setEnabled(false);
            landscapeButton.setEnabled(false);
            portraitButton.setBackgroundResource(R.drawable.no_click_bt);
            landscapeButton.setBackgroundResource(R.drawable.no_click_bt);
        }
        if (recordModeManager.getRecordType() == 0) {
            if (recordModeManager.isRecording()) {
                landscapeButton.setVisibility(View.GONE);
                portraitButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                stopButton.setText("停止录制");
                ((View) stopButton.getParent()).invalidate();
            } else {
                landscapeButton.setVisibility(View.VISIBLE);
                portraitButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
            }
        }

    }


}
