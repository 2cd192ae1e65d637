/*
 * Lets the user pick the recording bitrate from six radio buttons and saves the choice into
 * RecordSettings and app preferences. On create, the stored bitrate is turned into a name and
 * matched to its radio id through two parallel arrays before the change listener is attached; the
 * first change after that saves and closes the screen.
 */
package com.ixsatro.gameshow.ui;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.ds.luyoutools.RecordSettings;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.PrefUtils;

import java.util.Arrays;
import java.util.List;

public class RecBitRateSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup bitrateGroup;
    /**
     * Parallel to bitrateIds, so index i of one array matches index i of the other, with
     * "adaptive" standing for a bitrate of 0.
     */
    private  String [] bitrateNames = {"adaptive", "500000", "800000","1000000", "3000000", "5000000"};
    private int [] bitrateIds = {R.id.rec_rate_default, R.id.rec_rate_500, R.id.rec_rate_800, R.id.rec_rate_1m, R.id.rec_rate_3m, R.id.rec_rate_5m};

    private RecordSettings recordSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordSettings = RecordSettings.getInstance(this);
        setContentView(R.layout.activity_bitrate_setting);
        showTitle(getResources().getString(R.string.rec_bit_rate_title));
        bitrateGroup = (RadioGroup)findViewById(R.id.bitrate_group);
        initCheckedState();
        // Attached after initCheckedState, so the initial check() does not save and finish.
        bitrateGroup.setOnCheckedChangeListener(this);
    }

    private void initCheckedState(){
        setBackListener();
        String currentBitrateName = String.valueOf(recordSettings.bitrate);
        // a bitrate of 0 means adaptive
        if (currentBitrateName.equals("0")){
            currentBitrateName = bitrateNames[0];
        }
        List bitrateNameList = Arrays.asList(bitrateNames);
        // For example, bitrate 800000 becomes "800000", which is index 2 and checks rec_rate_800.
        bitrateGroup.check(bitrateIds[bitrateNameList.indexOf(currentBitrateName)]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        switch (checkedRadioButtonId){
            case R.id.rec_rate_default:
                recordSettings.bitrate = 0;
                break;
            case R.id.rec_rate_500:
                recordSettings.bitrate = 500000;
                break;
            case R.id.rec_rate_800:
                recordSettings.bitrate = 800000;
                break;
            case R.id.rec_rate_1m:
                recordSettings.bitrate = 1000000;
                break;
            case R.id.rec_rate_3m:
                recordSettings.bitrate = 3000000;
                break;
            case R.id.rec_rate_5m:
                recordSettings.bitrate = 5000000;
                break;
        }
        // The value is saved, mirrored under "bitrate" in PrefUtils, and the screen closes after a
        // single choice.
        recordSettings.save(this);
        PrefUtils.putInt(this, "bitrate", recordSettings.bitrate);
        finish();

    }
}
