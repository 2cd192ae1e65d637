/*
 * Shows two message tabs, video messages and system messages, each backed by a fragment in a
 * ViewPager linked to a TabLayout whose tabs use a custom view with a title and a tips image.
 * onCreate fills titles before building the pager because the adapter and the offscreen limit read
 * its size. initTabs then replaces the pager-generated tabs with custom ones, and
 * updateTipsVisibility sets the tips images from UserController state. Each fragment reports back
 * through a listener that hides its own tab's tips image, and login results are forwarded to both
 * fragments.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.fragment.NewsMyVideoFragment;
import com.ixsatro.dashen.fragment.NewsSystemFragment;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class MyNewsActivity extends BaseActivity {

    private TextView backButton;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ArrayList<String> titles;

	/**
	 * One holder per tab in title order, so index i matches tab position i in the selection
	 * listener.
	 */
	private List<TabViewHolder> tabViews = new ArrayList<>();

	private NewsMyVideoFragment myVideoFragment;
	private NewsSystemFragment systemFragment;

	private UserController userNewsState;
	private ImageView myVideoTipsView, systemTipsView;

	/**
	 * Holds a tab's custom view together with its title text and tips image, both found by id
	 * inside that view.
	 */
	private class TabViewHolder {
		private View tabView;
		private TextView titleView;
		private ImageView tipsView;

		public TabViewHolder(View tabView, String title) {
			this.tabView = tabView;
			this.titleView = (TextView) tabView.findViewById(R.id.tab_view_title);
			this.tipsView = (ImageView) tabView.findViewById(R.id.tab_view_tips);
			titleView.setText(title);
		}
	}

	/**
	 * Hides the video tab's tips image once the video fragment reports its list loaded; the null
	 * check covers calls made before initTabs has set the view.
	 */
	private NewsMyVideoFragment.OnListLoadedListener myVideoTipsListener = new NewsMyVideoFragment.OnListLoadedListener() {
		@Override
		public void onListLoaded() {
			if (myVideoTipsView != null) {
				myVideoTipsView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Same for the system tab, fired when the system fragment reports its messages saved.
	 */
	private NewsSystemFragment.OnMessagesSavedListener systemTipsListener = new NewsSystemFragment.OnMessagesSavedListener() {
		@Override
		public void onMessagesSaved() {
			if (systemTipsView != null) {
				systemTipsView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * type picks the initial tab and is read in onCreate with 0 as default; it is meant to be 0 or
	 * 1, the two tab positions.
	 */
	public static void start(Context context, int type) {
		Intent starter = new Intent(context, MyNewsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		starter.putExtras(bundle);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news);

		titles = new ArrayList<String>();
        titles.add("视频消息");
        titles.add("系统消息");

		// Builds the pager and tabs and then sets the tips; this has to come before the tab
		// selection below, which needs the tabs to exist.
		initStatusBar();

		int type = getIntent().getIntExtra("type", 0);
		tabLayout.getTabAt(type).select();

	}

	private void initStatusBar() {
        initViewPager();
		
		backButton = (TextView) findViewById(R.id.tv_header_left);
        backButton.setOnClickListener(this);
		updateTipsVisibility();
		
	}

    private void initViewPager() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        if (null == myVideoFragment) {
                            myVideoFragment = new NewsMyVideoFragment();
                            // Listeners are attached here for new fragments and again in
                            // instantiateItem for fragments restored by the fragment manager.
                            myVideoFragment.setOnListLoadedListener(myVideoTipsListener);
                        }
                        fragment = myVideoFragment;
                        break;
                    case 1:
                        if (null == systemFragment) {
                            systemFragment = new NewsSystemFragment();
                            systemFragment.setOnMessagesSavedListener(systemTipsListener);
                        }
                        fragment = systemFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Matching by class keeps the fields pointing at the fragment actually placed,
                // whichever path produced it.
                if (fragment instanceof NewsMyVideoFragment) {
                    myVideoFragment = (NewsMyVideoFragment) fragment;
                    myVideoFragment.setOnListLoadedListener(myVideoTipsListener);
                } else if (fragment instanceof NewsSystemFragment) {
                    systemFragment = (NewsSystemFragment) fragment;
                    systemFragment.setOnMessagesSavedListener(systemTipsListener);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // With two titles this limit is 3, above the page count, so both fragments stay alive
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.size() + 1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // The selected tab's title is enabled and the unselected one disabled, so only the
                // current tab's title is in the enabled state.
                tabViews.get(tab.getPosition()).titleView.setEnabled(true);
                switch (tab.getPosition()) {
                    case 0:
                        break;

                    case 1:
                        break;

                    case 2:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabViews.get(tab.getPosition()).titleView.setEnabled(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

		initTabs();
    }

	private void initTabs() {
		// setupWithViewPager has already created plain tabs from the page titles; they are removed
		// so each position gets a custom-view tab instead, added in the same order as titles.
		tabLayout.removeAllTabs();

		for (int i = 0; i < titles.size(); i++) {
			View tabView = LayoutInflater.from(this).inflate(R.layout.my_news_tab_view, null);
			TabViewHolder holder = new TabViewHolder(tabView, titles.get(i));
			tabViews.add(holder);
			tabLayout.addTab(tabLayout.newTab().setCustomView(holder.tabView));
		}

		// Indexes 0 and 1 rely on titles holding at least two entries.
		myVideoTipsView = tabViews.get(0).tipsView;
		systemTipsView = tabViews.get(1).tipsView;
	}

	private void updateTipsVisibility() {
		userNewsState = UserController.getInstance(context);
		// The video tips image shows only for a logged-in user whose points count is above zero;
		// the system tips image follows isLoaded whether or not a user is logged in.
		User user = userNewsState.loadUser();
		if (user == null) {
			myVideoTipsView.setVisibility(View.GONE);
		} else {
			myVideoTipsView.setVisibility(userNewsState.getPoints() > 0 ? View.VISIBLE
					: View.GONE);
		}

		if (userNewsState.isLoaded()) {
			systemTipsView.setVisibility(View.VISIBLE);
		} else {
			systemTipsView.setVisibility(View.GONE);
		}
	}

    @Override
    public void onLoginResult(boolean result) {
        // Forwards the result to the fragments held in the fields set by getItem or
        // instantiateItem.
        myVideoFragment.onLoginResult(result);
        systemFragment.onLoginResult(result);
    }


    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // backButton is registered with this activity as its click listener in initStatusBar; the
        // base handler sees every click first.
        if (view == backButton) {
            finish();
        }
    }
}
