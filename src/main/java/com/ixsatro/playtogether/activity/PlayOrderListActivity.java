/*
 * Lists play orders in tabs whose set depends on userType: 0 gets five tabs titled as placed-order
 * history, and other values get four tabs as accepted-order history. onCreate reads userType
 * before initStatusBar builds OrderPagerAdapter, because the adapter's constructor reads that
 * field. Each page is a PlayOrderListFragment created from userType and that tab's status code.
 * TabLayout takes its titles from the adapter through setupWithViewPager.
 */
package com.ixsatro.playtogether.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.fragment.PlayOrderListFragment;

public class PlayOrderListActivity extends BaseActivity {

    private static final String EXTRA_USER_TYPE = "userType";

    private ViewPager viewPager;
    /**
     * Must be set before the adapter is built; the adapter chooses its arrays from it in its
     * constructor.
     */
    private int userType;
    private OrderPagerAdapter pagerAdapter;

    public static void start(Context context, int userType) {
        Intent intent = new Intent(context, PlayOrderListActivity.class);
        intent.putExtra(EXTRA_USER_TYPE, userType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_order_list);

        userType = getIntent().getIntExtra(EXTRA_USER_TYPE, 0);

        initStatusBar();

    }

    private void initStatusBar() {
        if (userType == 0) {
            setTitleText("下单记录");
        } else {
            setTitleText("接单记录");
        }
        bindBackButton();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_play_orderlist_tab);

        viewPager = (ViewPager) findViewById(R.id.activity_play_orderlist_viewpager);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * titles and statusCodes are parallel arrays of equal length. getCount uses titles.length,
         * so every position passed to getItem indexes statusCodes safely.
         */
        private final String[] titles;
        private final int[] statusCodes;

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
            if (userType == 0) {
                // 下单
                titles = new String[]{"全部", "未完成", "已完成", "未评价", "退款/投诉"};
                // Codes equal the tab positions, so one code names different tabs per type; for
                // example, 3 is "未评价" here but "退款/投诉" for accepted orders, which is why the
                // fragment also gets userType.
                statusCodes = new int[]{0, 1, 2, 3, 4};
            } else {
                // 接单
                titles = new String[]{"全部", "未完成", "已完成", "退款/投诉"};
                statusCodes = new int[]{0, 1, 2, 3};
            }
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is built each time the pager asks for a page.
            return PlayOrderListFragment.newInstance(userType, statusCodes[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the base removal, the fragment is also removed in a separate transaction that
            // is committed at once on the activity's manager.
            super.destroyItem(container, position, object);
            if (object != null && object instanceof Fragment) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove((Fragment) object);
                ft.commit();
            }
        }
    }

}
