/*
 * Shows a paged list of ten per page that depends on login: a logged-in user sees the friends'
 * activity feed through PlaymateListAdapter, and a logged-out visitor sees recommended users
 * through PlaymateAdapter. The refresh listener calls loadData, hasMorePages and finishRefresh.
 * Each success records the total from page 0 only, while a failure steps the page back or shows
 * the error state. onResume compares the current login with the uid used for the last load.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.PlaymateAdapter;
import com.ixsatro.gameshow.adapter.PlaymateListAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.UserResultList;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.PlaymateView;

import net.lanvofen.pullrefresh.RefreshableListView;

public class PlaymateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PlaymateActivity.class);
        context.startActivity(intent);
    }

    PlaymateAdapter adapter;
	PlaymateListAdapter secondAdapter;
	RefreshableListView listView;
	private UserManager userManager;
	public PlaymateView.ItemSelectListener listener;
	/**
	 * 2 while the logged-in feed is in use, 1 while the recommended list is used.
	 */
	int loginState;
	/**
	 * Uid used for the last friend-feed load; it stays 0 until a logged-in load happens.
	 */
	int currentUid;
	int currentPage = 0;
	int totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		userManager = UserManager.getInstance(getApplicationContext());
		setContentView(R.layout.fragment_playmate);
		adapter = new PlaymateAdapter(context, apiClient, false);
		adapter.setShowFollow(true);
		adapter.setShowGame(true);
		// The listener passed here is whatever setListener stored before onCreate, possibly null.
		adapter.setItemSelectListener(listener);
		secondAdapter = new PlaymateListAdapter(context, apiClient);
		initListView();
		showTitle("好友动态");
		updateLoginState();
		listView.b(true, 200);
	}

	@Override
	public void onResume() {
		super.onResume();
		User user = userManager.getLoginUser();
		// Stops refreshing when a user who had loaded the feed has since logged out, or when a
		// different uid is logged in now.
		if (currentUid > 0 && (user == null || user.getUid() <= 0)){
			stopRefreshing();
		} else {
			if (user == null){
			}else if (currentUid != user.getUid()) {
				stopRefreshing();
			}
		}
	}

	public void setListener(PlaymateView.ItemSelectListener listener) {
		this.listener = listener;
		// The adapter may not exist yet before onCreate; onCreate then passes the stored listener
		// itself.
		if (adapter != null) {
			adapter.setItemSelectListener(listener);
		}
	}

	private void updateLoginState() {
		if (userManager.getLoginUser() != null) {
			loginState = 2;
		} else {
			loginState = 1;
		}
	}

	public void stopRefreshing() {
		if (listView != null) {
			listView.t();
		}
	}

	@Override
	protected void onDestroy() {
		if (listView != null) {
			listView.p();
		}
		super.onDestroy();
	}

	private void initListView() {
		setBackListener();
		listView = (RefreshableListView) findViewById(R.id.listview);
		listView.s();
		listView.setOnItemClickListener(this);
		listView.b();
		listView.setOnRefreshListener(new PlaymateRefreshListener(this));
	}

	final void loadData() {
		User user = userManager.getLoginUser();
		// A logged-in user gets the friend feed for their own uid; otherwise the recommended-user
		// list is loaded.
		if (user != null) {
			currentUid = user.getUid();
			loadPlaymates(currentUid, currentUid, currentPage);
		} else {
			loadPlaymatePage(currentPage, 0, false);
		}
	}

	/**
	 * listView 加载数据前，先调用该方法，判断下是否有更多数据
	 */
	final boolean hasMorePages() {
		// Example: total 25 at page 1 gives 25 > 20, so more remain; at page 2, 25 > 30 is false.
		return totalCount > (currentPage + 1) * 10;
	}

	/**
	 * listView 加载完成后，主动调用该方法
	 */
	final void finishRefresh() {
		listView.p();
	}

	/**
	 * 跳转到上一页
	 */
	final void loadPreviousPage() {
		if (null != context) {
			// Same rollback rule as the profile page: a later page is undone with a toast, and at
			// page 0 the branch below decides between the error view and a toast.
			if (currentPage > 0) {
				currentPage--;
				ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
			} else {
				if (listView.d()) {
					listView.e();
					return;
				}
				ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row tagged with a Video opens by rid or vid. An untagged row uses its row id as a
		// video id, and only when that id is above 0.
		Video video = (Video) view.getTag();
		if(video != null) {
			if (video.getRid() > 0) {
				ForwordInfoActivity.start(PlaymateActivity.this.context, video);
			} else {
				VideoInforActivity.startById(PlaymateActivity.this.context, video.getVid());
			}
		} else {
			int vid = (int) id;
			if(vid > 0){
				VideoInforActivity.startById(PlaymateActivity.this.context, vid);
			}
		}
	}

	public void loadPlaymates(int anchorId, int userId, int page) {
		loginState = 2;
		// The request is built from the currentUid and currentPage fields.
		apiClient.getFriendDynamicList(currentUid, currentPage, new ResultCallback<VideoResultList>(VideoResultList.class) {
			@Override
			public void onSuccess(final VideoResultList result) {
				if (!isFinishing()) {
					finishRefresh();
					if (result != null && result.getVideo_list() != null && result.getVideo_list().size() > 0) {
						// The total is taken from page 0 only, and the feed adapter receives both
						// the video list and the dynamic feed list.
						if (currentPage == 0) {
							totalCount = result.getTotalCount();
						}
						secondAdapter.addData(
															result.getVideo_list(),
															result.getDynamic_feed_list());
						listView.setAdapter(secondAdapter);
					} else if (currentPage == 0){
						listView.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (!isFinishing()) {
					finishRefresh();
					loadPreviousPage();
				}
			}
		});
	}

	public void loadPlaymatePage(int videoId, int playerId, boolean isMore) {
		loginState = 1;
		// This request is also built from currentPage.
		apiClient.getRecommendUserList(currentPage, 0,
										new ResultCallback<UserResultList>(UserResultList.class) {
											@Override
											public void onSuccess(final UserResultList result) {
												if (!isFinishing()) {
													finishRefresh();
													if (result != null && result.getUsers() != null
															&& result.getUsers().size() > 0) {
														if (currentPage == 0) {
															totalCount = result.getTotalCount();
														}
														adapter.addData(result.getUsers());
														listView.setAdapter(adapter);
													} else if (currentPage == 0) {
														listView.setAdapter(adapter);
													}
												}
											}

											@Override
											public void onFailure(Throwable error, String content) {
												if (!isFinishing()) {
													finishRefresh();
													loadPreviousPage();
												}
											}
										});
	}
}
