/*
 * Shows a screen with two swipeable tabs, each backed by a fragment, plus a header back control
 * that closes the activity. onCreate inflates the layout and then wires up the back control, the
 * pager and the tab strip. The pager's adapter creates each fragment on first request and keeps it
 * in a field of the activity. The tab strip takes its labels from the adapter's page titles.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.fragment.MyAuthorityFragment;
import com.ixsatro.live.fragment.MyRoomAuthorityFragment;

/**
 * 房间权限
 */
public class RoomAuthorityActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Content of tab 0; created on the first getItem(0) and reused afterwards.
     */
    private MyRoomAuthorityFragment roomAuthorityFragment;
    private MyAuthorityFragment authorityFragment;  //我是管理员

    private View backButton;

    /**
     * Puts no extras on the intent, so the screen needs no arguments to open.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,RoomAuthorityActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_authority);
        initStatusBar();
    }

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. The
     * adapter is set on the pager before setupWithViewPager so the tab strip can build one tab per
     * page from getPageTitle.
     */
    private void initStatusBar(){
        backButton = findViewById(R.id.tv_header_left);
        backButton.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.room_authority_tablayout);
        viewPager = (ViewPager) findViewById(R.id.room_authority_viewpager);
        RoomPagerAdapter pagerAdapter = new RoomPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares against the stored header view by identity; other clicks get only the base
        // class handling.
        if (backButton == v) {
            finish();
        }
    }

    private class RoomPagerAdapter extends FragmentPagerAdapter {

        public RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1, but getCount limits the pager to
            // those two.
            BaseFragment fragment = null;
            switch (position){
                case 0:
                    if (roomAuthorityFragment == null) {
                        roomAuthorityFragment = new MyRoomAuthorityFragment();
                    }
                    fragment = roomAuthorityFragment;
                    break;
                case 1:
                    if(authorityFragment == null){
                        authorityFragment = new MyAuthorityFragment();
                    }
                    fragment = authorityFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Defaults to the first tab's label, so an unexpected position still gets a title.
            String title = "我的房间";
            switch (position){
                case 0:
                    title = "我的房间";
                    break;
                case 1:
                    title = "我是房管";
                    break;
            }
            return title;
        }
    }
}
