/*
 * Lets the user choose one of four recording qualities and stores the choice in the shared
 * RecordSettings instance and in preferences, then closes the screen. onCreate first reads the
 * cached HD support flag. If it is -1 (unknown), it asks RecordModeManager through an
 * HdSupportCallback, binding the record service first when the manager reports record type -1.
 * Otherwise initQualitySelection runs at once. The radio group's listener saves whichever button
 * the user picks and finishes.
 */
package com.ixsatro.gameshow.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.ZaldaTo.common.utils.LogUtils;
import com.ds.luyoutools.RecordSettings;
import com.dordero.core.RecordModeManager;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.PrefUtils;

import java.util.Arrays;
import java.util.List;

public class RecQualitySettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * qualityValues and qualityIds are parallel arrays: index i of one matches index i of the
     * other, and both initQualitySelection and onCheckedChanged rely on that shared index.
     */
    private String[] qualityValues = { "fd", "sd", "hd", "uhd" };
    private int[] qualityIds = { R.id.rec_fd, R.id.rec_sd,
            R.id.rec_hd, R.id.rec_uhd};
    private RecordSettings recSettings;
    private RadioGroup qualityGroup;
    private String mValue;
    /**
     * -1 means HD support is still unknown. Only the value 1 keeps the uhd button visible in
     * initQualitySelection.
     */
    int mIsSupportHd = -1;
    private RecordModeManager recordManager;
    /**
     * Records whether this screen did the binding, so onDestroy releases only a binding it created
     * and leaves any existing one alone.
     */
    private boolean mBoundRecordService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recSettings = RecordSettings.getInstance(this);
        setContentView(R.layout.activity_quality_setting);
        showTitle(getResources().getString(R.string.rec_quality_title));
        setBackListener();
        qualityGroup = (RadioGroup) findViewById(R.id.quality_group);
        mIsSupportHd = PrefUtils.getHdSupport(getApplicationContext());
        LogUtils.d("RecQualitySettingActivity", "onCreate mIsSupportHd = "
                + mIsSupportHd);
        if (mIsSupportHd == -1) {
            // HD support is not known yet, ask the record service
            recordManager = RecordModeManager.getInstance(getApplicationContext());
            if (recordManager.getRecordType() == -1) {
                recordManager.bindRecordService(0, false);
                mBoundRecordService = true;
            }
            recordManager.isHDSupport(new HdSupportCallback(this));
        } else {

            initQualitySelection();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The record service is unbound only when this screen bound it itself while querying HD
        // support.
        if (recordManager != null && mBoundRecordService) {
            recordManager.unBindRecordService();
        }
    }

    /**
     * Maps the stored quality to its button through the shared index: "hd" is at index 2 of
     * qualityValues, so qualityIds[2], R.id.rec_hd, gets checked. The listener is attached only
     * after check() and the visibility change, so the initial check does not save and close the
     * screen.
     */
    final void initQualitySelection() {
        String currentQuality = recSettings.recQuality;
        List<String> qual = Arrays.asList(qualityValues);
        qualityGroup.check(qualityIds[qual.indexOf(currentQuality)]);
        if (mIsSupportHd != 1) {
            qualityGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        }

        qualityGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case writes the same value to recSettings and mValue. An id outside these four
        // leaves both untouched, but the current value is still saved and the screen still closes.
        switch (checkedId) {
            case R.id.rec_fd:
                recSettings.recQuality = qualityValues[0];
                mValue = qualityValues[0];
                break;
            case R.id.rec_sd:
                recSettings.recQuality = qualityValues[1];
                mValue = qualityValues[1];
                break;
            case R.id.rec_hd:
                recSettings.recQuality = qualityValues[2];
                mValue = qualityValues[2];
                break;
            case R.id.rec_uhd:
                recSettings.recQuality = qualityValues[3];
                mValue = qualityValues[3];
                break;
        }
        Log.e("tag", mValue);
        // The choice is persisted twice: through RecordSettings.save and under the preference key
        // "rec_video_quality".
        recSettings.save(this);
        PrefUtils.putString(RecQualitySettingActivity.this,
                "rec_video_quality", recSettings.recQuality);
        // Closing right after a pick returns to the caller, which rereads RecordSettings in its
        // onResume.
        finish();
    }

}
