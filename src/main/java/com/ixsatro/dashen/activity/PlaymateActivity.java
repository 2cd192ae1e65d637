/*
 * Shows the friends-activity screen: a title, a back button and a ViewPager holding a single
 * PlayMateDSMsgFragment. The pager adapter creates that fragment on first request and returns the
 * same instance afterwards. Page changes are only logged.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixsatro.auth.fragment.PlayMateDSMsgFragment;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.view.VideoItemView;

public class PlaymateActivity extends BaseActivity {

    private final static String TAG = PlaymateActivity.class.getSimpleName();

    private int selectedTab = 0;
    private PlayMateDSMsgFragment msgFragment;

    public VideoItemView.VideoItemCallback listener;
    private ViewPager viewPager;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, PlaymateActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playmate_layout);

        initViews();
    }

    private void initViews() {
        setTitleText("好友动态");
        bindBackButton();

        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.activity_my_playmate_viewpager);

        // With a count of 1 the pager requests only position 0, so the null that getItem returns
        // for other positions is not reached.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment ret = null;
                switch (position) {
                    case 0:
                        // The fragment is kept in msgFragment, so a repeated getItem call returns
                        // the existing fragment instead of building a new one.
                        if (msgFragment == null) {
                            msgFragment = new PlayMateDSMsgFragment();
                        }

                        ret = msgFragment;
                        break;
                }

                return ret;
            }
        });

        // Only logs the selected position; the scroll callbacks do nothing.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug(TAG, "onPageSelected position = " + position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
