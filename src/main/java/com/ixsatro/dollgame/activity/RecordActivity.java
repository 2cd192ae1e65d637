/*
 * Shows record lists as tabs, with one tab per record category fetched from the server. onCreate
 * sets the title, binds the views and tracks the AppBarLayout offset. initData then calls
 * initStatusBar to request the categories, and only a successful, non-empty list builds the pager.
 * RecordPagerAdapter creates one DollrecordFragment per category up front. Each fragment gets the
 * shared offsetListener, through which it reads the app bar's latest vertical offset.
 */
package com.ixsatro.dollgame.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.DollRecordListResult;
import com.ixsatro.common.model.DollRecord;
import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.dollgame.fragment.DollrecordFragment;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity {
    private static final String TAG = RecordActivity.class.getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Latest app bar offset. The listener in initViews updates it, and fragments read it through
     * offsetListener.
     */
    private int verticalOffset;
    private RecordPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        initViews();
        initData();
    }

    private void initData() {
        // Category loading starts here, after initViews, because setupPager needs viewPager and
        // tabLayout already bound.
        initStatusBar();
    }

    private void initViews() {
        setTitleText("娃娃机");
        bindBackButton();
        tabLayout = (TabLayout) findViewById(R.id.fragment_home_playtogether_tab);
        viewPager = (ViewPager) findViewById(R.id.fragment_home_playtogether_viewpager);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.44F));
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                RecordActivity.this.verticalOffset = verticalOffset;
            }
        });
    }

    /**
     * 获取记录分类并建立标签页
     */
    public void initStatusBar() {
        httpManager.getDollRecordCategories(new Callback() {
            @Override
            public void onCallback(Object obj) {
                handleResult((DollRecordListResult) obj);
            }

            public void handleResult(DollRecordListResult result) {
                if (result.isSuccess()) {
                    List<DollRecord> result_data = result.getResult_data();
                    // A failed request or a null or empty list leaves the pager without an
                    // adapter, so no tabs appear.
                    if (result_data != null && !result_data.isEmpty()) {
                        setupPager(result_data);
                    }
                }
            }
        });
    }

    private void setupPager(List<DollRecord> dollRecords) {
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(), dollRecords);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Tabs take their labels from getPageTitle, so the tab order matches the category list.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * One instance shared by every fragment. It returns the value at the moment it is asked, not a
     * copy taken earlier.
     */
    private OffsetListener offsetListener = new OffsetListener() {
        @Override
        public int getOffset() {
            return verticalOffset;
        }
    };

    private class RecordPagerAdapter extends FragmentStatePagerAdapter {

        private List<DollRecord> records;
        private List<DollrecordFragment> fragments;
        private List<String> titles;

        /**
         * Titles and fragments are built in the same loop, so index i in each list belongs to
         * record i.
         */
        public RecordPagerAdapter(FragmentManager fm, List<DollRecord> dollRecords) {
            super(fm);
            this.records = dollRecords;
            fragments = new ArrayList<>();
            titles = new ArrayList<>();

            for (DollRecord record : records) {
                titles.add(record.getName());
                fragments.add(newFragmentFor(record.getId()));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        /**
         * The listener is attached every time a fragment is handed out, so a fragment the pager
         * asks for again still has it.
         */
        public DollrecordFragment getFragment(int position) {
            DollrecordFragment fragment = fragments.get(position);
            fragment.setOffsetListener(offsetListener);
            return fragment;
        }

        private DollrecordFragment newFragmentFor(String catId) {
            DollrecordFragment fragment = DollrecordFragment.newInstance(catId);
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count equals the number of categories received.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the base class destroys the page, the fragment is also removed from the
            // fragment manager in a separate transaction.
            super.destroyItem(container, position, object);
            if (object != null && object instanceof Fragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove((Fragment) object);
                transaction.commit();
            }
        }
    }
}
