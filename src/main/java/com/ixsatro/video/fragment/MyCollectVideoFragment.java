/*
 * Lists the signed-in user's collected videos, 10 per page, and lets each one be removed from the
 * collection. onCreateView builds the list and starts a refresh. The pull-refresh listener is
 * attached only when checkLogin passes. A refresh loads page 0, and a load-more asks for the next
 * page only while hasMoreData reports more remain. A removal goes through CancelCollectListener.
 * After the server confirms, a background thread drops the matching entry from collectList, then
 * posts a message so UIHandler gives the list back to the adapter.
 */
package com.ixsatro.video.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CollectVideoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.CollectVideo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.MyCollectVideoAdtapter;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyCollectVideoFragment extends BaseFragment{

	private static final String TAG = MyCollectVideoFragment.class
			.getSimpleName();

	private View rootView;
	private RefreshableListView listView;
	private MyCollectVideoAdtapter adapter;
	
	private CancelCollectListener cancelListener;

	private int userId;
	private UserController userManager;

	/**
	 * Set from the first page's result. The removal thread edits it, and UIHandler hands it to the
	 * adapter.
	 */
	private ArrayList<CollectVideo> collectList;

	protected int page;

	protected int totalCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.activity_my_collect_video_fragment, null);
		// userManager must be set before initListView and the first refresh, because loadCollects
		// reads the user through it.
		userManager = UserController.getInstance(getContext().getApplicationContext());
		initListView(rootView);
		// Starts the first load. The listener that reacts to refreshes is attached in initListView
		// only for a signed-in user.
		listView.startRefresh();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void setupDivider() {
		// Sets a one-pixel grey divider on the inner ListView and turns off dividers below
		// headers.
		int dv = Color.rgb(102, 102, 102);
		ColorDrawable draw = new ColorDrawable(dv);
		ListView lv = listView.getRefreshableView();
		lv.setDivider(draw);
		lv.setDividerHeight(1);
		lv.setHeaderDividersEnabled(false);
	}

	private void initListView(View v) {
		listView = (RefreshableListView) v
				.findViewById(R.id.collect_video_fragment_listview);
		cancelListener = new CancelCollectListener();
		adapter = new MyCollectVideoAdtapter(getContext());
		adapter.setListener(cancelListener);
		// A signed-out user gets the adapter and cancel listener, but no divider, no init and no
		// refresh listener.
		if (checkLogin()) {
			listView.setDivider(R.color.list_divider_line, 
					DensityUtils.dipToPx(getContext(), 0.5f));
			listView.init();

			listView.setOnRefreshListener(new PullRefreshListener() {

				@Override
				public void onRefresh() {
					page = 0;
					loadCollects();
				}

				@Override
				public void onLoadMore() {
					// hasMoreData is checked against the current page before page is advanced.
					// When no more data remains, the refresh ends with a toast instead of a
					// request.
					if (hasMoreData()) {
						page++;
						loadCollects();
					} else {
						stopRefresh();
						ToastUtil.showToastRes(getContext().getApplicationContext(),
								R.string.no_more_data, Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}

	private UIHandler handler = new UIHandler();

	// 取消收藏后在主线程刷新列表
	class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x64) {
				if (collectList != null) {
					adapter.setVideos(collectList);
				}
			}
		}
	}

	private void loadCollects() {
		if (checkLogin()) {
			// The uid is read only after checkLogin has passed.
			userId = userManager.loadUser().getUid();
			httpClient.getCollectedVideos(page, userId,
					new Callback<CollectVideoResult>() {

						@Override
						public void onCallback(CollectVideoResult result) {
							handleResult(result);
						}

						public void handleResult(CollectVideoResult result) {
							stopRefresh();
							if (result.isSuccess()) {
								totalCount = result.getTotalCount();
								// Tells the list whether more pages remain, using the new
								// totalCount and the current page.
								listView.setHasMoreData(hasMoreData());
								if (page == 0) {
									collectList = result.getList();
									if (result.isEmpty()) {
										// An empty first page clears the old rows and shows the
										// empty view. The adapter is attached only when the first
										// page has rows.
										listView.clearData();
										listView.showEmptyView();
									} else {
										listView.setAdapter(adapter);
										adapter.setVideos(collectList);
									}
								} else {
									// Appended into the first page's list, which the adapter keeps, so collectList holds every page.
									adapter.appendVideos(result.getList());
								}
							} else if (result.isNetworkErr()) {
								onLoadFailed();
							} else {
								// Non-network failures roll the page back here. Network failures
								// do it in onLoadFailed.
								if (page > 0)
									page--;
								ToastUtil.showToast(getContext().getApplicationContext(),
										result.getMsg(context),
										Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}

	private boolean hasMoreData() {
		// For example, with totalCount 25: page 1 gives 25 > 20, so there is more; page 2 gives 25
		// > 30, so there is not. That makes three pages in all.
		return totalCount > (page + 1) * 10;// 每页最多10条数据
	}

	private void stopRefresh() {
		listView.onRefreshComplete();
	}

	private void onLoadFailed() {
		// A failed later page rolls back and shows a toast. A failed first page shows the
		// network-error view only when the list is empty; otherwise it shows a toast and keeps the
		// existing rows.
		if (page > 0) {
			page--;
			ToastUtil.showToastRes(getContext().getApplicationContext(),
					R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			if (listView.isEmpty()) {
				listView.showNetworkError();
			} else {
				ToastUtil.showToastRes(getContext().getApplicationContext(),
						R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	class CancelCollectListener implements MyCollectVideoAdtapter.CollectActionListener {

		@Override
		public void onCollectAction(int shareType, final int topId, int uid, int position) {
			httpClient.removeCollect(shareType, topId, uid, new Callback<SimpleResult>(){

				@Override
				public void onCallback(SimpleResult result) {
					handleResult(result);		
				}

				public void handleResult(SimpleResult result) {
					if(result.isSuccess()){
						// When collectList is null, no entry is removed and no success toast is
						// shown.
						if (collectList != null) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									int size = collectList.size();
									// Removes only the first entry with a matching id. The message
									// is posted even if no entry matched.
									for (int i = 0; i < size; i++) {
										if (collectList.get(i).getTop_id() == topId) {
											collectList.remove(i);
											break;
										}
									}
									// Sends the code that UIHandler checks before giving
									// collectList back to the adapter.
									handler.sendEmptyMessage(0x64);

								}
							}).start();
							ToastUtil.showToast(getContext().getApplicationContext(),
									getString(R.string.str_cancel_collect_success),
									Toast.LENGTH_SHORT);
						}
					}else{
						ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
					}
				}
				
			});
		}
	}

}
