/*
 * Shows the anchors the user follows in a four-column pull-to-refresh grid, loading 80 per page
 * through apiClient.getFocusAnchors. A missing user still triggers the request, with user id 0.
 * pageIndex and totalCount are shared by loadData, onLoadError and hasMore.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.LiveFousUserAdapter;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ToastUtils;

import net.lanvofen.pullrefresh.RefreshableGridView;

public class MyFousLiveUserActivity extends BaseActivity{
	RefreshableGridView gridView;
	LiveFousUserAdapter adapter;
	int pageIndex;
	/**
	 * One value serves as both the request size and the per-page divisor in hasMore.
	 */
	private int pageSize = 80;
	protected int totalCount;

	public static void start(Context context) {
		context.startActivity(new Intent(context,
				MyFousLiveUserActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fous_live_user_gridview);
		showTitle("我喜欢的");
		setBackListener();
		gridView = (RefreshableGridView) findViewById(R.id.gridview);
		gridView.setNoData("你还没有关注任何主播哦~");
		adapter = new LiveFousUserAdapter(context);
		gridView.getRefreshableView().setAdapter(adapter);
		gridView.getRefreshableView().setNumColumns(4);
		// A fully transparent selector.
		gridView.getRefreshableView().setSelector(new ColorDrawable(0));
		gridView.getRefreshableView().setHorizontalSpacing(AndroidUtils.dip2px(context, 10.0f));
		gridView.getRefreshableView().setVerticalSpacing(AndroidUtils.dip2px(context, 10.0f));
		gridView.setOnRefreshListener(new FousUserRefreshListener(this));
		gridView.b(true, 200);
	}
	
	final void loadData() {
		UserManager userManager = UserManager.getInstance(getApplicationContext());
		User user = userManager.getUser();
		// With no logged-in user the request still goes out, with userId 0.
		int userId = 0;
        if (user != null) {
        	userId = user.getUid();
        }
        apiClient.getFocusAnchors(pageIndex, userId, pageSize,new FousUserLoadCallback(this));
	}

	final void onLoadError() {
		// Only a later page is rolled back, with a toast; a failed first page leaves pageIndex at
		// 0 and shows nothing.
		if (context != null && pageIndex > 0) {
			pageIndex--;
			ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, 0);
		}
	}

	final void finishRefresh() {
		gridView.p();
	}

	final boolean hasMore() {
		// With 80 per page, totalCount 170 and pageIndex 1 gives 170 > 160, true; pageIndex 2
		// gives 170 > 240, false.
		return totalCount > pageSize * (pageIndex + 1);
	}

}
