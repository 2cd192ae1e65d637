/*
 * Shows the videos for one tag id in three tabs, each with its own adapter, page counter and
 * result callback. onCreate reads the tag id from the launching intent and finishes at once when
 * it is missing or not positive; otherwise it builds the adapters and views, then requests the tag
 * detail. A tab click stores the clicked view in selectedTab, swaps in that tab's adapter and
 * starts loading. loadCurrentTab then requests the page held in that tab's counter. The page
 * helpers all branch on the selected tab's id, so they read or change nothing until a tab has been
 * selected.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.VideoListAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.TagResult;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.tools.ViewTagUtils;
import com.ixsatro.gameshow.view.NavigationBarHelper;
import com.ixsatro.gameshow.widget.FixedHeaderListView;
import com.ixsatro.gameshow.widget.RatioFrameLayout;

public class LablesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Key shared by start and onCreate, so both sides must use this same constant.
	 */
	private static final String LABLE_ID_EXTRA = "lableId";

	/**
	 * Re-read from the current user before each request, and set to 0 when nobody is signed in.
	 */
	private int userId;

	FixedHeaderListView listView;

    RatioFrameLayout headerView;

	VideoListAdapter hotVideoAdapter;

	VideoListAdapter newVideoAdapter;

	VideoListAdapter goodCommentAdapter;

    private LinearLayout tabBar;

	private LinearLayout tabBarSecond;

    /**
     * These four arrays run in parallel: index i describes tab i, and tabIds[0..2] are the values
     * every tab branch below compares against.
     */
    private final int[] tabIconRes = { R.drawable.icon_hot_video, R.drawable.icon_new_video,
			R.drawable.icon_good_comment };

    private final int[] tabBackgroundRes = { R.drawable.ll_line_bg_orange_dark_shape,
			R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_green_shape };

    private int[] tabTextRes = { R.string.str_hot_video, R.string.str_new_video, R.string.str_good_comment };

    private final int[] tabIds = { R.id.navigation_bar_1, R.id.navigation_bar_2,
			R.id.navigation_bar_3 };

	private View selectedTab;

	/**
	 * Each tab keeps its own page counter, starting at 0 from the int default, so switching tabs
	 * does not lose another tab's position.
	 */
	int hotVideoPage;

    int hotVideoTotal;

	int newVideoPage;

    int newVideoTotal;

	int goodCommentPage;

    int goodCommentTotal;

    /**
     * Each callback is built with this activity as it is created, and each tab request gets its
     * own callback instance.
     */
    private ResultCallback<TagResult> tagCallback = new TagCallback(this);

    private ResultCallback<VideoResultList> goodCommentCallback = new GoodCommentCallback(this);

    private ResultCallback<VideoResultList> hotVideoCallback = new HotVideoCallback(this);

    private ResultCallback<VideoResultList> newVideoCallback = new NewVideoCallback(this);

    private UserManager accountManager;

	private int lableId;

	public static void start(Context context, int tagId) {
        Intent intent = new Intent(context, LablesActivity.class);
		intent.putExtra(LABLE_ID_EXTRA, tagId);
		context.startActivity(intent);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// A missing extra yields -1, so an absent id and an id of 0 or less both take the finish
		// branch.
		lableId = getIntent().getIntExtra(LABLE_ID_EXTRA, -1);
		if (lableId <= 0) {
			finish();
		} else {
			// Each tab has a separate adapter, so a tab's loaded list survives while the other
			// tabs are shown.
			hotVideoAdapter = new VideoListAdapter(context, apiClient);
			newVideoAdapter = new VideoListAdapter(context, apiClient);
			goodCommentAdapter = new VideoListAdapter(context, apiClient);
			initViews();
			loadTags();
		}
	}

	private void initViews() {
		setContentView(R.layout.activity_info_common);
        accountManager = UserManager.getInstance(getApplicationContext());

		FrameLayout containerLayout = (FrameLayout) findViewById(R.id.fl_content);
		listView = new FixedHeaderListView(this);
		listView.setOnItemClickListener(this);
		listView.setBackgroundColor(getResources().getColor(
				R.color.color_f5f5f5));

		// The content frame is cleared first, so the list is its only child before the floating
		// tab bar is added on top of it.
		containerLayout.removeAllViews();
		containerLayout.addView(listView);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        NavigationBarHelper helper = new NavigationBarHelper(this, tabIconRes,
                tabBackgroundRes, tabTextRes, tabIds);
        helper.setOnClickListener(this);
        tabBar = helper.getTabBar();
		containerLayout.addView(tabBar, params);
        tabBarSecond = helper.getTabBarSecond();

        // The header keeps a fixed 0.44 proportion. The second tab bar scrolls with the list as a
        // header, while tabBar is set as the pinned header view.
        headerView = new RatioFrameLayout(this);
        headerView.setRatio(0.44f);

		listView.getRefreshableView().setDivider(null);
        listView.addHeaderView(headerView);
		listView.addHeaderView(tabBarSecond);
		listView.setHeaderView(tabBar);
		// All headers must be added before this commit.
		listView.commitHeaders();

        listView.setOnRefreshListener(new PullRefreshListener(this));

		initBaseViews();

        // Runs last, so any click this selection triggers already finds the list, adapters and
        // listeners in place.
        helper.selectTab(R.id.navigation_bar_1);
	}

	private void loadTags() {
		User user = accountManager.getUser();
		// The user id computed here is not passed to getTagDetail; loadCurrentTab recomputes it
		// anyway.
		userId = user == null ? 0 : user.getUid();
        apiClient.getTagDetail(lableId, tagCallback);
	}

	final void stopRefresh() {
		listView.stopRefresh();
	}

    final boolean canRefresh() {
        boolean can = true;
        return can;
    }

	/**
	 * Returns 0 when no tab is selected or the id matches none of the three tabs.
	 */
	final int getCurrentPage() {
        int page = 0;
        if (selectedTab != null) {
            int tabId = selectedTab.getId();
            if (tabId == tabIds[0]) {
                page = hotVideoPage;
            } else if (tabId == tabIds[1]) {
                page = newVideoPage;
            } else if (tabId == tabIds[2]) {
                page = goodCommentPage;
            }
        }
        return page;
	}

	/**
	 * Sets only the selected tab's counter back to 0; the other tabs keep their pages.
	 */
	final void resetCurrentPage() {
        if (selectedTab != null) {
            int tabId = selectedTab.getId();
            if (tabId == tabIds[0]) {
                hotVideoPage = 0;
            } else if (tabId == tabIds[1]) {
                newVideoPage = 0;
            } else if (tabId == tabIds[2]) {
                goodCommentPage = 0;
            }
        }
	}

	/**
	 * Never lowers a counter below 0. When the selected counter is already 0, nothing changes.
	 */
	final void decrementCurrentPage() {
        if (selectedTab != null) {
            int tabId = selectedTab.getId();
            if (tabId == tabIds[0] && hotVideoPage > 0) {
                hotVideoPage--;
            } else if (tabId == tabIds[1] && newVideoPage > 0) {
                newVideoPage--;
            } else if (tabId == tabIds[2] && goodCommentPage > 0) {
                goodCommentPage--;
            }
        }
	}

	final void incrementCurrentPage() {
        if (selectedTab != null) {
            int tabId = selectedTab.getId();
            if (tabId == tabIds[0]) {
                hotVideoPage++;
            } else if (tabId == tabIds[1]) {
                newVideoPage++;
            } else if (tabId == tabIds[2]) {
                goodCommentPage++;
            }
        }
	}

    /**
     * On a later page the counter is rolled back, so a retry asks for the same page again. For
     * example, if page 2 fails the counter returns to 1. On page 0 it calls loadMore if the list
     * still allows it, and otherwise shows the no-network toast.
     */
    final void onLoadFailed() {
        int curPage = getCurrentPage();
        if (curPage > 0) {
            decrementCurrentPage();
            ToastUtils.showToast(getApplicationContext(),
                    R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (listView.canLoadMore()) {
            listView.loadMore();
        } else {
            ToastUtils.showToast(getApplicationContext(),
                    R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

	@Override
    public void onClick(View v) {
		int id = v.getId();
        // Clicking the tab that is already selected returns here, so it never reloads. Any other
        // view is stored as selectedTab before its id is checked against the tabs.
        if (selectedTab == null || selectedTab != v) {
			selectedTab = v;
        } else {
            return;
        }
        for (int i = 0; i < tabIds.length; i++) {
            if (id == tabIds[i]) {
                switchTab(id);
                break;
			}
		}
	}

	private void switchTab(int tabResId) {
		setTabAdapter(tabResId);

		// Resets the no-more-data state, so the new tab can load even if it ran out of data
		// earlier.
		listView.setHasMoreData(true);
        if (listView.canLoadMore()) {
            listView.startLoading();
		}
	}

	private void setTabAdapter(int tabResId) {
		if (tabIds[0] == tabResId) {
			listView.setAdapter(hotVideoAdapter);
		} else if (tabIds[1] == tabResId) {
			listView.setAdapter(newVideoAdapter);
		} else if (tabIds[2] == tabResId) {
			listView.setAdapter(goodCommentAdapter);
		}
	}

    /**
     * The fourth argument is 1, 2 or 3 by tab, and the page comes from that tab's own counter.
     * Nothing is requested while selectedTab is null.
     */
    final void loadCurrentTab() {
        if (selectedTab != null) {
            User user = accountManager.getUser();
            userId = user == null ? 0 : user.getUid();
            int tabResId = selectedTab.getId();
            if (tabIds[0] == tabResId) {
                apiClient.getTagVideos(lableId, userId, hotVideoPage, 1, hotVideoCallback);
            } else if (tabIds[1] == tabResId) {
                apiClient.getTagVideos(lableId, userId, newVideoPage, 2, newVideoCallback);
            } else if (tabIds[2] == tabResId) {
                apiClient.getTagVideos(lableId, userId, goodCommentPage, 3, goodCommentCallback);
            }
        }
    }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item's kind and payload come from tags stored on the row view, not from the adapter
        // position.
        int type = ViewTagUtils.getTagType(view, R.id.fixed_tag_type);
        Object data = ViewTagUtils.getTagData(view, R.id.fixed_tag_data);
		// type 1: video item, type 2: anchor item
		if (1 == type) {
			Video v = (Video) data;
            // A positive rid opens ForwordInfoActivity; 0 or below opens VideoInforActivity.
            if (v.getRid() > 0) {
				ForwordInfoActivity.start(context, v);
			} else {
				VideoInforActivity.start(context, v);
			}
		} else if (2 == type) {
			User user = (User) data;
			PlayerPageActivity.start(context, user.getAnchor_id(), user.getUid());
		}
	}

}
