/*
 * Recording settings screen. Its switches cover GPU recording, color repair, audio, upload on
 * mobile data, showing touches and the v2 plan. It also has rows that open the bit-rate and
 * quality screens, and a row that asks the launcher for a desktop shortcut. onResume reloads the
 * RecordSettings instance and then syncs the switches and value labels from it, so choices made on
 * the child screens show up on return. onCheckedChanged acts only on user presses and writes each
 * change to RecordSettings, to mirrored preference keys, or to the system show_touches setting.
 */
package com.ixsatro.gameshow.ui;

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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.luyoutools.RecordSettings;
import com.dordero.core.RecordModeManager;
import com.ixsatro.gameshow.AppDirectories;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;

public class RecSettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	public static final String IS_FRONT = "isFront";
	public static final String DEFAULT_VALUE = "default";

	private TextView videoPathText;
	private CheckBox hardwareRecBox;
	private CheckBox audioSwitch;
	private CheckBox uploadOnMobileBox;
	private CheckBox touchPositionBox;
	private CheckBox colorRepairBox;
	private CheckBox planBox;
	private View qualityItem;
	private View bitRateItem;
	private View shortcutItem;
	private RelativeLayout planLayout;
	private RelativeLayout hardwareRecLayout;
	/**
	 * Last known value of the system show_touches setting. It stays 0 if the setting cannot be
	 * read, and is updated only when the user changes the box.
	 */
	private int showTouchesValue;

    private UserManager userManager;
	/**
	 * Assigned in onResume, so it is null until the first resume; onCheckedChanged fetches it
	 * itself if still null.
	 */
	private RecordSettings recSettings;

	public static void start(Context context) {
		context.startActivity(new Intent(context, RecSettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_setting);
        userManager = UserManager.getInstance(getApplicationContext());
		initViews();
	}
	
	/**
	 * Above SDK 20 the plan row is shown and the hardware-recording row is hidden and made
	 * non-clickable. At SDK 20 and below it is the reverse. The hardware box is checked only when
	 * recMethod is exactly "gpu". These setChecked calls do not write anything back, because
	 * onCheckedChanged ignores changes that are not pressed.
	 */
	private void syncSwitches() {
		colorRepairBox.setChecked(recSettings.colorRepair);
		hardwareRecBox.setChecked("gpu".equals(recSettings.recMethod));
		audioSwitch.setChecked(recSettings.audioEnabled);
		uploadOnMobileBox.setChecked(PrefUtils.isNotWifiUploadAllowed(this));
		if (Build.VERSION.SDK_INT > 20) {
			planLayout.setVisibility(View.VISIBLE);
			planBox.setChecked(recSettings.useV2Plan);
			hardwareRecLayout.setVisibility(View.GONE);
			hardwareRecBox.setClickable(false);
		} else {
			planLayout.setVisibility(View.GONE);
			hardwareRecLayout.setVisibility(View.VISIBLE);
			hardwareRecBox.setClickable(true);
		}
	}
	
	private void initViews() {
		showTitle(getResources().getString(R.string.rec_title));
		setBackListener();

		videoPathText = (TextView) findViewById(R.id.tv_video_path);
		audioSwitch = (CheckBox) findViewById(R.id.audio_switch);
		uploadOnMobileBox = (CheckBox) findViewById(R.id.not_wifi_allow_upload);
		touchPositionBox = (CheckBox) findViewById(R.id.display_touch_position);
		colorRepairBox = (CheckBox) findViewById(R.id.color_repair);
		hardwareRecBox = (CheckBox) findViewById(R.id.hardware_rec);
		hardwareRecLayout = (RelativeLayout) findViewById(R.id.hardware_rec_layout);
		planBox = (CheckBox) findViewById(R.id.record_plan);
		planLayout = (RelativeLayout) findViewById(R.id.luyou_v2_plan_layout);
		qualityItem = findViewById(R.id.quality);
		bitRateItem = findViewById(R.id.bit_rate);
		shortcutItem = findViewById(R.id.relative_layout_shortcut);
		// Clicks on these three rows are told apart by view identity in onClick.
		qualityItem.setOnClickListener(this);
		bitRateItem.setOnClickListener(this);
		shortcutItem.setOnClickListener(this);
		hardwareRecBox.setOnCheckedChangeListener(this);
		planBox.setOnCheckedChangeListener(this);
		colorRepairBox.setOnCheckedChangeListener(this);
		audioSwitch.setOnCheckedChangeListener(this);
		uploadOnMobileBox.setOnCheckedChangeListener(this);
		touchPositionBox.setOnCheckedChangeListener(this);
		// The label prefix reads "video save location:", followed by the save path on a new line.
		videoPathText.setText("视频保存位置:\n"
				+ AppDirectories.getVideoSavePath(getApplicationContext()));
		// If show_touches is missing, the exception is only printed; the box stays unchecked and
		// showTouchesValue stays 0.
		try {
			showTouchesValue = Settings.System.getInt(getContentResolver(),
					"show_touches");
			touchPositionBox.setChecked(showTouchesValue == 1);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again on every resume so values saved by the bit-rate and quality screens are
		// picked up.
		recSettings = RecordSettings.getInstance(this);
		syncSwitches();
		refreshQualityLabels();
	}

	/**
	 * Above SDK 20, the first call (when the preference flag is unset) defaults liveQuality to
	 * "fd", saves it and sets the flag to true so later calls skip this. Each label is then filled
	 * by finding the index whose value matches, ignoring case, and showing the name at that same
	 * index. For example, a bitrate of 800000 matches BIT_RATE_VALUES[2] and shows
	 * R.string.rec_bit_800. No match leaves the label's text unchanged.
	 */
	protected void refreshQualityLabels() {
		if (Build.VERSION.SDK_INT > 20) {
			boolean hasUserRecStr = PrefUtils.isLiveQualitySet(context);
			if (!hasUserRecStr) {
				// first run on this system version: default live quality to "fd"
				recSettings = RecordSettings.getInstance(RecSettingActivity.this);
				recSettings.liveQuality = "fd";
				recSettings.save(RecSettingActivity.this);
				PrefUtils.setLiveQualitySet(context, !hasUserRecStr);
			}
		}
		String bitRateValue = String.valueOf(recSettings.bitrate);
		if (!TextUtils.isEmpty(bitRateValue)) {
			for (int i = 0; i < BIT_RATE_VALUES.length; i++) {
				if (BIT_RATE_VALUES[i].equalsIgnoreCase(bitRateValue)) {
					TextView valueText = (TextView) findViewById(R.id.bit_rate_arrow);
					valueText.setText(BIT_RATE_NAMES[i]);
					break;
				}
			}
		}
		String currentQuality = recSettings.recQuality;
		if (!TextUtils.isEmpty(currentQuality)) {
			for (int i = 0; i < QUALITY_VALUES.length; i++) {
				if (QUALITY_VALUES[i].equalsIgnoreCase(currentQuality)) {
					TextView valueText = (TextView) findViewById(R.id.quality_arrow_value);
					valueText.setText(QUALITY_NAMES[i]);
					break;
				}
			}
		}
		String currentLiveQuality = recSettings.liveQuality;
		if (!TextUtils.isEmpty(currentLiveQuality)) {
			for (int i = 0; i < QUALITY_VALUES.length; i++) {
				if (QUALITY_VALUES[i].equalsIgnoreCase(currentLiveQuality)) {
					TextView valueText = (TextView) findViewById(R.id.live_quality_arrow_value);
					valueText.setText(QUALITY_NAMES[i]);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bitRateItem) {
			Intent intent = new Intent(this, RecBitRateSettingActivity.class);
			startActivity(intent);
		} else if (v == qualityItem) {
			Intent intent = new Intent(this, RecQualitySettingActivity.class);
			startActivity(intent);
		} else if (v == shortcutItem) {
            // The launcher broadcast carries the name, icon resource and an intent that opens
            // RecActivity with the action com.ixsatro.gameshow.REC. "duplicate" set to false asks
            // the launcher not to add a second copy. CLEAR_TASK together with NEW_TASK starts the
            // recording screen in a fresh task.
            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.luyou_str));
            shortcut.putExtra("duplicate", false);
            ComponentName comp = new ComponentName(context.getPackageName(),
                    "com.ixsatro.gameshow.ui.RecActivity");
            final Intent shortcutIntent = new Intent("com.ixsatro.gameshow.REC");
            shortcutIntent.setComponent(comp);
            shortcutIntent.addCategory("android.intent.category.DEFAULT");
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                    R.drawable.rec_shortcut_icon);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            sendBroadcast(shortcut);
            // The toast ("desktop shortcut created") is shown right after sending, whether or not
            // the launcher acted on the broadcast.
            ToastUtils.show(getApplicationContext(), "已创建桌面快捷方式" , Toast.LENGTH_LONG);
		}
	}

	/**
	 * Queries the launcher favorites provider for a row whose title equals the given title. The
	 * authority depends on whether the SDK level is below 8. It returns true when at least one row
	 * exists, and false when the query returns null or no rows. The cursor is closed in both
	 * cases.
	 */
	public boolean hasDesktopShortcut(Activity activity, String title) {
		boolean result = false;
		final String AUTHORITY_8 = "com.android.launcher.settings";
		final String AUTHORITY_8_ABOVE = "com.android.launcher2.settings";
		final String URI = "content://%s/favorites?notify=true";

		String uriStr = StringUtils.parseInt(Build.VERSION.SDK) < 8 ? String.format(
				URI, AUTHORITY_8) : String.format(URI, AUTHORITY_8_ABOVE);
		Uri CONTENT_URI = Uri.parse(uriStr);
		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = resolver.query(CONTENT_URI, null, "title=?",
				new String[] { title }, null);
		if (cursor != null && cursor.moveToFirst()) {
			result = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * BIT_RATE_NAMES and BIT_RATE_VALUES are parallel; refreshQualityLabels matches against the
	 * values and shows the name at the same index. "0" pairs with the default label.
	 */
	private static final int[] BIT_RATE_NAMES = new int[] {
			R.string.rec_bit_default, R.string.rec_bit_500,
			R.string.rec_bit_800, R.string.rec_bit_1m, R.string.rec_bit_3m,
			R.string.rec_bit_5m };

	private static final String[] BIT_RATE_VALUES = new String[] { "0",
			"500000", "800000", "1000000", "3000000", "5000000" };

	/**
	 * QUALITY_NAMES and QUALITY_VALUES are parallel in the same way, and their order matches the
	 * quality screen's value order.
	 */
	private static final int[] QUALITY_NAMES = new int[] { R.string.rec_fd,
			R.string.rec_sd, R.string.rec_hd, R.string.rec_uhd };
	private static final String[] QUALITY_VALUES = new String[] { "fd", "sd",
			"hd", "uhd" };

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed separates user taps from programmatic setChecked calls, such as those in
		// syncSwitches and initViews, so restoring state never saves anything.
		if (buttonView.isPressed()) {
			if (recSettings == null) {
				recSettings = RecordSettings.getInstance(RecSettingActivity.this);
			}
			if (buttonView == hardwareRecBox) {
				// The method is stored as "gpu" or "mem", both in RecordSettings and under the
				// preference key "rec_method".
				recSettings.recMethod = isChecked ? "gpu" : "mem";
				recSettings.save(RecSettingActivity.this);
				PrefUtils.putString(RecSettingActivity.this,
						"rec_method", isChecked ? "gpu" : "mem");
			} else if (buttonView == colorRepairBox) {
				recSettings.colorRepair = isChecked;
				recSettings.save(RecSettingActivity.this);
				PrefUtils.putBoolean(RecSettingActivity.this,
						"color_repair", isChecked);
			} else if (buttonView == audioSwitch) {
				recSettings.audioEnabled = isChecked;
				recSettings.save(RecSettingActivity.this);
				PrefUtils.putBoolean(RecSettingActivity.this,
						"audio_switch", isChecked);
			} else if (buttonView == uploadOnMobileBox) {
				PrefUtils.setNotWifiUploadAllowed(RecSettingActivity.this, isChecked);
			} else if (buttonView == touchPositionBox) {
				// The system setting is written only when the new 0/1 value differs from the last
				// known one.
				int mode = (touchPositionBox.isChecked() ? 1 : 0);
				if (mode != showTouchesValue) {
					showTouchesValue = mode;
					Settings.System.putInt(getContentResolver(), "show_touches",
							showTouchesValue);
				}
			} else if (buttonView == planBox) {
				RecordModeManager manager = RecordModeManager
						.getInstance(getApplicationContext());
				// the plan can only be switched while nothing is recording or live
				if (manager.isRecording()
						|| manager.getRecordType() != -1) {
					ToastUtils.show(getApplicationContext(),
							"请退出直播/录屏或关闭直播/录屏悬浮窗", Toast.LENGTH_LONG);
					planBox.setChecked(planBox.isChecked() ? false : true);
					return;
				}
				// useV2Plan is saved only above SDK 20, the same condition under which
				// syncSwitches shows the plan row. The manager is then told that the plan changed.
				if (Build.VERSION.SDK_INT > 20) {
					recSettings.useV2Plan = planBox.isChecked();
					recSettings.save(this);
					manager.setPlanChanged(isChecked);
				}
			}
		}
	}

}
