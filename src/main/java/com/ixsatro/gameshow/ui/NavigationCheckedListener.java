package com.ixsatro.gameshow.ui;

import android.widget.RadioGroup;

import com.ixsatro.gameshow.R;

/**
 * PlayerPageActivity's video sort tabs: each tab (1, 2, 3) keeps its own rows and page; a tab
 * with no rows yet is loaded.
 */
class NavigationCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final PlayerPageActivity activity;

    NavigationCheckedListener(PlayerPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_distraction) {
            activity.currentTab = 1;
        } else if (checkedId == R.id.rb_area) {
            activity.currentTab = 2;
        } else {
            activity.currentTab = 3;
        }
        activity.hideEmptyHint();
        activity.videoAdapter.setListType(activity.currentTab);
        activity.videoAdapter.setTabIndex(0);
        activity.refreshIfEmpty();
    }
}
