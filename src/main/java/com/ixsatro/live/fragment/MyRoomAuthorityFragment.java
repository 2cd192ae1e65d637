/*
 * Hosts two tabs, the admin list and the muted-user list, in a pager that cannot be swiped, and
 * keeps a RadioGroup and the pager in step. Tapping a radio button maps it to page 0 or 1 and
 * moves the pager. When the pager changes page, the old tab is unchecked and the new one is
 * checked. Both directions compare against currentPage and act only when the position really
 * differs, which stops the two listeners from triggering each other again and again.
 */
package com.ixsatro.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.view.MainViewPager;
import com.ixsatro.gameshow.R;

public class MyRoomAuthorityFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private static final String logTag = MyRoomAuthorityFragment.class.getSimpleName();

    private View rootView;
    private RadioGroup tabGroup;
    private RadioButton authorityTabButton;
    private RadioButton forbidUserTabButton;
    /**
     * Index of the visible page: 0 for admins, 1 for muted users. Both listeners read and update
     * it.
     */
    private int currentPage = 0;
    private MainViewPager viewPager;
    private MyAuthorityStubFragment authorityFragment;
    private MyForbidUserFragment forbidUserFragment;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_room_authority, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.my_room_authority_radiogroup);
        authorityTabButton = (RadioButton) rootView.findViewById(R.id.my_authority);
        forbidUserTabButton = (RadioButton) rootView.findViewById(R.id.my_forbidden_user);
        tabGroup.setOnCheckedChangeListener(this);
        viewPager = (MainViewPager) rootView.findViewById(R.id.my_room_authority_viewpager);
        // Swiping is turned off, so page changes come from the radio buttons.
        viewPager.setNoScroll(true);
        // The child fragment manager nests the page fragments inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        // Each page fragment is created once and kept in a field, so repeated
                        // getItem calls for a position return the same instance.
                        if (authorityFragment == null)
                            authorityFragment = new MyAuthorityStubFragment();
                        fragment = authorityFragment;
                        break;
                    case 1:
                        if (forbidUserFragment == null)
                            forbidUserFragment = new MyForbidUserFragment();
                        fragment = forbidUserFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.log(logTag, "onPageSelected position = " + position);
                // Any onCheckedChanged call fired by these setChecked calls computes a tab equal
                // to currentPage at that moment, so the pager is not moved again.
                if (currentPage != position) {
                    setTabChecked(currentPage, false);
                    currentPage = position;
                    setTabChecked(currentPage, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setTabChecked(int position, boolean checked) {
        switch (position) {
            case 0:
                authorityTabButton.setChecked(checked);
                break;
            case 1:
                forbidUserTabButton.setChecked(checked);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.log(logTag, "onCheckedChanged ");
        // Any id other than the admin tab's maps to page 1; for example, the muted-user button
        // gives vType 1.
        int vType = (checkedId == authorityTabButton.getId()) ? 0 : 1;
        LogUtils.log(logTag, "onCheckedChanged vType = " + vType + " mType = " + currentPage);
        if (currentPage != vType) {
            currentPage = vType;
            // currentPage is already updated when the page change reaches onPageSelected, so the
            // tabs are not toggled a second time.
            viewPager.setCurrentItem(currentPage, true);
        }
    }
}
