/*
 * Lets the user pick a video quality. The HD-support code comes from preferences, or, when it is
 * -1, from an asynchronous query to the record service. initStatusBar then checks the saved
 * quality, hides UHD unless the code is 1, and attaches the listener. A selection is saved to
 * RecordConfig and to the "rec_video_quality" preference before the screen closes. A service bound
 * for the query is unbound in onDestroy.
 */
package com.ixsatro.tools.rec.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.ds.luyoutools.RecordConfig;
import com.dordero.core.RecordApi;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

import java.util.Arrays;

public class RecQualitySettingActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup qualityGroup;
	private RecordConfig settings;
	/**
	 * Parallel to qualityIds: the value at index i belongs to the radio id at index i.
	 */
	private String[] qualityValues = { "fd", "sd", "hd", "uhd" };
	private int[] qualityIds = { R.id.rec_fd, R.id.rec_sd, R.id.rec_hd,
			R.id.rec_uhd };
	private RecordModeManager recordManager;
	/**
	 * Stays -1 until the query answers. Any value other than 1 hides the UHD option.
	 */
	private int supportHdCode = -1;
	private String selectedQuality;
	/**
	 * Set only when this activity itself called bindRecordService, so onDestroy never unbinds a
	 * service that another screen bound.
	 */
	private boolean boundRecordService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = RecordConfig.load(this);
		setContentView(R.layout.activity_quality_setting);
		setTitleText(getResources().getString(R.string.rec_quality_title));
		bindBackButton();

		qualityGroup = (RadioGroup) findViewById(R.id.quality_group);
		supportHdCode = AppPreferences
				.getSupportHdRecord(getApplicationContext());
        LogUtils.log("RecQualitySettingActivity", "onCreate mIsSupportHd = " + supportHdCode);
		if (supportHdCode == -1) {
			recordManager = RecordModeManager.getInstance(this
					.getApplicationContext());
			// The service is bound, with a second argument of false, only when getRecordType()
			// reports -1, so the HD query has a service to answer it.
			if (recordManager.getRecordType() == -1) {
				recordManager.bindRecordService(
						0, false);
				boundRecordService = true;
			}
			recordManager.isHDSupport(new RecordApi.LuyouRecordDataListener() {

				@Override
				public void onHDSupportRespone(int supportCode) {
                    LogUtils.log(
                            "RecQualitySettingActivity",
                            "onHDSupportRespone supportCode = "
                                    + supportCode);
					supportHdCode = supportCode;
					// The response may come off the UI thread, so the radio setup is posted; until
					// it runs, nothing is checked and no listener is attached.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
                            LogUtils.log("RecQualitySettingActivity",
                                    "runOnUiThread run upDate UI");
							initStatusBar();
						}
					});
				}
			});
		} else {
			initStatusBar();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The record service is unbound only when the query path bound it here.
		if (recordManager != null && boundRecordService) {
			recordManager.unBindRecordService();
		}
	}

	private void initStatusBar() {
		String s = settings.videoQuality;
		// Looks up the saved quality string; for example "hd" gives index 2, which checks rec_hd.
		int index = Arrays.asList(qualityValues).indexOf(s);
		qualityGroup.check(qualityIds[index]);
		if (supportHdCode != 1) {
			qualityGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
		}
		// Attached after the initial check, so pre-selecting the saved quality does not save and
		// close the screen.
		qualityGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		// Switches on the newly checked id; selectedQuality mirrors the stored value and is logged
		// after the switch.
		switch (i) {
		case R.id.rec_fd:
			settings.videoQuality = qualityValues[0];
			selectedQuality = qualityValues[0];
			break;

		case R.id.rec_sd:
			settings.videoQuality = qualityValues[1];
			selectedQuality = qualityValues[1];
			break;

		case R.id.rec_hd:
			settings.videoQuality = qualityValues[2];
			selectedQuality = qualityValues[2];
			break;

		case R.id.rec_uhd:
			settings.videoQuality = qualityValues[3];
			selectedQuality = qualityValues[3];
			break;
		}
		
		Log.e("tag", selectedQuality);
		settings.save(this);
		// Stored in preferences as well as in RecordConfig, under the "rec_video_quality" key.
		AppPreferences.putString(this, "rec_video_quality",
				settings.videoQuality);
		finish();
	}
}
