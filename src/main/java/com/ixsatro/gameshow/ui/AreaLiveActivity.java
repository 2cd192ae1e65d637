/*
 * Shows a two-column, pull-to-refresh grid of live streams. It lists either zone streams or
 * entertainment streams, chosen by an int extra that defaults to the zone type. A pull resets to
 * page 0, and load-more advances pageIndex only while hasMore finds the server total larger than
 * what was requested. loadData's handler replaces or appends adapter items, records the total and
 * ends the refresh state when it finishes. A failed load steps pageIndex back so the same page is
 * requested again.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ByteHttpResponseHandler;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.live.adapter.LiveInfoAdapter;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AreaLiveActivity extends BaseActivity {
	private int liveType;
	private static final String EXTRA_TYPE_KEY = "EXTRA_TYPE";
	private static final int TYPE_ZONE = 1;
	private static final int TYPE_ENTERTAINMENT = 2;

	RefreshableGridView gridView;
	LiveInfoAdapter adapter;
	/**
	 * Zero-based page number sent with each request; onLoadMore advances it before loading, so a
	 * failure has to undo it.
	 */
	int pageIndex;
	private int pageSize = 10;
	protected int totalCount;

	public static void start(Context context, int type) {
		Intent intent = new Intent(context, AreaLiveActivity.class);
		intent.putExtra(EXTRA_TYPE_KEY, type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_live);
		bindBackButton();
		// A missing intent or missing extra falls back to the zone list; any type other than zone
		// gets the entertainment title.
		liveType = getIntent() == null ? TYPE_ZONE : getIntent().getIntExtra(
				EXTRA_TYPE_KEY, TYPE_ZONE);
		if (TYPE_ZONE == liveType) {
			setTitleText("专区直播");
		} else {
			setTitleText("娱乐秀场");
		}
		gridView = (RefreshableGridView) findViewById(R.id.gridview);
		adapter = new LiveInfoAdapter(context, httpManager);
		gridView.getRefreshableView().setAdapter(adapter);
		gridView.getRefreshableView().setNumColumns(2);
		gridView.getRefreshableView().setSelector(new ColorDrawable(0));
		gridView.getRefreshableView().setHorizontalSpacing(
				AndroidUtils.dip2px(context, 10));
		gridView.getRefreshableView().setVerticalSpacing(
				AndroidUtils.dip2px(context, 10));
		gridView.setOnRefreshListener(new PullRefreshListener() {

			@Override
			public void onRefresh() {
				pageIndex = 0;
				loadData();
			}

			@Override
			public void onLoadMore() {
				if (hasMore()) {
					pageIndex++;
					loadData();
				} else {
					finishRefresh();
				}
			}
		});
		// Triggers the first load through the refresh listener.
		gridView.startRefresh();
	}

	/**
	 * The zone request carries the logged-in uid, or 0 when no user is stored; the entertainment
	 * request carries its type constant. A type other than these two sends no request.
	 */
	final void loadData() {
		UserController userManager = UserController
				.getInstance(getApplicationContext());
		User user = userManager.getUser();
		int uid = 0;
		if (null != user) {
			uid = user.getUid();
		}
		ByteHttpResponseHandler handler = new ByteHttpResponseHandler() {

			@Override
			protected void onSuccess(String content) {
				try {
					JSONObject object = null;
					object = new JSONObject(content);
					String jsonArray = object.optString("live_list");
					ArrayList<LiveInfo> mList = new Gson().fromJson(jsonArray,
							new TypeToken<ArrayList<LiveInfo>>() {}.getType());
					// A page-0 response replaces the list instead of extending it, which is how
					// pull-to-refresh clears old items.
					if (0 == pageIndex) {
						adapter.setInfos(null);
					}
					adapter.appendInfos(mList);
					totalCount = object.optInt("total");
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors are routed to the failure path, so pageIndex is rolled back
					// there as well.
					onFailure(0, "请求数据异常");
				}
			}

			@Override
			protected void onFailure(int statusCode, String error) {
				onLoadFailed();
			}

			@Override
			protected void onFinish() {
				finishRefresh();
			}
		};

		if (liveType == TYPE_ZONE) {
			Request.getInstance(context).getZoneLiveList(uid, pageIndex, pageSize, handler);
		} else if (liveType == TYPE_ENTERTAINMENT) {
			Request.getInstance(context).getEntertainmentLiveList(pageIndex, TYPE_ENTERTAINMENT,
					pageSize, handler);
		}
	}

	final void onLoadFailed() {
		if (context != null) {
			// Undo the advance made by onLoadMore so the failed page is retried; page 0 stays at
			// 0.
			if (pageIndex > 0)
				pageIndex--;
			gridView.showNetworkError();
		}
	}

	final void finishRefresh() {
		gridView.finishRefresh();
	}

	/**
	 * True when the server total exceeds the items covered by pages 0 to pageIndex. With total 25
	 * and pageSize 10, page 1 gives 25 > 20 (more), and page 2 gives 25 > 30 (none).
	 */
	final boolean hasMore() {
		return totalCount > (pageIndex + 1) * pageSize;
	}
}
