/*
 * Lets the user pick a live video quality from radio buttons and saves the choice. qualityValues
 * and qualityIds are matched by position, so qualityValues[i] belongs to button qualityIds[i].
 * initViews checks the button for the saved value before attaching the listener, so that initial
 * check does not trigger a save. Any later selection writes the value to RecordSettings and to a
 * preference, then closes the screen.
 */
package com.ixsatro.gameshow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.ZaldaTo.common.utils.LogUtils;
import com.ds.luyoutools.RecordSettings;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.PrefUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 设置直播画质
 */
public class LiveQualitySettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Indexes 0 to 3 must stay aligned with qualityIds and with the switch in onCheckedChanged.
     */
    private String[] qualityValues = new String[]{"fd", "sd", "hd", "uhd"};
    private int[] qualityIds = new int[]{R.id.rec_fd, R.id.rec_sd, R.id.rec_hd, R.id.rec_uhd,};
    private RecordSettings qualityConfig;
    private RadioGroup qualityGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qualityConfig = RecordSettings.getInstance(this);
        setContentView(R.layout.activity_quality_setting);
        showTitle(getResources().getString(R.string.live_quality_title));
        setBackListener();
        qualityGroup = (RadioGroup) findViewById(R.id.quality_group);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("LiveQualitySettingActivity", "onDestroy ");
    }

    private void initViews() {
        String quality = qualityConfig.videoQuality;
        List<String> qualityValue = Arrays.asList(qualityValues);
        int index = qualityValue.indexOf(quality);
        // The stored quality is expected to be one of the four strings; for example, "hd" gives
        // index 2 and checks rec_hd.
        qualityGroup.check(qualityIds[index]);
        // Only three options are offered: the highest quality button is hidden and hd is forced
        // visible.
        qualityGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        qualityGroup.findViewById(R.id.rec_hd).setVisibility(View.VISIBLE);
        // The listener is attached last, so the check above does not save and close the screen.
        qualityGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.d("LiveQualitySettingActivity", "onCheckedChanged checkedId = " + checkedId);
        switch (checkedId) {
            case R.id.rec_fd:
                qualityConfig.videoQuality = qualityValues[0];
                break;
            case R.id.rec_sd:
                qualityConfig.videoQuality = qualityValues[1];
                break;
            case R.id.rec_hd:
                qualityConfig.videoQuality = qualityValues[2];
                break;
            case R.id.rec_uhd:
                qualityConfig.videoQuality = qualityValues[3];
                break;
        }
        // The choice is saved to RecordSettings and mirrored under the "live_video_quality"
        // preference key before the screen closes after a single pick.
        qualityConfig.save(this);
        PrefUtils.putString(this, "live_video_quality", qualityConfig.videoQuality);
        finish();
    }
}
