/*
 * Collects recording options from the screen (orientation, video quality, sound, bitrate) into
 * RecordConfig, then sends the user to the home screen and starts recording through the
 * RecordModeManager record service. recordListener is registered when a recording starts and in
 * onResume, and unregistered in onPause. It switches between the start and stop buttons, shows the
 * success dialog, and drives a one-second timer thread that refreshes button state while
 * recording. On API 20 and below, onCreate probes for su on a background thread and posts the
 * result to the handler, which enables recording or shows root tips. Which quality options are
 * offered depends on an HD-support code, read from preferences or queried asynchronously.
 */
package com.ixsatro.tools.rec.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ds.luyoutools.RecordConfig;
import com.ds.luyoutools.RecordListener;
import com.dordero.core.RecordApi;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.SystemPropertyUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.view.ChosePhoneOrientationView;
import com.ixsatro.tools.rec.view.ChoseVideoQualityView;
import com.ixsatro.tools.rec.widget.ConfirmDialog;
import com.ixsatro.tools.rec.widget.OppoTipsDialog;
import com.ixsatro.tools.rec.widget.RootTipsDialog;

import eu.chainfire.libsuperuser.Debug;
import eu.chainfire.libsuperuser.Shell;

import java.util.List;

@SuppressWarnings("all")
public class RecActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Message codes for the handler built in initViews; handleMessage acts on them only while the
     * activity is not finishing.
     */
    private final static int MSG_SHOW_ROOT_TIPS = 100;
    private static final String TAG = RecActivity.class.getSimpleName();
    private static final int MSG_START_RECORD = 200;
    private static final int MSG_ENABLE_RECORD = 201;
    /**
     * Parallel to BIT_RATE_VALUES: refreshBitrateTip shows the label at the same index as the
     * matched value. For example, bitRate 800000 matches "800000" at index 2 and shows
     * R.string.rec_bit_800. Index 0 gets a fixed text instead of its label.
     */
    private static final int[] BIT_RATE_LABELS = {
            R.string.rec_bit_default,
            R.string.rec_bit_500,
            R.string.rec_bit_800,
            R.string.rec_bit_1m,
            R.string.rec_bit_3m,
            R.string.rec_bit_5m
    };
    /**
     * Compared as strings against String.valueOf(RecordConfig.bitRate), so each entry must be the
     * exact decimal form. "0" is what RecBitRateSettingActivity stores for its default choice.
     */
    private static final String[] BIT_RATE_VALUES = {
            "0",
            "500000",
            "800000",
            "1000000",
            "3000000",
            "5000000"
    };

    private Button startButton, stopButton;
    private TextView headerRightView;
    private ChosePhoneOrientationView orientationView;
    private ChoseVideoQualityView qualityView;
    private Handler handler;
    private RadioGroup soundGroup;
    private View bitrateLayout;
    private View bitrateTextView;
    private TextView bitrateTipView;
    private ConfirmDialog startConfirmDialog;
    /**
     * Written on the UI thread and in listener callbacks, and read by the timer loop; timerRunning
     * is volatile so the loop sees a stop.
     */
    private Thread timerThread;
    private volatile boolean timerRunning;
    /**
     * -1 means the support level is not yet known; only 1 makes the UHD option visible in
     * applyQualitySupport.
     */
    private int hdSupportCode = -1;
    private UserController hdSupportChecker;
    private RecordModeManager recordManager;
    /**
     * Callbacks can arrive off the UI thread, so every view change is routed through
     * runOnUiThread, either here or inside updateRecordButtons.
     */
    private RecordListener recordListener = new RecordListener() {

        @Override
        public void onRecordStart() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateRecordButtons(true);
                }
            });
            // Called directly rather than posted, because startTimerThread itself avoids starting
            // a second ticking thread.
            startTimerThread();
        }

        @Override
        public void onRecordStop() {
            LogUtils.log("-----onRecordingStopped");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateRecordButtons(false);
                    // The success dialog is skipped for record type 1. Clearing timerRunning makes
                    // the timer loop exit after its current sleep and stops any pending tick from
                    // redrawing.
                    if (recordManager.getRecordType() != 1)
                        showRecordSuccess();
                    timerRunning = false;
                }
            });
        }

        @Override
        public void onRecordPause() {

        }

        @Override
        public void onRecordFail(int code, String msg) {
            LogUtils.log("onRecordFail");
            // Unlike onRecordStop, the timer flag is cleared on the callback thread;
            // updateRecordButtons posts the button reset itself.
            timerRunning = false;
            updateRecordButtons(false);

        }

        @Override
        public void onCustomMethod(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, "onCreate");
        setContentView(R.layout.activity_luyou);
        setTitleText("录制");
        // 获得录屏模式管理类实例
        recordManager = RecordModeManager.getInstance(this
                .getApplicationContext());
        // initViews creates the handler, so it must run before the su-probe thread below can post
        // to it.
        initViews();


        hdSupportChecker = UserController.getInstance(getApplicationContext());
        // Either applies a cached HD-support code at once or starts an asynchronous query that
        // updates the quality view later.
        initQualityAndHdSupport();

        LogUtils.debug(TAG, "this device android version is " + Build.VERSION.SDK_INT);
        // SDK_INT above 20 means API 21 or later, where recording is treated as allowed without
        // su. On older versions, Shell.SU.available() runs a shell process, so it is kept off the
        // UI thread and reports back through MSG_ENABLE_RECORD or MSG_SHOW_ROOT_TIPS.
        if(Build.VERSION.SDK_INT > 20){
            GameShowApp.getInstance().setAccepted(true);
        }else{
            startThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Debug.setDebug(false);
                    boolean accepted = Shell.SU.available();
                    GameShowApp.getInstance().setAccepted(accepted);
                    if (GameShowApp.getInstance().isAccepted()) {
                        handler.sendEmptyMessage(MSG_ENABLE_RECORD);
                    } else {
                        handler.sendEmptyMessage(MSG_SHOW_ROOT_TIPS);
                    }
                }
            });
            // The probe runs only when nothing is recording and access has not already been
            // granted; otherwise onResume sets the button state from the existing flags.
            if(!recordManager.isRecording()){
                if(!GameShowApp.getInstance().isAccepted()){
                    startThread.start();
                }
            }
        }

    }
    private Thread startThread;

    /**
     * Walks BIT_RATE_VALUES for the saved bitRate and sets the tip text. If no value matches, the
     * tip keeps its previous text.
     */
    private void refreshBitrateTip() {
        String bitRate = String.valueOf(RecordConfig.load(context).bitRate);
        if (TextUtils.isEmpty(bitRate)) {
            return;
        }
        for (int i = 0; i < BIT_RATE_VALUES.length; i++) {
            String s = BIT_RATE_VALUES[i];
            if (s.equalsIgnoreCase(bitRate)) {
                if (i == 0) {
                    bitrateTipView.setText("自动适配设备（强烈推荐）");
                } else {
                    bitrateTipView.setText(BIT_RATE_LABELS[i]);
                }
                return;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        headerRightView = (TextView) findViewById(R.id.tv_header_right);
        headerRightView.setVisibility(View.VISIBLE);
        headerRightView.setText("高级设置");

        orientationView = (ChosePhoneOrientationView) findViewById(R.id.chose_phone_orientation_view);
        // The checked sound option starts from the saved audioEnable, and startRecording reads the
        // choice back into RecordConfig.
        soundGroup = (RadioGroup) findViewById(R.id.rec_sound_rg);

        //确定声音是否打开
        if (RecordConfig.load(this).audioEnable) {
            soundGroup.check(R.id.rec_sound_open);
        } else {
            soundGroup.check(R.id.rec_sound_close);
        }
        bitrateLayout = findViewById(R.id.rec_bitrate_layout);
        // The bitrate row starts hidden; tapping headerRightView toggles it in onClick.
        bitrateLayout.setVisibility(View.GONE);
        bitrateTextView = findViewById(R.id.bitrate_text_view);
        bitrateTipView = (TextView) findViewById(R.id.bitrate_tip_text_view);
        refreshBitrateTip();
        showGuideIfNeeded();

        startButton = (Button) findViewById(R.id.start_rec_btn);
        stopButton = (Button) findViewById(R.id.stopBt);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        headerRightView.setOnClickListener(this);
        bitrateLayout.setOnClickListener(this);
        bitrateTextView.setOnClickListener(this);

        bindBackButton();
        // Created on the UI thread without a looper argument, so messages are handled on the main
        // thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                LogUtils.log(TAG, "handleMessage msg.what = " + msg.what);
                if (!isFinishing()) {
                    if (msg.what == MSG_SHOW_ROOT_TIPS) {
                        showRootTipsDialog();
                        setRecordEnabled(false);
                    } else if (msg.what == MSG_ENABLE_RECORD) {
                        setRecordEnabled(true);
                    } else if (msg.what == MSG_START_RECORD) {
                        final View view = (View) msg.obj;
                        startButton.setClickable(false);
                        // Same save sequence as startRecording, except that only rotation is
                        // written here: audio and quality keep their stored values.
                        RecordConfig settings = RecordConfig.load(RecActivity.this);
                        int rotate = FormatUtil.stringToInt(getRotationValue());
                        settings.rotate = rotate;
                        settings.save(RecActivity.this);
                        recordManager.registerListener(recordListener);

                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        startActivity(home);

                                // Binding with true is posted to a later main-loop turn, so it
                                // runs after the home intent has been issued and this message has
                                // returned.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recordManager.bindRecordService(
                                                0, true);
                                    }
                                });
                    }
                }
            }

            ;
        };

        showOppoWarning();
    }

    /**
     * Shows the guide layer only while the preference is still false, then sets it true so the
     * layer appears once; a tap hides it in onClick.
     */
    private void showGuideIfNeeded() {
        LogUtils.log(TAG, "initGuideView");
        guideView = findViewById(R.id.rec_guiden_view);
        guideView.setOnClickListener(this);
        boolean firstShowRecLayer = AppPreferences.isFirstShowRecLayer(context);
        if (!firstShowRecLayer) {
            guideView.setVisibility(View.VISIBLE);
            AppPreferences.setFirstShowRecLayer(context, true);
        }
    }

    private View guideView;

    private void showOppoWarning() {
        String manufacturer = Build.MANUFACTURER;
        // Uppercasing makes the manufacturer check case-insensitive. The dialog is further gated
        // by the isShowAudioNeed preference.
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("OPPO")) {
            if (AppPreferences.isShowAudioNeed(this)) {
                new OppoTipsDialog(this, 2).show();
            }
        }
    }


    private void initQualityAndHdSupport() {
        qualityView = (ChoseVideoQualityView) findViewById(R.id.chose_video_quality_view);
        hdSupportCode = AppPreferences.getSupportHdRecord(this
                .getApplicationContext());
        LogUtils.log(TAG, "onCreate mIsSupportHd = " + hdSupportCode);
        // With no cached code, the service is bound without starting (second argument false), and
        // only when getRecordType() reports -1, so the HD query has a service to ask.
        if (hdSupportCode == -1) {
            recordManager = RecordModeManager.getInstance(this
                    .getApplicationContext());
            if (recordManager.getRecordType() == -1)
                recordManager.bindRecordService(
                        0, false);
            recordManager.isHDSupport(new RecordApi.LuyouRecordDataListener() {

                @Override
                public void onHDSupportRespone(int supportCode) {
                    LogUtils.log(TAG, "onHDSupportRespone supportCode = "
                            + supportCode);
                    // The response can come on another thread: the code is stored first, then
                    // applyQualitySupport is posted to the UI thread, which reads it.
                    hdSupportCode = supportCode;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LogUtils.log(TAG, "runOnUiThread run upDate UI");
                            applyQualitySupport();
                        }
                    });
                }
            });
        } else {
            applyQualitySupport();
        }
    }

    /**
     * 根据设备支持情况
     * 设置画质支持
     */
    private void applyQualitySupport() {
        if (hdSupportCode == 1) {
            qualityView.setUhdVisible(true);
        } else {
            qualityView.setUhdVisible(false);
        }
    }

    @Override
    protected void onResume() {
        LogUtils.log(TAG, "-----onResume()");
        // Re-registers the listener dropped in onPause. Any start or stop that happened meanwhile
        // is reconciled below from isRecording().
        recordManager.registerListener(recordListener);
        super.onResume();
        // The start button is enabled only when access has been granted and no recording is
        // running.
        if (GameShowApp.getInstance().isAccepted() && !recordManager.isRecording()) {
            setRecordEnabled(true);
        } else {
            setRecordEnabled(false);
        }
        if (!recordManager.isRecording()) {
            // A stop while paused reaches no listener here, so the timer is ended now.
            timerRunning = false;
            updateRecordButtons(false);
        } else {
            updateRecordButtons(true);
        }
        // Picks up a bitrate chosen in RecBitRateSettingActivity, since that screen returns here
        // through onResume.
        refreshBitrateTip();
    }

    private void updateRecordButtons(final boolean isRecording) {
        // The record type is read on the calling thread, and only the view update is posted to the
        // UI thread.
        final int recordType = recordManager.getRecordType();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateButtonState(isRecording, recordType);
            }
        });
    }

    private void updateButtonState(boolean isRecording, int recordType) {
        // When not recording, the start button is shown, and whether it is clickable follows the
        // access flag. When recording, type 0 swaps to the stop button, type 1 keeps the start
        // button visible but greyed, and any other type changes nothing.
        if (!isRecording) {
            stopButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            if (GameShowApp.getInstance().isAccepted()) {
                startButton.setClickable(true);
                startButton.setBackgroundResource(R.drawable.ds_comment_btn);
            } else {
                startButton.setClickable(false);
                startButton.setBackgroundResource(R.drawable.comment_gray_btn);
            }
            ((View) startButton.getParent()).invalidate();
        } else {
            if (recordType == 0) {
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                stopButton.setText("停止录制");
                ((View) stopButton.getParent()).invalidate();
                LogUtils.log("jdoe", "((View) stopBtn.getParent()).invalidate()");
            }
            if (recordType == 1) {
                if (isRecording) {
                    startButton.setClickable(false);
                    startButton.setBackgroundResource(R.drawable.comment_gray_btn);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtils.log("-----onPause()");
        // Callbacks that fire while paused are lost; onResume restores the button state from
        // isRecording().
        recordManager.unRegisterListener(recordListener);
        PrefUtils.putString(context, "current_top_task", getTopActivity());
        super.onPause();
    }

    /**
     * getRunningTasks(1) asks for at most the top task and returns its top component as a string,
     * or null when the list is null. On newer Android versions it reports only the caller's own
     * tasks.
     */
    public String getTopActivity() {
        String packageAndCls = null;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            packageAndCls = runningTaskInfos.get(0).topActivity.toString();
        }

        return packageAndCls;
    }

    @Override
    protected void onDestroy() {
        LogUtils.log("-----onDestroy()");
        super.onDestroy();
        // Stops the timer loop and drops pending handler messages, so a late probe result or start
        // message cannot reach views after destruction.
        timerRunning = false;
        if (startConfirmDialog != null) {
            startConfirmDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * On confirm, MSG_START_RECORD is sent with the view from a new thread, and the first-show
     * flag is cleared so later calls to checkOutWindowsNotice go straight to recording.
     */
    private void showOutWindowsNotice(final View view) {
        new YSXDialogFragment.Builder(context).setCancelable(false)
                .setTitle("提示").setPositiveText("我知道了")
                .setMessage("录屏需要允许悬浮框权限，可在常见问题页”怎样录制视频“里查看开启方法哦~")
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = MSG_START_RECORD;
                                msg.obj = view;
                                handler.sendMessage(msg);
                            }
                        });
                        startThread.start();
                        AppPreferences.putBoolean(getApplicationContext(), "is_frist_show_out_windows_notifi", false);
                    }
                }).build().createDialog(context, view, false).show();
    }

    private void checkOutWindowsNotice(final View view) {
        // The flag defaults to true, so the notice appears until it has been confirmed once.
        if (AppPreferences.getBoolean(getApplicationContext(), "is_frist_show_out_windows_notifi", true)) {
            showOutWindowsNotice(view);
        } else {
            startThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_START_RECORD;
                    msg.obj = view;
                    handler.sendMessage(msg);
                }
            });
            startThread.start();
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View view) {
        if (view == startButton) {
            // The confirm dialog appears unless the user has opted out; both paths end in
            // startRecording.
            final boolean startRecNoMoreRemind = AppPreferences.isStartRecNoMoreRemind(context);
            if (!startRecNoMoreRemind) {
                startConfirmDialog = new ConfirmDialog(RecActivity.this, 2);
                startConfirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        startRecording();
                    }
                });
                startConfirmDialog.show();
            } else {
                startRecording();
            }
        } else if (view == stopButton) {
            // Stopping is requested only while recording; the button swap happens later, in
            // onRecordStop.
            if (recordManager.isRecording()) {
                recordManager.stopRecord(0);
            }
        } else if (view == headerRightView) {
            if (bitrateLayout.getVisibility() == View.GONE) {
                bitrateLayout.setVisibility(View.VISIBLE);
            } else {
                bitrateLayout.setVisibility(View.GONE);
            }
        } else if (view == bitrateLayout) {
            startActivity(new Intent(this, RecBitRateSettingActivity.class));
        } else if (view == bitrateTextView) {
            showBitrateTip();
        } else if (view == guideView) {
            guideView.setVisibility(View.GONE);
        }
    }

    private void startRecording() {
        // Disabled at once so repeated taps cannot start a second recording; it is re-enabled
        // through the listener or onResume.
        startButton.setClickable(false);
        RecordConfig settings = RecordConfig.load(this);
        String videoQuality = qualityView.getQuality();
        int orientation = orientationView.getPosition();
        if (soundGroup.getCheckedRadioButtonId() == R.id.rec_sound_close) {
            settings.audioEnable = false;
        } else {
            settings.audioEnable = true;
        }
        settings.rotate = FormatUtil.stringToInt(getRotationValue());
        settings.videoQuality = videoQuality;
        settings.save(this);
        LogUtils.log(TAG, "onClick mStartRecBtn videoQuality = "
                + videoQuality + " position = " + orientation);

        // Registered before binding, so the start callback is not missed even though the activity
        // is about to leave the screen.
        recordManager.registerListener(recordListener);
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        // Binding with true is posted to a later main-loop turn, so it runs after the home intent
        // has been issued.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recordManager.bindRecordService(0, true);
            }
        });
    }

    private void showRootTipsDialog() {
        new RootTipsDialog(this).show();
    }

    private void showBitrateTip() {
        Dialog dialog = new YSXDialogFragment.Builder(this).setCancelable(false)
                .setTitle("提示")
                .setPositiveText("确定")
                .setMessage("同一清晰度下，码率越高，画质更佳但视频存储越大，对设备性能要求越高，易出现卡顿等异常情况，请根据设备性能的实际情况选择合适的码率")
                .build().createDialog(this, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showRecordSuccess() {
        new YSXDialogFragment.Builder(this).setShowNegativeButton(true)
                .setNegativeText("暂时不分享").setPositiveText("现在去分享")
                .setTitle("提示")
                .setMessage("录制成功")

                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RecActivity.this, RecordVideoActivity.class);
                        startActivity(intent);
                    }
                })
                .build().show(getFragmentManager(), "tipsDialog");
    }

    /**
     * Combines the system property ro.sf.hwrotation with the chosen orientation position. For
     * example, hwrotation "0" with position 0 gives "270" and with position 1 gives "0". With
     * hwrotation "180", the "gpu" method gives the same results as "0", and any other method gives
     * "90" or "180".
     */
    @SuppressLint("NewApi")
    private String getRotationValue() {
        RecordConfig settings = RecordConfig.load(this);
        String string = SystemPropertyUtil.getSystemProperty(
                "ro.sf.hwrotation", "0");
        // Falls back to the hardware rotation when no case below applies
        String value = string;
        int orientation = orientationView.getPosition();
        if ("0".equals(string)) {
            if (orientation == 0) {
                value = "270";
            } else if (orientation == 1) {
                value = "0";
            }
        } else if ("180".equals(string)) {
            // recMethodLow21 selects between the two mappings only when the hardware rotation is
            // "180".
            if ("gpu".equals(settings.recMethodLow21)) {
                if (orientation == 0) {
                    value = "270";
                } else if (orientation == 1) {
                    value = "0";
                }
            } else {
                if (orientation == 0) {
                    value = "90";
                } else if (orientation == 1) {
                    value = "180";
                }
            }
        }
        return value;
    }

    /**
     * Runs a loop that, about every second, redraws the recording button state on the UI thread
     * for as long as timerRunning stays true.
     */
    public void startTimerThread() {
        // Keeps at most one ticking timer thread. A new one is made when the timer was stopped
        // (an old thread still asleep then ends without ticking) or the previous thread has ended.
        if (!timerRunning || timerThread == null || !timerThread.isAlive()) {
            timerThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Checking against timerThread makes an older thread exit once a newer one has
                    // replaced it, even if timerRunning was set back to true.
                    while (timerRunning && timerThread == Thread.currentThread()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {

                            // An interrupt is only logged; the loop continues and is ended only
                            // through the two conditions above.
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread, because a stop may arrive
                                // between posting and running.
                                if (timerRunning) {
                                    updateButtonState(true, recordManager.getRecordType());
                                }
                            }
                        });
                    }
                }
            });
            // Both timerThread and the flag are set before start(), so the new thread passes its
            // first loop check.
            timerRunning = true;
            timerThread.start();
        }
    }

    /**
     * Sets clickability and background for every record type, but syncs start/stop visibility with
     * isRecording() only for type 0.
     */
    public void setRecordEnabled(boolean enable) {
        LogUtils.log(TAG, "setRecordEnabled enabled = " + enable);
        if (enable) {
            startButton.setClickable(true);
            startButton.setBackgroundResource(R.drawable.ds_comment_btn);
        } else {
            startButton.setClickable(false);
            startButton.setBackgroundResource(R.drawable.comment_gray_btn);
        }
        if (recordManager.getRecordType() == 0) {
            if (recordManager.isRecording()) {
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                stopButton.setText("停止录制");
                ((View) stopButton.getParent()).invalidate();
            } else {
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
            }
        }

    }

}
