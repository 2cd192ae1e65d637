/*
 * Links a radio group to RecordConfig's quality strings through two parallel arrays, where
 * QUALITY_VALUES[i] belongs to the button QUALITY_IDS[i]. The constructor checks the button of the
 * saved quality, and getQuality maps the checked button back to its string. Both lookups fall back
 * to SD when nothing matches.
 */
package com.ixsatro.tools.rec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ds.luyoutools.RecordConfig;
import com.ixsatro.gameshow.R;

/**
 * Picks the recording quality ("fd", "sd", "hd", "uhd", the values RecordConfig.videoQuality
 * holds); starts on the saved quality. Ultra HD is offered only where the device supports it.
 */
public class ChoseVideoQualityView extends LinearLayout {

	/**
	 * The order must match QUALITY_IDS, because check and getQuality pair the two arrays only by
	 * index.
	 */
	private static final String[] QUALITY_VALUES = {RecordConfig.QUALITY_FD, RecordConfig.QUALITY_SD, RecordConfig.QUALITY_HD, RecordConfig.QUALITY_UHD};
	private static final int[] QUALITY_IDS = {R.id.quality_fd, R.id.quality_sd, R.id.quality_hd, R.id.quality_uhd};

	private RadioGroup qualityGroup;
	private RadioButton uhdButton;

	public ChoseVideoQualityView(Context context) {
		this(context, null);
	}

	public ChoseVideoQualityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_chose_video_quality, this, true);
		qualityGroup = (RadioGroup) findViewById(R.id.quality_group);
		uhdButton = (RadioButton) findViewById(R.id.quality_uhd);
		// Skipped in the layout editor, where the group keeps whatever the layout itself checks.
		if (!isInEditMode()) {
			check(RecordConfig.load(context).videoQuality);
		}
	}

	private void check(String quality) {
		for (int i = 0; i < QUALITY_VALUES.length; i++) {
			if (QUALITY_VALUES[i].equals(quality)) {
				qualityGroup.check(QUALITY_IDS[i]);
				return;
			}
		}
		// A saved quality that is null or not in QUALITY_VALUES checks SD.
		qualityGroup.check(R.id.quality_sd);
	}

	public String getQuality() {
		int checkedId = qualityGroup.getCheckedRadioButtonId();
		for (int i = 0; i < QUALITY_IDS.length; i++) {
			if (QUALITY_IDS[i] == checkedId) {
				return QUALITY_VALUES[i];
			}
		}
		// Reached when no button is checked, which gives id -1, or when the checked id is not in
		// QUALITY_IDS.
		return RecordConfig.QUALITY_SD;
	}

	/** Hiding UHD while it is checked falls back to HD. */
	public void setUhdVisible(boolean visible) {
		uhdButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible && uhdButton.isChecked()) {
			qualityGroup.check(R.id.quality_hd);
		}
	}
}
