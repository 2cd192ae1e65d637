/*
 * Pager adapter backed by two parallel lists, one of fragments and one of titles, filled together
 * by addFragment so that index i in each describes the same page. Pages are served in insertion
 * order, and the page count is the number of fragments.
 */
package com.ixsatro.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * *FragmentPagerAdapter继承了PagerAdapter类用来处理Fragment
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * add fragment and title
     */
    public void addFragment(Fragment fragment, String title) {
        // Both lists grow together, which keeps getPageTitle lined up with getItem.
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
