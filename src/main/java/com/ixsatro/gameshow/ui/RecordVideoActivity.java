/*
 * Sets up a screen with a header bar over a custom view pager, and hands this activity to both the
 * pager's adapter and its page-change listener. onCreate inflates the layout, then initView wires
 * the header's two text views to onClick. A right-header click opens the upload manager after a
 * login check; a left-header click hides the keyboard and closes the screen. A back press goes
 * first to localFragment when it is set, and default handling runs only if the fragment does not
 * consume it.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.widget.LocalVideoViewPager;

public class RecordVideoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private RadioButton radioLocal;
    private RadioButton radioUploaded;
    private TextView headerLeftTv, headerRightTv;
    private FrameLayout headView;

    private static final String TAG = "RecordVideoActivity";


    LocalVideoFragment localFragment;
    private UpLoadedVideoFragment uploadedFragment;
    LocalVideoViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate ");
        // The layout must be set before initView, because every findViewById there would otherwise
        // return null and the listener calls would throw.
        setContentView(R.layout.record_video_activity);
        initView();
    }



    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume ");
        super.onResume();
    }

    private void initView() {
        LogUtils.d(TAG, "initView ");
        headView = (FrameLayout) findViewById(R.id.record_video_head);
        headerLeftTv = (TextView) findViewById(R.id.revideo_header_left_tv);
        headerRightTv = (TextView) findViewById(R.id.revideo_header_right_tv);
        // Both header views report to this activity's onClick, which tells them apart by comparing
        // references.
        headerLeftTv.setOnClickListener(this);
        headerRightTv.setOnClickListener(this);
        initViewPager();
    }


    private void initViewPager() {
        LogUtils.d(TAG, "initViewPager ");

        viewPager = (LocalVideoViewPager) findViewById(R.id.record_video_viewPager);
        // The adapter and the page-change listener both receive this activity as their first
        // argument.
        LocalVideoPagerAdapter adapter = new LocalVideoPagerAdapter(this, k());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new RecordPageChangeListener(this));
    }

    private void applyTranslucentFlag(boolean isLocalPager) {
        if (isLocalPager) {
            headView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only positions 0 and 1 map to a radio button; any other position falls through the switch
     * and changes nothing.
     */
    private void setRadioChecked(int position, boolean checked) {
        switch (position) {
            case 0:
                radioLocal.setChecked(checked);
                break;
            case 1:
                radioUploaded.setChecked(checked);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        LogUtils.d(TAG, "onClick ");
        if (v == headerRightTv) {
            LogUtils.d(TAG, "onClick v == mUploadManagerTv");
            // The upload manager opens only when ensureLoggedIn returns true; otherwise this click
            // does nothing more here.
            if (ensureLoggedIn()) {
                Intent intent = new Intent(this, UploadManagerActivity.class);
                startActivity(intent);
            }
        } else if (v == headerLeftTv) {
            LogUtils.d(TAG, "onClick v == mLeftTv");
            // The keyboard is hidden before finish so it is not left open as the screen closes.
            AndroidUtils.hideKeyboard(v);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.d(TAG, "onCheckedChanged ");

    }

    @Override
    public void onBackPressed() {
        // Default back handling runs when localFragment is not set or its handleBackPressed
        // returns false. A true result means the fragment consumed the press.
        if(localFragment == null || !localFragment.handleBackPressed()){

            super.onBackPressed();
        }
    }


    /**
     * Declares a pair of argument-free hooks, so an implementer gets no position or page and must
     * keep any state it needs itself.
     */
    public static interface PageSwitchCallback {
        void onSelected();

        void onUnselected();
    }

}
