/*
 * Shows the signed-in user's follow list and fans list as two tabs that share one
 * RefreshableListView; switchTab swaps the adapter between them. Each tab keeps its own page
 * counter and total, and currentTab (the last clicked tab view) decides which counter currentPage,
 * resetPage, incrementPage, decrementPage and hasMoreData touch. A tab click goes through onClick
 * to onTabSelected, which starts a refresh when the list is empty. The refresh resets the page and
 * calls loadUsers, which asks loadMyList for code 3 (follow) or 6 (fans). onLoginResult rebuilds
 * or reloads once the user has signed in.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.NavigationBar;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.UserListAdapter;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyFriendsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Values for the "type" extra. Any other value selects no tab in initStatusBar.
	 */
	public static final int TYPE_FOLLOW = 1;
	public static final int TYPE_FANS = 2;

	/**
	 * 当前显示的Tab
	 */
	private View currentTab = null;

	private RefreshableListView listView;
	private LinearLayout contentLayout = null;
	private LinearLayout tabLayout;
	private UserListAdapter followAdapter;
	private UserListAdapter fansAdapter;

	private TextView followCountText;
	private TextView fansCountText;

	private int userId;

	/**
	 * tabTitles, tabBarIds and tabTextIds are parallel: index 0 is the follow tab and index 1 the
	 * fans tab.
	 */
	private final int[] tabTitles = new int[] { R.string.my_with_fous,
			R.string.my_fans };
	private final int[] tabBarIds = new int[] { R.id.navigation_bar_1,
			R.id.navigation_bar_2 };
	private final int[] tabTextIds = new int[] { R.id.navigation_text_1,
			R.id.navigation_text_2 };

	/**
	 * Zero-based page per tab, so switching tabs keeps each tab's paging position.
	 */
	private int followPage;
	private int fansPage;
	private int fansTotal;
	private int followTotal;

	private UserController userManager;

	private int mType = TYPE_FOLLOW;

	public static void start(Context context, int type) {
		Intent intent = new Intent(context, MyFriendsActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		userManager = UserController.getInstance(getApplicationContext());

		mType = getIntent().getIntExtra("type", TYPE_FOLLOW);
		// Must run before startRefresh, because it is what assigns listView.
		initStatusBar();
		listView.startRefresh();
	}

	/**
	 * 初始化页面
	 */
	private void initStatusBar() {
		setTitleText("关注");
		bindBackButton();

		contentLayout = (LinearLayout) findViewById(R.id.content);
		// Clears the container first, so a second call from onLoginResult does not add a second
		// tab bar.
		contentLayout.removeAllViews();
		final NavigationBar navigationBar = new NavigationBar(context,
				tabTitles, tabBarIds, true, tabTextIds);
		navigationBar.setExternalClickListener(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tabLayout = navigationBar.getSecondLinearLayout();
		contentLayout.addView(tabLayout, layoutParams);

		listView = (RefreshableListView) findViewById(R.id.listview);
		listView.initList();

		// The refresh listener, the adapters and the initial tab selection are set up only when
		// checkLogin returns true.
		if (checkLogin()) {
			listView.enableRefresh();
			
			listView.setOnRefreshListener(new PullRefreshListener() {
				@Override
				public void onRefresh() {
					resetPage();
					loadUsers();
				}

				@Override
				public void onLoadMore() {
					incrementPage();
					loadUsers();
				}
			});
			followAdapter = new UserListAdapter(context, httpManager);
			fansAdapter = new UserListAdapter(context, httpManager);
			if (mType == TYPE_FOLLOW) {
				navigationBar.clickButton(R.id.navigation_bar_1);
			} else if (mType == TYPE_FANS) {
				navigationBar.clickButton(R.id.navigation_bar_2);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks on the tab that is already current are ignored, compared by view identity.
		if (currentTab == null || currentTab != v) {
			currentTab = v;
			onTabSelected(v.getId());
		}
	}

	private void onTabSelected(int tabId) {
		switchTab(tabId);
		// A tab whose adapter already holds rows is shown as is; only an empty list triggers a
		// fetch.
		if(listView.isListEmpty()){
			listView.startRefresh();
		}
	}

	/**
	 * 
	 * @param tabId
	 *            切换到tabId选项卡
	 */
	private void switchTab(int tabId) {
		if (tabBarIds[0] == tabId) {
			listView.setAdapter(followAdapter);
			LinearLayout tab = (LinearLayout) tabLayout
					.findViewById(tabId);
			// The label gets a count only when the total is above 0. For example, followTotal 25
			// gives the title followed by the formatted 25 in parentheses. The TextView is cached
			// so the load callbacks can update it later.
			if (tab != null && followTotal > 0) {
				followCountText = (TextView) tab
						.findViewById(tabTextIds[0]);
				followCountText.setText(getString(tabTitles[0]) + "("
						+ FormatUtil.formatCount(super.getBaseContext(), followTotal)
						+ ")");
			}
		} else if (tabBarIds[1] == tabId) {
			listView.setAdapter(fansAdapter);
			LinearLayout tab = (LinearLayout) tabLayout
					.findViewById(tabId);
			if (tab != null && fansTotal > 0) {
				fansCountText = (TextView) tab
						.findViewById(tabTextIds[1]);
				fansCountText.setText(getString(tabTitles[1]) + "("
						+ FormatUtil.formatCount(super.getBaseContext(), fansTotal)
						+ ")");
			}
		}
	}

	/**
	 * 加载关注或粉丝列表
	 */
	private void loadUsers() {
		if (currentTab != null) {
			User u = userManager.loadUser();
			// Without a stored user, the login screen opens and this activity closes.
			if (u == null) {
				startActivity(new Intent(context, LoginActivity.class));
				finish();
			} else {
				userId = u.getUid();
				int tabId = currentTab.getId();
				if (tabBarIds[0] == tabId) {
					httpManager.loadMyList(userId, userId, 3, followPage, -1,
							new Callback<UserResultList>() {
								@Override
								public void onCallback(UserResultList userResultList) {
									stopRefresh();
									if (userResultList.isSuccess()) {
										// The user may have switched tabs while the request was in
										// flight. The shared list's more and empty state is
										// touched only if the follow tab is still shown, while the
										// follow adapter is updated either way.
										boolean followShown = currentTab != null && currentTab.getId() == tabBarIds[0];
										followTotal = userResultList.getTotalCount();
										if (followShown) listView.setHasMoreData(hasMoreData());
										ArrayList<User> users = userResultList.getList();
										if (followPage == 0) {// 第一页
											if (userResultList.isEmpty()) {
												if (followShown) {
													listView.showEmptyView();
												}
											} else {
												if (followShown) {
													switchTab(tabBarIds[0]);
												}
												followAdapter.setUsers(users);
											}
										} else {
											followAdapter.addUsers(users);
										}
										// Stays null until switchTab has seen a positive total, so
										// the label is not updated before that.
										if (followCountText != null) {
											followCountText.setText(getString(tabTitles[0])
													+ "("
													+ FormatUtil.formatCount(context, followTotal)
													+ ")");
										}
									} else {
										if (userResultList.isNetworkErr()) {
											onLoadError();
										} else {
											// These helpers act on whichever tab is current when
											// the callback runs, not necessarily the one that sent
											// the request.
											if (currentPage() > 0) {
												decrementPage();
											}
											ToastUtil.showToast(getApplicationContext(),userResultList.getMsg(MyFriendsActivity.this.context), Toast.LENGTH_SHORT);
										}
									}
								}
							});
				} else {
					httpManager.loadMyList(userId, userId, 6, fansPage, -1,
							new Callback<UserResultList>() {
								@Override
								public void onCallback(UserResultList userResultList) {
									stopRefresh();
									if (userResultList.isSuccess()) {
										fansTotal = userResultList.getTotalCount();
										listView.setHasMoreData(hasMoreData());
										ArrayList<User> users = userResultList.getList();
										// The fans branch decides first-page versus append by
										// currentPage() rather than by fansPage.
										if (currentPage() == 0) {// 第一页
											if (userResultList.isEmpty()) {
												listView.showEmptyView();
											} else {
												switchTab(tabBarIds[1]);
												fansAdapter.setUsers(users);
											}
										} else {
											fansAdapter.addUsers(users);
										}
										if (fansCountText != null) {
											fansCountText.setText(getString(tabTitles[1])
													+ "("
													+ FormatUtil.formatCount(context, fansTotal)
													+ ")");
										}
									} else {
										if (userResultList.isNetworkErr()) {
											onLoadError();
										} else {
											if (currentPage() > 0) {
												decrementPage();
											}
											ToastUtil.showToast(
													getApplicationContext(),
													userResultList.getMsg(MyFriendsActivity.this.context), Toast.LENGTH_LONG);
										}
									}
								}
							});
				}
			}
		}
	}

	/**
	 * The follow tab id maps to followPage, and any other non-null tab maps to fansPage.
	 */
	private int currentPage() {
		int page = 0;
		if (currentTab != null) {
			int currentTabId = currentTab.getId();
			if (currentTabId == tabBarIds[0]) {
				page = followPage;
			} else {
				page = fansPage;
			}
		}
		return page;
	}

	private void resetPage() {
		if (currentTab != null) {
			int currentTabId = currentTab.getId();
			if (currentTabId == tabBarIds[0]) {
				followPage = 0;
			} else if (currentTabId == tabBarIds[1]) {
				fansPage = 0;
			}
		}
	}

	/**
	 * Never goes below 0. Only the current tab's counter changes.
	 */
	private void decrementPage() {
		if (currentTab != null) {
			int currentTabId = currentTab.getId();
			if (currentTabId == tabBarIds[0] && followPage > 0) {
				followPage--;
			} else if (currentTabId == tabBarIds[1] && fansPage > 0) {
				fansPage--;
			}
		}
	}

	private void incrementPage() {
		if (currentTab != null) {
			int currentTabId = currentTab.getId();
			if (currentTabId == tabBarIds[0]) {
				followPage++;
			} else if (currentTabId == tabBarIds[1]) {
				fansPage++;
			}
		}
	}

	/**
	 * On a later page the page is stepped back and a toast is shown. On page 0 the error view
	 * appears only if there are no rows; otherwise the existing rows stay and a toast is shown.
	 */
	private void onLoadError() {
		if (currentPage() > 0) {
			decrementPage();
			ToastUtil.showToastRes(getApplicationContext(),
					R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			if (listView.isListEmpty()) {
				listView.showNetworkErrorView();
			} else {
				ToastUtil.showToastRes(getApplicationContext(),
						R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	private void stopRefresh() {
		listView.onRefreshComplete();
	}

	/**
	 * Counts 10 rows per page: more exists when total > (page+1)*10. For example, a total of 25 is
	 * true at page 0 (25 > 10) and false at page 2 (25 > 30).
	 */
	private boolean hasMoreData() {
		int page = 0, total = 0;
		if (currentTab != null) {
			int tabId = currentTab.getId();
			if (tabBarIds[0] == tabId) {
				page = followPage;
				total = followTotal;
			} else if (tabBarIds[1] == tabId) {
				page = fansPage;
				total = fansTotal;
			}
		}
		page += 1;
		return total > page * 10;
	}

	@Override
	public void onLoginResult(boolean isSuccess) {
		LogUtils.d("tag", "isSuccess===================>>>>" + isSuccess);
		// On success without a tab, the page is rebuilt so the listener and the tab selection get
		// set up; with a tab already chosen, only its list is reloaded.
		if (isSuccess) {
			if (currentTab == null) {
				// onCreate's refresh ran with no listener; it is ended so the tab's own refresh can start.
				stopRefresh();
				initStatusBar();
			} else {
				loadUsers();
			}
		} else {
			finish();
		}
	}
}
