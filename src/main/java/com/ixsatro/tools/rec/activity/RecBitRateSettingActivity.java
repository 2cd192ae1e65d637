/*
 * Lets the user pick a recording bitrate. The saved RecordConfig.bitRate is pre-checked; any
 * change saves the new rate to RecordConfig and to the "bitrate" preference, then closes the
 * screen so RecActivity refreshes its tip in onResume.
 */
package com.ixsatro.tools.rec.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.ds.luyoutools.RecordConfig;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.gameshow.R;

import java.util.Arrays;

public class RecBitRateSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup bitrateGroup;
    private RecordConfig settings;
    /**
     * Parallel to rateIds. "adaptive" at index 0 stands for a stored bitRate of 0.
     */
    private String[] rateValues = {"adaptive", "500000", "800000", "1000000", "3000000", "5000000"};
    private int[] rateIds = {R.id.rec_rate_default, R.id.rec_rate_500, R.id.rec_rate_800, R.id.rec_rate_1m, R.id.rec_rate_3m, R.id.rec_rate_5m};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = RecordConfig.load(this);
        setContentView(R.layout.activity_bitrate_setting);
        setTitleText(getResources().getString(R.string.rec_bit_rate_title));

        bitrateGroup = (RadioGroup) findViewById(R.id.bitrate_group);

        initStatusBar();

        // Attached after the initial check, so pre-selecting the saved rate does not trigger a
        // save and finish.
        bitrateGroup.setOnCheckedChangeListener(this);


    }

    private void initStatusBar() {
        bindBackButton();
        String s = String.valueOf(settings.bitRate);

        // A stored 0 is mapped to "adaptive" so indexOf finds index 0. Likewise, 3000000 becomes
        // "3000000", index 4, and rec_rate_3m is checked.
        if (s.equals("0")) {
            s = rateValues[0];
        }
        int index = Arrays.asList(rateValues).indexOf(s);
        bitrateGroup.check(rateIds[index]);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the group's checked id rather than the parameter. An id with no case leaves
        // bitRate unchanged, but it is still saved and the screen still closes.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rec_rate_default:
                settings.bitRate = 0;
                break;

            case R.id.rec_rate_500:
                settings.bitRate = 500000;
                break;

            case R.id.rec_rate_800:
                settings.bitRate = 800000;
                break;

            case R.id.rec_rate_1m:
                settings.bitRate = 1000000;
                break;

            case R.id.rec_rate_3m:
                settings.bitRate = 3000000;
                break;

            case R.id.rec_rate_5m:
                settings.bitRate = 5000000;
                break;
        }
        //储存用户选择
        settings.save(this);
        AppPreferences.putInt(this, "bitrate", settings.bitRate);
        finish();
    }
}
