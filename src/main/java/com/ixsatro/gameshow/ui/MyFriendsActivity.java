/*
 * Shows two tabs, followed users and fans, over one pull-to-refresh list, swapping adapters when
 * the tab changes. Each tab keeps its own page counter and count. The View stored in currentTab
 * decides which pair loadData, getCurrentPage, resetPage, incrementPage, decrementPage and hasMore
 * act on. Until a tab has been clicked, currentTab is null: loadData and the page helpers do
 * nothing, getCurrentPage returns 0 and hasMore returns false.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.SuperiorPlayerAdapter;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.TabBarView;

import net.lanvofen.pullrefresh.RefreshableListView;

public class MyFriendsActivity extends BaseActivity implements View.OnClickListener {
	RefreshableListView listView;
	SuperiorPlayerAdapter friendsAdapter, fansAdapter;

	private View currentTab = null;
	private LinearLayout navLayout;
	private LinearLayout contentLayout = null;
	TextView fansTitle;
	TextView friendsTitle;

	/**
	 * titleIds, navBarIds and navTextIds are parallel: index 0 is the friends tab, index 1 the
	 * fans tab.
	 */
	final int[] titleIds = new int[] { R.string.my_with_fous, R.string.my_fans };
	final int[] navBarIds = new int[] { R.id.navigation_bar_1,
            R.id.navigation_bar_2 };

	private final int[] navTextIds = new int[] { R.id.navigation_text_1,
            R.id.navigation_text_2 };

	private int userId;
	private UserManager userManager;
	/**
	 * friendsPage and fansPage are independent zero-based pages, so switching tabs keeps each
	 * tab's position.
	 */
	private int friendsPage;
	private int fansPage;
	int friendsCount;
	int fansCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		userManager = UserManager.getInstance(getApplicationContext());
		initViews();
		listView.t();
	}

	private void initViews() {
		showTitle("我的好友");
		setBackListener();
		contentLayout = (LinearLayout) findViewById(R.id.content);
		// Clears the content container before the tab bar is added, so only the tab bar sits in
		// it.
		contentLayout.removeAllViews();
		TabBarView tabBarView = new TabBarView(context, titleIds, navBarIds,
				true, navTextIds);
		tabBarView.setOnTabClickListener(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		navLayout = tabBarView.getTabLayout();
		contentLayout.addView(navLayout, layoutParams);

		listView = (RefreshableListView) findViewById(R.id.listview);
		listView.s();
		// The adapters are created and a tab selected only when ensureLoggedIn returns true;
		// otherwise both adapters stay null.
		if (ensureLoggedIn()) {
			listView.b();
			listView.setOnRefreshListener(new FriendsRefreshListener(this));

			friendsAdapter = new SuperiorPlayerAdapter(context, apiClient);
			fansAdapter = new SuperiorPlayerAdapter(context, apiClient);
			// Which tab opens first follows userManager.shouldShowFans().
			if (userManager.shouldShowFans()) {
				tabBarView.selectTab(R.id.navigation_bar_2);
			} else {
				tabBarView.selectTab(R.id.navigation_bar_1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A click on the tab already current is ignored, so it neither swaps adapters nor reloads.
		if (currentTab== null || currentTab != v) {
			currentTab = v;
			switchTab(v.getId());
		}
	}



	private void switchTab(int tabId) {
		// The adapter swap and label update happen before the list is checked.
		updateTab(tabId);
		 if (listView.d())
			listView.t();

	}

	private void updateTab(int tabId) {
		
		if (navBarIds[0] == tabId) {
			listView.setAdapter(friendsAdapter);
			LinearLayout navigationItem = (LinearLayout) navLayout
					.findViewById(tabId);
			// The label gets the formatted count in parentheses only when the count is positive; a
			// zero count leaves the label unchanged.
			if (navigationItem != null && friendsCount > 0) {
				friendsTitle = (TextView) navigationItem
						.findViewById(navTextIds[0]);
				friendsTitle.setText(getString(titleIds[0])
						+ "("
						+ StringUtils.formatCount(super.getBaseContext(),
								friendsCount) + ")");
			}
		} else if (navBarIds[1] == tabId) {
			listView.setAdapter(fansAdapter);
			LinearLayout navigationItem = (LinearLayout) navLayout
					.findViewById(tabId);
			if (navigationItem != null && fansCount > 0) {
				fansTitle = (TextView) navigationItem
						.findViewById(navTextIds[1]);
				fansTitle.setText(getString(titleIds[1])
						+ "("
						+ StringUtils.formatCount(super.getBaseContext(),
								fansCount) + ")");
			}
		}
	}

	@Override
	public void onLoginResult(boolean isSuccess) {
		LogUtils.i("tag", "isSuccess===================>>>>" + isSuccess);
		if (isSuccess) {
			loadData();
		} else {
			finish();
		}
	}

	final void loadData() {
		if (currentTab != null) {
			User user = userManager.getUser();
			if (user == null) {
				// If the user is gone by load time, the login screen opens and this one closes.
				startActivity(new Intent(context, LoginActivity.class));
				finish();
			} else {
				userId = user.getUid();
				int id = currentTab.getId();
				if (navBarIds[0] == id) {
					// The friends tab requests type 3 with friendsPage; any other tab requests
					// type 6 with fansPage, each with its own callback.
					apiClient.getUserItems(userId, userId, 3, friendsPage, -1,
							new FriendsLoadCallback(this));
				} else {
					apiClient.getUserItems(userId, userId, 6, fansPage, -1,
							new FansLoadCallback(this));
				}
			}
		}
	}

	/**
	 * Returns the selected tab's page, or 0 with no tab selected.
	 */
	final int getCurrentPage() {
		int page = 0;
		if (currentTab != null) {
			int id = currentTab.getId();
			if (navBarIds[0] == id) {
				page = friendsPage;
			} else {
				page = fansPage;
			}
		}
		return page;
	}

	final void resetPage() {
		if (currentTab != null) {
			int id = currentTab.getId();
			if (id == navBarIds[0]) {
				friendsPage = 0;
			} else if (id == navBarIds[1]) {
				fansPage = 0;
			}
		}
	}

	final void decrementPage() {
		if (currentTab != null) {
			int id = currentTab.getId();
			// Never steps a page below 0.
			if (id == navBarIds[0] && friendsPage > 0) {
				friendsPage--;
			} else if (id == navBarIds[1] && fansPage > 0) {
				fansPage--;
			}
		}
	}

	final void incrementPage() {
		if (currentTab != null) {

			int id = currentTab.getId();
			if (id == navBarIds[0]) {
				friendsPage++;
			} else if (id == navBarIds[1]) {
				fansPage++;
			}
		}
	}

	final void onLoadError() {
		// A later page is stepped back with a toast, while the first page's outcome depends on the
		// list's state.
		if (getCurrentPage() > 0) {
			this.decrementPage();
			ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, 0);
		} else {
			if (listView.d())
				listView.e();
            else {
                ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, 0);
            }
		}
	}

	final void finishRefresh() {
		listView.p();
	}

	final boolean hasMore() {
		int count = 0;
		int page = 0;
		if (currentTab != null) {
			int id = currentTab.getId();
			if (id == navBarIds[0]) {
				count = friendsCount;
				page = friendsPage;
			} else if (id == navBarIds[1]) {
				count = fansCount;
				page = fansPage;
			}
		}
		// Ten per page: fansCount 15 with fansPage 0 gives 15 > 10, true; with fansPage 1 it gives
		// 15 > 20, false.
		return count > (10 * (page + 1));
	}

}
