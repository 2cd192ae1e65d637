/*
 * Shows the user's collected videos in a ViewPager with a single page. onCreate sets the layout,
 * then sets the title, binds the back button and installs an adapter. The adapter creates the
 * video fragment on first request and reuses it afterwards. The lifecycle overrides only pass
 * through to the base class.
 */
package com.ixsatro.dashen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ds.luyoutools.util.Logger;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.fragment.MyCollectVideoFragment;

public class MyCollectActivity extends BaseActivity {
    private static final String TAG = MyCollectActivity.class
            .getSimpleName();

    /**
     * Created on the adapter's first request for page 0 and reused after that.
     */
    private MyCollectVideoFragment videoFragment;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");
        setContentView(R.layout.activity_my_collect_new);
        initStatusBar();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initStatusBar() {
        setTitleText("我的收藏");
        bindBackButton();
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.activity_my_collect_viewpager);
        // getCount is 1, so only position 0 is ever requested; any other position would return
        // null.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        if (videoFragment == null) {
                            videoFragment = new MyCollectVideoFragment();
                        }
                        fragment = videoFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }
}
