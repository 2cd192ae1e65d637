/*
 * Shows and edits screen-recording settings. onCreate binds every checkbox and clickable row to
 * this activity. onResume reloads the RecordConfig into luyouSettings, copies it into the
 * checkboxes through syncViewsWithConfig, then fills the bit-rate and quality labels in
 * initStatusBar. A checkbox the user taps writes its value straight back to the config, and some
 * also write to AppPreferences. The quality and bit-rate rows open separate screens, so the reload
 * in onResume is what shows their new values on return. The shortcut row broadcasts a launcher
 * request for a home-screen icon that opens the recording screen.
 */
package com.ixsatro.tools.rec.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.luyoutools.RecordConfig;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.SdCardVideoObserver;

public class RecSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String KEY_DEFAULT = "default";
    public static final String KEY_IS_FRONT = "isFront";

    private CheckBox hardwareRecCheck;
    private CheckBox colorRepairCheck;
    private View shortcutView;
    private View qualityView;
    private View bitRateView;
    private CheckBox notWifiUploadCheck;
    /**
     * Recording config that the checkbox handlers change and save, so it must be loaded before
     * they run. onResume loads it, and onCheckedChanged loads it too if it is still null.
     */
    private RecordConfig luyouSettings;
    private CheckBox touchPositionCheck;
    /**
     * Last known value of the system show_touches setting, where 1 means shown. onCheckedChanged
     * compares against it so the setting is written only when it differs. It stays 0 if the
     * setting could not be read.
     */
    private int showTouches;
    private CheckBox recordPlanCheck;
    private RelativeLayout planLayout;
    private RelativeLayout hardwareRecLayout;
    private TextView videoPathText;
    private UserController dashenHelper;
    private CheckBox audioSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_setting);
        dashenHelper = UserController.getInstance(getApplicationContext());
        initViews();
    }

    /**
     * Needs luyouSettings loaded first. These setChecked calls fire onCheckedChanged, but that
     * handler ignores changes the user did not press, so syncing writes nothing back. From
     * Lollipop (API 21) on, the recording-plan row is shown and the hardware row is hidden and
     * made unclickable; below API 21 it is the reverse.
     */
    private void syncViewsWithConfig() {
        colorRepairCheck.setChecked(luyouSettings.colorInverse);
        // Checked only when recMethodLow21 is exactly "gpu"; any other value, including null,
        // leaves the box unchecked.
        hardwareRecCheck.setChecked("gpu".equals(luyouSettings.recMethodLow21));
        audioSwitch.setChecked(luyouSettings.audioEnable);
        notWifiUploadCheck.setChecked(AppPreferences.isNotWifiAllowUpload(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            planLayout.setVisibility(View.VISIBLE);
            recordPlanCheck.setChecked(luyouSettings.highApiEnabled);
            hardwareRecLayout.setVisibility(View.GONE);
            hardwareRecCheck.setClickable(false);
        } else {
            planLayout.setVisibility(View.GONE);
            hardwareRecLayout.setVisibility(View.VISIBLE);
            hardwareRecCheck.setClickable(true);
        }
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.rec_title));
        bindBackButton();
        videoPathText = (TextView) findViewById(R.id.tv_video_path);
        audioSwitch = (CheckBox) findViewById(R.id.audio_switch);
        notWifiUploadCheck = (CheckBox) findViewById(R.id.not_wifi_allow_upload);
        touchPositionCheck = (CheckBox) findViewById(R.id.display_touch_position);
        colorRepairCheck = (CheckBox) findViewById(R.id.color_repair);
        hardwareRecCheck = (CheckBox) findViewById(R.id.hardware_rec);
        hardwareRecLayout = (RelativeLayout) findViewById(R.id.hardware_rec_layout);
        recordPlanCheck = (CheckBox) findViewById(R.id.record_plan);
        planLayout = (RelativeLayout) findViewById(R.id.luyou_v2_plan_layout);
        qualityView = findViewById(R.id.quality);
        bitRateView = findViewById(R.id.bit_rate);
        shortcutView = findViewById(R.id.relative_layout_shortcut);

        // The three rows share this activity as their click listener; onClick tells them apart by
        // comparing the view.
        qualityView.setOnClickListener(this);
        bitRateView.setOnClickListener(this);
        shortcutView.setOnClickListener(this);
        hardwareRecCheck.setOnCheckedChangeListener(this);
        recordPlanCheck.setOnCheckedChangeListener(this);
        colorRepairCheck.setOnCheckedChangeListener(this);
        audioSwitch.setOnCheckedChangeListener(this);
        notWifiUploadCheck.setOnCheckedChangeListener(this);
        touchPositionCheck.setOnCheckedChangeListener(this);

        videoPathText.setText("视频保存位置:\n" + SdCardVideoObserver.getVideoDefaultPath());
        // If show_touches does not exist, showTouches keeps 0 and the checkbox keeps its layout
        // default.
        try {
            showTouches = android.provider.Settings.System.getInt(getContentResolver(), "show_touches");
            touchPositionCheck.setChecked(showTouches == 1);
        } catch (android.provider.Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that values saved by the bit-rate and quality screens appear
        // when returning here.
        luyouSettings = RecordConfig.load(this);
        syncViewsWithConfig();
        initStatusBar();
    }

    /**
     * 质量
     */
    private static final String[] QUALITY_KEYS = {"fd", "sd", "hd", "uhd"};
    /**
     * Parallel to QUALITY_KEYS, so the key and its label share an index: "hd" at index 2 shows
     * R.string.rec_hd.
     */
    private static final int[] QUALITY_LABELS = {R.string.rec_fd, R.string.rec_sd, R.string.rec_hd, R.string.rec_uhd};

    /**
     * 码率
     */
    private static final String[] BIT_RATE_VALUES = {"0", "500000", "800000", "1000000",
            "3000000", "5000000"};
    /**
     * Parallel to BIT_RATE_VALUES: a stored bitRate of 800000 becomes the string "800000", matches
     * index 2 and shows R.string.rec_bit_800.
     */
    private static final int[] BIT_RATE_LABELS = {R.string.rec_bit_default, R.string.rec_bit_500, R.string.rec_bit_800,
            R.string.rec_bit_1m, R.string.rec_bit_3m, R.string.rec_bit_5m};

    /**
     * Fills the bit-rate, recording-quality and live-quality labels from luyouSettings by finding
     * each stored value in its key array and showing the label at the same index. A value missing
     * from an array leaves that label's text unchanged.
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the first run (flag still false) sets live quality to "fd"
            // and saves it. The flag is then stored as true, so later visits keep the user's
            // choice.
            boolean qualityLayerSet = AppPreferences.isFirstSetRecordQualityLayer(context);
            if (!qualityLayerSet) {
                // Reloads before the one-field change, so the save keeps the rest of the stored
                // config.
                luyouSettings = RecordConfig.load(this);
                luyouSettings.liveQuality = "fd";
                luyouSettings.save(RecSettingActivity.this);
                AppPreferences.setFirstSetRecordQualityLayer(context, !qualityLayerSet);
            }
        }
        /**
         * 码率
         */
        String bitRateValue = luyouSettings.bitRate + "";
        TextView bitRateArrow = (TextView) findViewById(R.id.bit_rate_arrow);
        if (!TextUtils.isEmpty(bitRateValue)) {
            for (int i = 0; i < BIT_RATE_VALUES.length; i++) {
                if (BIT_RATE_VALUES[i].equalsIgnoreCase(bitRateValue)) {
                    bitRateArrow.setText(BIT_RATE_LABELS[i]);
                    break;
                }
            }
        }
        /**
         *  录制质量
         */
        String qualityValue = luyouSettings.videoQuality;
        // The match below ignores case, so a stored "HD" still matches "hd".
        TextView qualityArrow = (TextView) findViewById(R.id.quality_arrow_value);
        if (!TextUtils.isEmpty(qualityValue)) {
            for (int i = 0; i < QUALITY_KEYS.length; i++) {
                if (QUALITY_KEYS[i].equalsIgnoreCase(qualityValue)) {
                    qualityArrow.setText(QUALITY_LABELS[i]);
                    break;
                }
            }
        }
        /**
         *  直播质量
         */
        String livequalityValue = luyouSettings.liveQuality;
        // Live quality uses the same keys and labels as recording quality.
        TextView livequalityArrow = (TextView) findViewById(R.id.live_quality_arrow_value);
        if (!TextUtils.isEmpty(livequalityValue)) {
            for (int i = 0; i < QUALITY_KEYS.length; i++) {
                if (QUALITY_KEYS[i].equalsIgnoreCase(livequalityValue)) {
                    livequalityArrow.setText(QUALITY_LABELS[i]);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bitRateView) {
            startActivity(new Intent(RecSettingActivity.this, RecBitRateSettingActivity.class));
        } else if (v == qualityView) {
            startActivity(new Intent(RecSettingActivity.this, RecQualitySettingActivity.class));
        } else if (v == shortcutView) {
            //创建快捷方式的Intent
            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            shortcutintent.putExtra("duplicate", false);
            // 需要现实的名称
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.luyou_str));
            // 快捷图片
            Parcelable icon = Intent.ShortcutIconResource.fromContext(RecSettingActivity.this, R.drawable.rec_shortcut_icon);
            //标识该Activity的包名和类名
            ComponentName comp = new ComponentName(context.getPackageName(), "com.ixsatro.tools.rec.activity.RecActivity");
            // The shortcut starts RecActivity in this package by explicit component, with a custom
            // action and the default category attached.
            Intent intent = new Intent("com.ixsatro.gameshow.REC");
            intent.setComponent(comp);
            intent.addCategory("android.intent.category.DEFAULT");
            // NEW_TASK and TASK_ON_HOME place the started screen in its own task above the home
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            shortcutintent.putExtra("android.intent.extra.shortcut.INTENT", intent);
// 快捷的图标
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            //发送广播
            sendBroadcast(shortcutintent);
            // Shown as soon as the broadcast is sent; it does not confirm that the launcher added
            // the icon.
            ToastUtil.showToast(getApplicationContext(), "已创建桌面快捷方式", Toast.LENGTH_LONG);
        }
    }

    /**
     * 判断桌面是否已添加快捷方式
     */
    public boolean hasShortcut(Activity mActivity, String title) {
        // Looks in a launcher favorites provider for a row whose title equals the given title,
        // returning true only if a cursor comes back with at least one row. An SDK level below 8
        // selects the older launcher authority, otherwise launcher2. A null cursor yields false.
        boolean isInstallShortcut = false;
        final ContentResolver cr;
        String AUTHORITY;
        if (FormatUtil.stringToInt(Build.VERSION.SDK) < 8) {
            AUTHORITY = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            AUTHORITY = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        cr = mActivity.getContentResolver();
        Cursor c = cr.query(Uri.parse(AUTHORITY), null, "title=?", new String[]{title}, null);
        if (c != null) {
            isInstallShortcut = c.moveToFirst();
            c.close();
        }

        return isInstallShortcut;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only while the button is pressed. setChecked calls made outside a touch, such as those
     * in syncViewsWithConfig, are ignored here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            if (luyouSettings == null) {
                luyouSettings = RecordConfig.load(this);
            }

            if (buttonView == hardwareRecCheck) {
                // Stored in the config and under a separate "rec_method" preference, always as
                // "gpu" or "mem".
                luyouSettings.recMethodLow21 = isChecked ? "gpu" : "mem";
                luyouSettings.save(this);
                AppPreferences.putString(this, "rec_method", isChecked ? "gpu" : "mem");
            } else if (buttonView == colorRepairCheck) {
                luyouSettings.colorInverse = isChecked;
                luyouSettings.save(this);
                AppPreferences.putBoolean(this, "color_repair", isChecked);
            } else if (buttonView == audioSwitch) {
                luyouSettings.audioEnable = isChecked;
                luyouSettings.save(this);
                AppPreferences.putBoolean(this, "audio_switch", isChecked);
            } else if (buttonView == notWifiUploadCheck) {
                AppPreferences.setNotWifiAllowUpload(this, isChecked);
            } else if (buttonView == touchPositionCheck) {
                // The system setting is written only when the new value differs from the one last
                // read or written, and showTouches is updated to match.
                int show = touchPositionCheck.isChecked() ? 1 : 0;
                if (show != showTouches) {//判断显示开关是否改变
                    showTouches = show;
                    android.provider.Settings.System.putInt(getContentResolver(), "show_touches", showTouches);
                }
            } else if (buttonView == recordPlanCheck) {
                RecordModeManager recordModeManager = RecordModeManager.getInstance(getApplicationContext());
                // The condition amounts to isRecording() or getRecordType() != -1. For example,
                // with nothing recording but a record type of 0, the change is still refused and
                // the box is flipped back to undo the tap.
                if (recordModeManager.isRecording() || (!recordModeManager.isRecording()
                        && recordModeManager.getRecordType() != -1)) {
                    ToastUtil.showToast(getApplicationContext(), "请退出直播/录屏或关闭直播/录屏悬浮窗", Toast.LENGTH_LONG);
                    recordPlanCheck.setChecked(recordPlanCheck.isChecked() ? false : true);
                } else {
                    // The plan is saved only on Lollipop and later, where this row is visible;
                    // setPlanChanged receives the new checked state.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        luyouSettings.highApiEnabled = recordPlanCheck.isChecked();
                        luyouSettings.save(this);
                        recordModeManager.setPlanChanged(isChecked);
                    }
                }
            }
        }
    }
}
