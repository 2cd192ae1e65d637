/*
 * Shows another user's profile page: a header with the user's details above a list with four
 * sticky tabs for videos, games, players and fans, each paged by ten and filled from the server. A
 * tab click swaps the list adapter and starts a refresh when that list is empty; the refresh
 * listener then drives loadTabData, hasMorePages and the page counters. Each tab's callback
 * appends results and records the total from page 0 only, while failures roll the page back. The
 * header user is fetched once and re-fetched after a child activity returns OK. A
 * download-complete receiver, registered in onCreate and unregistered in onDestroy, redraws the
 * video list.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.UiUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.adapter.SortAdapter;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.adapter.GameListAdapter;
import com.ixsatro.gameshow.adapter.SuperiorPlayerAdapter;
import com.ixsatro.gameshow.adapter.VideoListAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.view.FixedHeaderListView;
import com.ixsatro.dashen.view.PlayerHeaderView;
import com.ixsatro.gameshow.view.NavigationBarHelper;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;

/*《网友个人信息页面》 */
public class PlayerInfoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PlayerHeaderView.PlayerActionListener {
	private static final String EXTRA_USER = "user";
	private static final String EXTRA_UID = "uid";
	/**
	 * The last user the server returned for this profile; null until userCallback succeeds.
	 */
	private User currentUser;
	/**
	 * Uid of the profile being shown, read from the intent; 0 when the extra is absent.
	 */
	private int userId;
	private UserController userManager;
	private int dynamicTabCount;
	private View currentTab = null;
	FixedHeaderListView listView;
	PlayerHeaderView headerView;
	NavigationBarHelper navigationBar;
	/**
	 * The four tab arrays are parallel: index i of each describes the same tab, and tabIds[i] is
	 * what the page and callback code compares against currentTab.
	 */
	private final int[] tabIcons = { R.drawable.icon_dynamic,
			R.drawable.icon_community, R.drawable.icon_play_mate,
			R.drawable.icon_fans };// NAV的图标

	private final int[] tabBackgrounds = {
			R.drawable.ll_line_bg_blue_shape,
			R.drawable.ll_line_bg_blue_dark_shape,
			R.drawable.ll_line_bg_green_shape,
			R.drawable.ll_line_bg_orange_dark_shape };// NAV的阴影部分

	private final int[] tabTitles = { R.string.player_dynamic,
			R.string.player_game, R.string.player_player, R.string.player_fans };// NAV的标题

	private final int[] tabIds = { R.id.navigation_bar_1, R.id.navigation_bar_2,
			R.id.navigation_bar_3, R.id.navigation_bar_4 };// NAV的ID

	protected VideoListAdapter dynamicAdapter;

	protected GameListAdapter gameAdapter;

	protected SuperiorPlayerAdapter fansAdapter;

	protected SuperiorPlayerAdapter playerAdapter;

	/**
	 * Each tab has a zero-based page counter and a total count; the total is set only from a
	 * page-0 response and compared in hasMorePages as pages of ten.
	 */
	int dynamicPage = 0;

	int dynamicTotal = 0;

	int gamePage = 0;

	int gameTotal = 0;

	int fansPage = 0;

	int fansTotal = 0;

	int playerPage = 0;

	int playerTotal = 0;

    public static void startWithUser(Context context, User user) {
        LogUtils.d("active user");
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        // Both the user object and its uid are put in the intent, but onCreate reads only the uid.
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_UID, user.getUid());
        context.startActivity(intent);
    }

    public static void startWithUserId(Context context, int userId) {
        LogUtils.d("active userId");
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra(EXTRA_UID, userId);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.d("onCreate");
		super.onCreate(savedInstanceState);
		// userId falls back to 0 when the intent has no uid extra.
		userManager = UserController.getInstance(context.getApplicationContext());
		userId = getIntent().getIntExtra(EXTRA_UID, 0);
		IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered here and unregistered in onDestroy, so the pair must stay in these two
		// callbacks.
		registerReceiver(downloadReceiver, downloadFilter);
		dynamicAdapter = new VideoListAdapter(this, httpManager);
		gameAdapter = new GameListAdapter(this, httpManager);
		playerAdapter = new SuperiorPlayerAdapter(this, httpManager);
		fansAdapter = new SuperiorPlayerAdapter(this, httpManager);
		// The adapters are built before initViews because the tab selection there sets one of them
		// on the list.
		dynamicAdapter.setPlayerInfoMode(true);
		initViews();
	}

	@Override
	protected void onResume() {
		LogUtils.d("onResume");
		super.onResume();
	}

	private void refreshUserInfo() {
		// Shows the cached user at once, then asks the server again when there is no user yet or
		// its focus state is 0.
		if (currentUser != null) {
			headerView.setData(currentUser);
		}
		if (currentUser == null || currentUser.getFocus_user_state() == 0) {
			User user = userManager.getUser();
			// The second id is the viewer's uid, or 0 when nobody is logged in.
			httpManager.getUserInfo(userId, user == null ? 0 : user.getUid(),
					userCallback);
		}
	}

	private void initViews() {
		setContentView(R.layout.activity_info_common);
		hideHeadFame();
		User user = userManager.getUser();
		// Only when the logged-in user is viewing their own profile does the video adapter get the
		// uid.
		if (null != user && user.getUid() == userId) {
			dynamicAdapter.setUid(userId);
		}

		FrameLayout container = (FrameLayout) findViewById(R.id.fl_content);
		listView = new FixedHeaderListView(this);
		listView.getRefreshableView().setDivider(null);

		container.removeAllViews();
		container.addView(listView);
		navigationBar = new NavigationBarHelper(context, tabIcons,
				tabBackgrounds, tabTitles, tabIds);
        navigationBar.setOnTabClickListener(this);
		navigationBar.setSelectedTab(R.id.navigation_bar_1);
		navigationBar.setOnTabSelectedListener(tabListener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The real navigation bar is laid over the list in the FrameLayout, while its placeholder
		// takes its slot among the list headers, so the list can pin the bar once the header
		// scrolls away.
		stickyNavLayout = navigationBar.getNavigationView();
		container.addView(stickyNavLayout, params);
		navPlaceholder = navigationBar.getPlaceholderView();
		headerView = new PlayerHeaderView(this, httpManager, this);
		headerView.setOnClickListener(headerClickListener);
		listView.addHeader(headerView);
		listView.addHeader(navPlaceholder);
		listView.setFixedHeader(stickyNavLayout);
		// Load-more and the refresh listener rely on hasMorePages, loadTabData and finishRefresh
		// below.
		listView.enableLoadMore();
		listView.setBackgroundResource(R.color.color_f5f5f5);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PlayerInfoRefreshListener(this));
		dynamicTabCount = 0;
		// 选中动态
		navigationBar.selectTab(R.id.navigation_bar_1);
		bindBackButton();
	}

	/**
	 * listView 加载完成后，主动调用该方法
	 */
	final void finishRefresh() {
		listView.onRefreshComplete();
	}

	/**
	 * listView 加载数据前，先调用该方法，判断下是否有更多数据
	 */
	final boolean hasMorePages() {
		// Example: total 25 at page 1 gives page 2 and 25 <= 20 is false, so more remain; at page
		// 2 it gives 3 and 25 <= 30, so none. With no current tab, page and total stay 0 and the
		// result is false.
		boolean flag = true;
		int page = 0;
		int total = 0;
		if (null != currentTab) {
			int currentId = currentTab.getId();
			if (currentId == tabIds[0]) {
				page = dynamicPage;
				total = dynamicTotal;
			} else if (currentId == tabIds[1]) {
				page = gamePage;
				total = gameTotal;
			} else if (currentId == tabIds[2]) {
				page = playerPage;
				total = playerTotal;
			} else if (currentId == tabIds[3]) {
				page = fansPage;
				total = fansTotal;
			}
		}
		page++;
		if (total <= page * 10) {
			// 没有更多数据
			flag = false;
		}
		return flag;
	}

	/**
	 * 获取当前显示TAB的PAGE
	 */
	final int getCurrentPage() {
		// Returns 0 when no tab is selected or the id matches none of tabIds.
		int page = 0;
		if (null != currentTab) {
			int currentId = currentTab.getId();
			if (currentId == tabIds[0]) {
				page = dynamicPage;
			} else if (currentId == tabIds[1]) {
				page = gamePage;
			} else if (currentId == tabIds[2]) {
				page = playerPage;
			} else if (currentId == tabIds[3]) {
				page = fansPage;
			}
		}
		return page;
	}

	/**
	 * 清空当前TAB的PAGE
	 */
	final void resetPage() {
		if (null != currentTab) {
			int currentId = currentTab.getId();
			if (currentId == tabIds[0]) {
				dynamicPage = 0;
			} else if (currentId == tabIds[1]) {
				gamePage = 0;
			} else if (currentId == tabIds[2]) {
				playerPage = 0;
			} else if (currentId == tabIds[3]) {
				fansPage = 0;
			}
		}
	}

	/**
	 * 将当前TAB的页数 -1
	 */
	final void decrementPage() {
		if (null != currentTab) {
			int currentId = currentTab.getId();
			// Never takes a counter below 0; an unmatched or null tab changes nothing.
			if (currentId == tabIds[0] && dynamicPage > 0) {
				dynamicPage--;
			} else if (currentId == tabIds[1] && gamePage > 0) {
				gamePage--;
			} else if (currentId == tabIds[2] && playerPage > 0) {
				playerPage--;
			} else if (currentId == tabIds[3] && fansPage > 0) {
				fansPage--;
			}
		}
	}

	/**
	 * 将当前TAB的页数 +1
	 */
	final void incrementPage() {
		if (null != currentTab) {
			int currentId = currentTab.getId();
			if (currentId == tabIds[0]) {
				dynamicPage++;
			} else if (currentId == tabIds[1]) {
				gamePage++;
			} else if (currentId == tabIds[2]) {
				playerPage++;
			} else if (currentId == tabIds[3]) {
				fansPage++;
			}
		}
	}

	/**
	 * Opens the sort popup under the tab view the helper passes in.
	 */
	private NavigationBarHelper.OnTabSelectedListener tabListener = new NavigationBarHelper.OnTabSelectedListener() {

		@Override
		public void onTabSelected(View view) {
			showSortPopup(view);
		}
	};

	private ResultCallback<VideoResultList> videoCallback = new ResultCallback<VideoResultList>(
			VideoResultList.class) {
		@Override
		public void onSuccess(final VideoResultList result) {
			if (!isFinishing()) {
				finishRefresh();
				if (result != null && result.getList() != null
						&& result.getList().size() > 0) {
					// The total is kept from the first page only, so later pages cannot overwrite
					// it.
					if (dynamicPage == 0) {
						dynamicTotal = result.getTotalCount();
					}
					dynamicAdapter.addData(result.getList());
				} else {
					// An empty or null result puts this tab back at page 0.
					dynamicPage = 0;
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (!isFinishing()) {
				finishRefresh();
				// If the video tab is still showing, goBackPage rolls back its page and tells the
				// user. If another tab is now showing, only this counter is stepped back, and
				// never below 0.
				if (currentTab != null && currentTab.getId() == tabIds[0]) {
					goBackPage();
				} else if (dynamicPage > 0) {
					dynamicPage--;
				}
				LogUtils.d("getVideoList faild+" + content);
			}
		}
	};

	private ResultCallback<GameResultList> gameCallback = new ResultCallback<GameResultList>(
			GameResultList.class) {
		@Override
		public void onSuccess(final GameResultList result) {
			if (!isFinishing()) {
				finishRefresh();
				if (result != null && result.getList() != null
						&& result.getList().size() > 0) {
					if (gamePage == 0) {
						gameTotal = result.getTotalCount();
					}
					gameAdapter.addGames(result.getList());
				} else {
					gamePage = 0;
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (!isFinishing()) {
				finishRefresh();
				if (currentTab != null && currentTab.getId() == tabIds[1]) {
					goBackPage();
				} else if (gamePage > 0) {
					gamePage--;
				}
				LogUtils.d("getGameList faild+" + content);
			}
		}
	};

	private ResultCallback<UserResultList> playerCallback = new ResultCallback<UserResultList>(
			UserResultList.class) {
		@Override
		public void onSuccess(final UserResultList result) {
			if (!isFinishing()) {
				finishRefresh();
				if (result != null && result.getList() != null && result.getList().size() > 0) {
					if (playerPage == 0) {
						playerTotal = result.getTotalCount();
					}
					playerAdapter.addData(result.getList());
				} else {
					playerPage = 0;
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (!isFinishing()) {
				finishRefresh();
				if (currentTab != null && currentTab.getId() == tabIds[2]) {
					goBackPage();
				} else if (playerPage > 0) {
					playerPage--;
				}
				LogUtils.d("getPlayerList faild+" + content);
			}
		}
	};

	private ResultCallback<UserResultList> fansCallback = new ResultCallback<UserResultList>(
			UserResultList.class) {
		@Override
		public void onSuccess(final UserResultList result) {
			if (!isFinishing()) {
				finishRefresh();
				if (result != null && result.getList() != null && result.getList().size() > 0) {
					if (fansPage == 0) {
						fansTotal = result.getTotalCount();
					}
					fansAdapter.addData(result.getList());
				} else {
					fansPage = 0;
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (!isFinishing()) {
				finishRefresh();
				if (currentTab != null && currentTab.getId() == tabIds[3]) {
					goBackPage();
				} else if (fansPage > 0) {
					fansPage--;
				}
				LogUtils.d("getFansList faild+" + content);
			}
		}
	};
	/**
	 * Built on first use by showSortPopup and reused after that.
	 */
	PopupWindow sortPopup;
	SortAdapter sortAdapter;
	ArrayList<String> sortOptions = new ArrayList<String>();
	/**
	 * Sort order sent only for the video tab; set to 1 on each tab switch and to 1 or 2 by the
	 * popup.
	 */
	protected int sortType;
	private LinearLayout stickyNavLayout;
	private LinearLayout navPlaceholder;

	private AdapterView.OnItemClickListener sortItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 gives sortType 1 and any other position gives 2. The tab reloads from its
			// first page with that sort, as a pull does.
			if (position == 0) {
				sortType = 1;
			} else {
				sortType = 2;
			}
			sortPopup.dismiss();
			listView.startRefresh();
		}
	};

	private void showSortPopup(View parent) {
		// The options are added only while building the popup, so repeated openings do not
		// duplicate them; the first option starts highlighted.
		if (sortPopup == null) {
			sortOptions.add("按播放量");
			sortOptions.add("热度排序");
			LayoutInflater inflater = LayoutInflater.from(this);
			View root = inflater.inflate(R.layout.listview_sort_layout, null);
			ListView listView = (ListView) root.findViewById(R.id.listview);
			listView.setBackgroundColor(getResources().getColor(R.color.white));
			sortAdapter = new SortAdapter(context);
			sortAdapter.setSelectedText(sortOptions.get(0));
			listView.setAdapter(sortAdapter);
			sortAdapter.setItems(sortOptions);
			listView.setOnItemClickListener(sortItemClickListener);
			sortPopup = new PopupWindow(listView,
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, true);
			// A background drawable together with outside touch lets a touch outside the popup
			// close it.
			sortPopup.setBackgroundDrawable(new ColorDrawable());
			sortPopup.setOutsideTouchable(true);
			sortPopup.setFocusable(true);
		}
		sortPopup.showAsDropDown(parent, 0, 0);
		sortPopup.update();
	}

	View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A follow tap from a logged-out viewer opens login; all other clicks do nothing here.
			if (v.getId() == R.id.tv_follow && userManager.getUser() == null) {
				startActivity(new Intent(PlayerInfoActivity.this, LoginActivity.class));
			}
		}
	};

	/**
	 * 切换TAB
	 *
	 * @param currentId
	 */
	private void switchTab(int currentId) {
		if (tabIds[0] == currentId) {
			if (dynamicTabCount > 0) {
			}
			dynamicTabCount++;
			dynamicAdapter.setShowSort(true);
			dynamicAdapter.setShowDynamic(true);
			listView.setAdapter(dynamicAdapter);
		} else if (tabIds[1] == currentId) {
			listView.setAdapter(gameAdapter);
		} else if (tabIds[2] == currentId) {
			listView.setAdapter(playerAdapter);
		} else if (tabIds[3] == currentId) {
			listView.setAdapter(fansAdapter);
		}
		// Only an empty list triggers a load, so going back to a filled tab keeps its rows and
		// page.
		if (listView.isListEmpty()) {
			listView.startRefresh();
		}
		
	}

	/**
	 * 加载TAB数据
	 */
	final void loadTabData() {
		if (null != currentTab) {
			int currentId = currentTab.getId();
			// playerId is the viewer's uid, or 0 when logged out.
			int playerId = 0;
			User user = userManager.getUser();
			if (user != null) {
				playerId = user.getUid();
			}
			if (tabIds[0] == currentId) {
				// The video tab sends type 1 with the chosen sort; the game, player and fan tabs
				// send types 4, 3 and 6 with sort -1.
				Request.getInstance(context).getPlayerInfoList(userId, playerId, 1, dynamicPage,
						sortType, videoCallback);
			} else if (tabIds[1] == currentId) {
				Request.getInstance(context).getPlayerInfoList(userId, playerId, 4, gamePage,
						-1, gameCallback);
			} else if (tabIds[2] == currentId) {
				Request.getInstance(context).getPlayerInfoList(userId, playerId, 3, playerPage,
						-1, playerCallback);
			} else if (tabIds[3] == currentId) {
				Request.getInstance(context).getPlayerInfoList(userId, playerId, 6, fansPage,
						-1, fansCallback);
			}

			// The header user is requested along with the first tab load that finds it missing.
			if (headerView.getUser() == null) {
				refreshUserInfo();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already current does nothing; a new tab resets the sort to 1
		// before its list is shown.
		if (currentTab == null || currentTab != v) {
			sortType = 1;
			currentTab = v;
			int id = v.getId();
			for (int i = 0; i < tabIds.length; i++) {
				if (id == tabIds[i]) {
					switchTab(id);
					return;
				}
			}
		}
	}

	private ResultCallback<UserResult> userCallback = new ResultCallback<UserResult>(
			UserResult.class) {
		@Override
		public void onSuccess(UserResult result) {
			if (!isFinishing() && result != null) {
				currentUser = result.getUser();
				if (currentUser != null) {
					headerView.setData(currentUser);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows carry a type tag and a data tag: type 1 holds a Video and type 2 a User; other
		// types are ignored.
		int type = UiUtil.getTagInt(view, R.id.fixed_tag_type);
		Object obj = UiUtil.getTag(view, R.id.fixed_tag_data);
		if (1 == type) {
			Video video = (Video) obj;
			// A video with rid above 0 opens ForwordInfoActivity; any other opens
			// VideoInforActivity.
			if (video.getRid() > 0) {
				ForwordInfoActivity.start(this.context, video);
			} else {
				VideoInforActivity.startWithVideo(this.context, video);
			}
		} else if (2 == type) {
			User user = (User) obj;
			int anchor_id = user.getAnchor_id();
			int userId = user.getUid();
			PlayerPageActivity.startForAnchor(this.context, anchor_id, userId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-fetches the header user when a child activity returns OK.
		if (resultCode == Activity.RESULT_OK) {
			refreshUserInfo();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_OK, so the calling activity's onActivityResult sees success.
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            if (dynamicAdapter != null) {
                dynamicAdapter.notifyDataSetChanged();
            }
		}
	};

	private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		/**
		 * 分享结束
		 */
		@Override
		public void onComplete(SHARE_MEDIA shareMedia, int i, SocializeEntity socializeEntity) {
			// Status 200 shows the success toast, 40000 the failure toast and any other value the
			// cancelled toast.
			if (i == 200) {
				ToastUtils.show(PlayerInfoActivity.this,
						R.string.share_success, Toast.LENGTH_SHORT);
			} else if (i == 40000) {
				ToastUtils.show(PlayerInfoActivity.this,
						R.string.share_faild, Toast.LENGTH_SHORT);
			} else {
				ToastUtils.show(PlayerInfoActivity.this,
						R.string.share_canceled, Toast.LENGTH_SHORT);
			}
		}
	};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    final void goBackPage() {
        // A failed later page is undone and a toast is shown. At page 0 an empty list shows the
        // error view instead, while a filled list keeps its rows and shows the toast.
        if (getCurrentPage() > 0) {
            decrementPage();
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (listView.isListEmpty()) {
                listView.showErrorView();
                return;
            }
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onShare(String shareMedias, String apkUrl, String des, boolean isSingle) {
		// isSingle picks which share template string is used, and shareMedias is formatted into
		// it.
		ShareUtils.shareTextAndLink(this, apkUrl, des, shareMedias,
				getString(isSingle ? R.string.player_page_share_own : R.string.player_page_share, shareMedias));
	}
}
