/*
 * Shows a paged video list in a pull-to-refresh list view. When a user is logged in it asks for
 * that user's playmates feed; when no user is logged in, or the feed's first page is empty, it
 * asks for the hot video list instead. requestType records which kind of request ran last, so that
 * load-more continues the same list. Both request callbacks share pageIndex and totalCount, and
 * pages are taken to hold 10 items. Page 0 replaces the adapter's contents, later pages append,
 * and a failed request steps pageIndex back by one.
 */
package com.ixsatro.auth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixsatro.common.adapter.VideoAdapter;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.adapter.VideoListWithPromptAdapter;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class PlayMateDSMsgFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private static final String TAG = PlayMateDSMsgFragment.class
			.getSimpleName();
	private UserController dashenManager;
	/**
	 * Adapter for the playmates feed; it is only set on the list once a non-empty first feed page
	 * arrives.
	 */
	private VideoAdapter userVideoAdapter;
	/**
	 * Handed to userVideoAdapter once, in initView, so a value assigned after onCreateView does
	 * not reach that adapter.
	 */
	public VideoItemView.VideoItemCallback videoItemListener;
	/**
	 * Uid of the user whose feed was last requested; it stays 0 until requestData first sees a
	 * logged-in user, and onResume compares it with the current login.
	 */
	private int userId;
	/**
	 * Zero-based page number. onLoadMore advances it before a request is sent, and a failed
	 * request steps it back.
	 */
	private int pageIndex = 0;
	/**
	 * Total item count from the last successful response of either request; hasMoreData divides
	 * the list into pages of 10 against it.
	 */
	private int totalCount = 0;
	private View contentView;
	/**
	 * 标识请求类型，如果是未登录请求精品
	 */
	private int requestType;
	private RefreshableListView refreshListView;
	/**
	 * Adapter for the hot video list, used both when no user is logged in and as the fallback for
	 * an empty feed.
	 */
	private VideoListWithPromptAdapter videoAdapter;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The list view itself is the root view; initView casts contentView back to
		// RefreshableListView, so both fields must hold the same object.
		contentView = new RefreshableListView(getContext());
		// Must be set before initView, because updateMode loads the user through it.
		dashenManager = UserController.getInstance(getContext());
		initView();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		User loginUser = dashenManager.loadUser();
		// Reloads if the user logged out since the feed loaded (userId > 0 but no valid login), or
		// if a different user is now logged in. Because userId is 0 before the first requestData,
		// a logged-in user also causes a reload on the first resume.
		if (userId > 0 && (loginUser == null || loginUser.getUid() <= 0)) {
			stopRefresh();
		} else if (loginUser != null && userId != loginUser.getUid()) {
			stopRefresh();
		}
	}

	public void stopRefresh() {
		if (refreshListView != null) {
			// Calls reload on the list despite the method's name; the null check covers calls made
			// before onCreateView.
			refreshListView.reload();
		}
	}

	@Override
	public void onDestroy() {
		if (refreshListView != null) {
			// Ends any refresh indicator that is still running before the fragment is torn down.
			refreshListView.onRefreshComplete();
		}
		super.onDestroy();
	}

	private void initView() {

		userVideoAdapter = new VideoAdapter(context,
				ApiClient.getInstance(context), false);
		userVideoAdapter.setEditable(true);
		userVideoAdapter.setCallback(videoItemListener);

		videoAdapter = new VideoListWithPromptAdapter(context,
				ApiClient.getInstance(context));

		refreshListView = (RefreshableListView) contentView;
		refreshListView.enablePullRefresh();
		refreshListView.setOnItemClickListener(this);
		refreshListView.enableLoadMore();
		refreshListView.setOnRefreshListener(new PullRefreshListener() {

			@Override
			public void onRefresh() {
				// 首次加载第一页
				pageIndex = 0;
				// requestData picks the feed or the hot list from the current login.
				requestData();
			}

			@Override
			public void onLoadMore() {
				// pageIndex is advanced before the request; a failed request steps it back in its
				// handler.
				if (hasMoreData()) {
					pageIndex++;
					// A value of 1 means the list on screen came from the hot videos, including
					// the fallback after an empty feed, so the next page is taken from that list.
					// For example, with totalCount 25 and pageIndex 0, hasMoreData is true and
					// page 1 is requested.
					if (requestType == 1) {
						loadVideoPage(pageIndex, 0, false);
					} else {
						requestData();
					}

				} else {
					// No request follows in this branch, so the load-more indicator has to be
					// ended here.
					stopRefreshing();
					ToastUtil.showToastRes(getContext(), R.string.no_more_data,
							Toast.LENGTH_SHORT);
				}
			}
		});

		setTitle("好友动态");
		// Sets requestType from the login before the first pull refresh runs, so an early
		// load-more picks the right list.
		updateMode();
		// 首次加载数据
		refreshListView.doPullRefreshing(true, 200);
	}

	/**
	 * A logged-in user's uid is stored in userId before his feed is requested; without a login the
	 * hot list is loaded from the current page.
	 */
	private void requestData() {
		User loginUser = dashenManager.loadUser();
		if (loginUser != null) {
			userId = loginUser.getUid();
			loadUserVideos(userId, userId, pageIndex);
		} else {
			loadVideoPage(pageIndex, 0, false);
		}
	}

	/**
	 * 加载好友动态，按当前用户和当前页请求
	 */
	public void loadUserVideos(final int userId, int type,
			final int pageIndex) {
		this.requestType = 2;//2好友实时动态 
			// The request reads the fields this.userId and this.pageIndex, which the parameters of
			// the same names shadow; the type parameter is not passed on.
			ApiClient.getInstance(context).getPlaymates(this.userId, this.pageIndex,
					new Callback() {
						@Override
						public void onCallback(Object obj) {
							handleResult((VideoResultList) obj);
						}

						public void handleResult(VideoResultList videoResultList) {
							// Runs first, so both the pull and the load-more indicators end
							// whatever the result.
							stopRefreshing();
							if (videoResultList.isSuccess()) {
								totalCount = videoResultList.getTotalCount();
								// Uses totalCount just updated and the current pageIndex. For
								// example, totalCount 25 with pageIndex 2 gives 25 > 30, false, so
								// load-more is turned off.
								refreshListView.setHasMoreData(hasMoreData());
								ArrayList<Video> videos = videoResultList
										.getList();
								if (PlayMateDSMsgFragment.this.pageIndex == 0) {
									// An empty first feed page falls back to the hot list at page
									// 0. userId is passed as type, so it is non-zero and turns the
									// prompt on, and isOwn true adds a blank head item.
									if (videoResultList.isEmpty()) {
										// 设置0，加载完占位的精品后，头加上
										PlayMateDSMsgFragment.this.pageIndex = 0;
										loadVideoPage(
												PlayMateDSMsgFragment.this.pageIndex,
												PlayMateDSMsgFragment.this.userId,
												true);
									} else {
										refreshListView.setAdapter(userVideoAdapter);
										userVideoAdapter.setVideos(videos);
									}
								} else {
									// Later pages append to the feed adapter already on the list.
									userVideoAdapter.addVideos(videos);
								}
							} else {
								// onNetworkError steps pageIndex back on its own; other failures
								// step it back here, never below 0, and show the server's message.
								if (videoResultList.isNetworkErr()) {
									onNetworkError();
								} else {
									if (PlayMateDSMsgFragment.this.pageIndex > 0) {
										PlayMateDSMsgFragment.this.pageIndex--;
									}
									ToastUtil.showToast(getContext(),
											videoResultList.getMsg(context),
											Toast.LENGTH_SHORT);
								}
							}
						}
					});
	}

	/**
	 * 获取精品视频
	 * 
	 * @param pageIndex
	 * @param type
	 *            不为0时显示提示
	 * @param isOwn
	 *            为true时，头加布局
	 */
	public void loadVideoPage(int pageIndex, final int type, final boolean isOwn) {
		// Marks the hot list as the current source, so onLoadMore keeps paging it.
		this.requestType = 1;
				// Requests the page in the field pageIndex, not the parameter.
				ApiClient.getInstance(context).getHotVideos(this.pageIndex, 0,
						new Callback() {

							@Override
							public void onCallback(Object obj) {
								handleResult((VideoResultList) obj);
							}

							public void handleResult(VideoResultList videoResultList) {
								stopRefreshing();
								if (videoResultList.isSuccess()) {
									totalCount = videoResultList.getTotalCount();
									refreshListView.setHasMoreData(hasMoreData());
									ArrayList<Video> videos = videoResultList
											.getList();
									if (PlayMateDSMsgFragment.this.pageIndex == 0) {
										if (videoResultList.isEmpty()) {
											// On page 0 an empty result switches the list to its
											// empty view instead of an adapter.
											refreshListView.showEmptyView();
										} else {
											// A non-zero type comes only from the empty-feed
											// fallback, where it is the userId; requestData and
											// onLoadMore pass 0, so no prompt is shown.
											if (type != 0) {
												videoAdapter.setHasPrompt(true);
											} else {
												videoAdapter.setHasPrompt(false);
											}
											if (isOwn) {
												// Inserts a blank Video at index 0 as a head slot,
												// ahead of the server's items.
												videos.add(0, new Video());
											}
											 // Replaces whichever adapter was on the list,
											 // including the feed adapter.
											 refreshListView.setAdapter(videoAdapter);
											videoAdapter.setVideos(videos);
										}
									} else {
										videoAdapter.appendVideos(videos);
									}
								} else {
									if (videoResultList.isNetworkErr()) {
										onNetworkError();
									} else {
										if (PlayMateDSMsgFragment.this.pageIndex > 0) {
											PlayMateDSMsgFragment.this.pageIndex--;
										}
										ToastUtil.showToast(getContext(),
												videoResultList.getMsg(context),
												Toast.LENGTH_SHORT);
									}
								}
							}
						});
	}

	private boolean hasMoreData() {
		// Assumes 10 items per page. For example, totalCount 10 at pageIndex 0 gives 10 > 10,
		// false, and totalCount 11 gives true.
		return totalCount > (pageIndex + 1) * 10;
	}

	private void stopRefreshing() {
		refreshListView.onRefreshComplete();
	}

	/**
	 * 处理网络错误
	 */
	private void onNetworkError() {
		/**
		 * 初始视频列表时刷新网络错误
		 */
		if (context == null) {
			// A detached fragment has no context, so the error is dropped and pageIndex is left as
			// it is.
			return;
		}
		// A failed later page steps back and shows a toast. A failed first page shows the full
		// network-error view only when the list is empty; otherwise a toast keeps the items
		// already on screen.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToastRes(getContext(), R.string.not_active_network,
					Toast.LENGTH_SHORT);
		} else if (refreshListView.isEmptyContent()) {
			refreshListView.showNetworkError();
		} else {
			ToastUtil.showToastRes(getContext(), R.string.not_active_network,
					Toast.LENGTH_SHORT);
		}
	}

	private void updateMode() {
		// Only sets requestType; the actual request is chosen again by requestData.
		User curUser = dashenManager.loadUser();
		if (curUser != null) {
			// 2好友实时动态
			requestType = 2;
		} else {
			// 1精品
			requestType = 1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Each row's tag holds its Video. An rid > 0 opens the forward-info screen; otherwise the
		// video detail opens by vid.
		Video clickVideo = (Video) arg1.getTag();
		if (clickVideo != null) {
			if (clickVideo.getRid() > 0) {
				ForwordInfoActivity.start(context, clickVideo);
			} else {
				VideoInforActivity.startById(context, clickVideo.getVid());
			}
		} else {
			// 0左右为布局
			int position = (int) arg3;
			// A row without a Video tag uses the row id as a video id, and only when it is
			// positive.
			if (position > 0) {
				VideoInforActivity.startById(context, position);
			}
		}
	}

}
