/*
 * Hosts the local-video list in a one-page pager under a header. The header's left text closes the
 * screen, and its right text opens the upload manager after a login check. The page's fragment
 * reports edit mode through ScrollLockListener: locking hides the header and stops pager swiping,
 * and unlocking restores both. Back first asks that fragment to leave edit mode and closes the
 * screen only when it declines or does not exist. Activity results and destruction are also passed
 * to UMShareAPI.
 */
package com.ixsatro.tools.rec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.fragment.LocalVideoFragment;
import com.ixsatro.tools.rec.fragment.UpLoadedVideoFragment;
import com.ixsatro.tools.rec.view.LocalVideoViewPager;

public class RecordVideoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "RecordVideoActivity";

    private static final int LOCAL = 0;

    /**
     * Used by setTabChecked only; getCount is 1, so the pager never asks for this page.
     */
    private static final int UP_LOADED = 1;

    private RadioGroup tabGroup;

    private FrameLayout headLayout;

    private RadioButton localTab;

    private RadioButton uploadedTab;

    private TextView uploadManagerText;

    private TextView leftText;

    private LocalVideoFragment localFragment;

    private UpLoadedVideoFragment uploadedFragment;

    private LocalVideoViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, "onCreate ");
        setContentView(R.layout.record_video_activity);
        // Binds the header texts and builds the pager; it must run after setContentView so
        // findViewById finds the views.
        initStatusBar();
    }

    @Override
    protected void onResume() {
        LogUtils.log(TAG, "onResume ");
        super.onResume();
    }

    private void initStatusBar() {
        LogUtils.log(TAG, "initView ");
        headLayout = (FrameLayout) findViewById(R.id.record_video_head);
        leftText = (TextView) findViewById(R.id.revideo_header_left_tv);
        uploadManagerText = (TextView) findViewById(R.id.revideo_header_right_tv);
        leftText.setOnClickListener(this);
        uploadManagerText.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        LogUtils.log(TAG, "initViewPager ");
        viewPager = (LocalVideoViewPager) findViewById(R.id.record_video_viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int arg0) {
                // Any position other than LOCAL returns null, and getCount keeps the pager at
                // position 0.
                Fragment fragment = null;
                switch (arg0) {
                    case LOCAL:
                        LogUtils.log(TAG, "getItem 1");
                        // Created once and kept in a field, so onBackPressed can reach the same
                        // instance.
                        if (localFragment == null) {
                            localFragment = new LocalVideoFragment();
                        }
                        // The listener is attached on each call, so a fragment restored through
                        // instantiateItem below gets it as well.
                        localFragment.setEditModeListener(new ScrollLockListener() {

                            @Override
                            public void onLock() {
                                setTranslucentStatus(true);
                                viewPager.setScanScroll(false);
                            }

                            @Override
                            public void onUnlock() {
                                setTranslucentStatus(false);
                                viewPager.setScanScroll(true);
                            }
                        });
                        fragment = localFragment;
                        break;
                    default:
                        break;
                }
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // A fragment restored by the fragment manager does not pass through getItem.
                if (position == LOCAL && item != localFragment) {
                    localFragment = (LocalVideoFragment) item;
                    // Called only to attach the lock listener to the restored instance; the
                    // returned fragment is discarded.
                    getItem(position);
                }
                return item;
            }

            @Override
            public int getCount() {

                // Only the local-video page is shown.
                return 1;
            }

        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtils.log(TAG, "onPageSelected position = " + position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Hides the header while edit mode is locked and shows it again on unlock.
     */
    private void setTranslucentStatus(boolean isLock) {
        if (isLock) {
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a page index to its tab button; an index with no tab does nothing.
     */
    private void setTabChecked(int position, boolean isCheck) {
        switch (position) {
            case LOCAL:
                localTab.setChecked(isCheck);
                break;

            case UP_LOADED:
                uploadedTab.setChecked(isCheck);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to UMShareAPI after the base class handles it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI's hold on this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onClick(View v) {
        LogUtils.log(TAG, "onClick ");
        if (v == uploadManagerText) {
            LogUtils.log(TAG, "onClick v == mUploadManagerTv");
            // checkLogin comes from the base class; the upload manager opens only when it returns
            // true.
            if (checkLogin()) {
                Intent intent = new Intent(this, UploadManagerActivity.class);
                startActivity(intent);
            }
        } else if (v == leftText) {
            LogUtils.log(TAG, "onClick v == mLeftTv");
            // Hides the soft keyboard before the screen closes.
            DensityUtils.hideSoftInput(v);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.log(TAG, "onCheckedChanged ");
    }

    /**
     * Set on the local fragment through setEditModeListener. onLock hides the header and freezes
     * swiping, and onUnlock undoes both.
     */
    public interface ScrollLockListener {
        void onLock();

        void onUnlock();
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first. The screen closes when the fragment does not exist or
        // exitEditMode() returns false.
        if (localFragment == null || !localFragment.exitEditMode()) {
            super.onBackPressed();
        }
    }
}
