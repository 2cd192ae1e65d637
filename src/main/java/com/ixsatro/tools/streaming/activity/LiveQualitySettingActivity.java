/*
 * Lets the user pick the live stream quality: the saved RecordConfig quality is checked when the
 * screen opens, and choosing another option stores it in RecordConfig and a preference, then
 * closes the screen.
 */
package com.ixsatro.tools.streaming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.ds.luyoutools.RecordConfig;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

import java.util.Arrays;

public class LiveQualitySettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup qualityGroup;

    /**
     * Parallel arrays: radio id i matches key i, which initStatusBar relies on through indexOf.
     */
    private int[] qualityIds = new int[]{R.id.rec_fd, R.id.rec_sd, R.id.rec_hd, R.id.rec_uhd,};
    private String[] qualityKeys = new String[]{"fd", "sd", "hd", "uhd"};
    private RecordConfig recordConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordConfig = RecordConfig.load(this);
        setContentView(R.layout.activity_quality_setting);
        setTitleText(getResources().getString(R.string.live_quality_title));
        bindBackButton();
        qualityGroup = (RadioGroup) findViewById(R.id.quality_group);
        initStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("LiveQualitySettingActivity", "onDestroy ");
    }

    private void initStatusBar() {
        // The saved key must be one of the four listed, or indexOf gives -1 and the lookup throws.
        qualityGroup.check(qualityIds[Arrays.asList(qualityKeys).indexOf(recordConfig.liveQuality)]);
        // Hides the uhd option, so only fd, sd and hd can be picked here even though the uhd
        // mapping remains.
        qualityGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        qualityGroup.findViewById(R.id.rec_hd).setVisibility(View.VISIBLE);
        // Attached after check() so the initial selection does not trigger onCheckedChanged, which
        // would save and close the screen at once.
        this.qualityGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.e("LiveQualitySettingActivity", "onCheckedChanged checkedId = " + checkedId);
        switch (checkedId) {
            case R.id.rec_hd:
                recordConfig.liveQuality = qualityKeys[2];
                break;
            case R.id.rec_sd:

                recordConfig.liveQuality = qualityKeys[1];
                break;
            case R.id.rec_fd:
                recordConfig.liveQuality = qualityKeys[0];
                break;
            case R.id.rec_uhd:
                recordConfig.liveQuality = qualityKeys[3];
                break;
        }
        // Saved in both RecordConfig and the "live_video_quality" preference key.
        recordConfig.save(this);
        AppPreferences.putString(this, "live_video_quality", recordConfig.liveQuality);
        finish();
    }

}
