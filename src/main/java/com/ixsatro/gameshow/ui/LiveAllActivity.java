/*
 * Shows live entries in a two-column refreshable grid and loads them from one of two sources,
 * chosen by a static flag that start sets. onCreate builds the grid and adapter, and initViews
 * starts a refresh. loadPage picks between getLiveList and getOtherGameAnchors. Both page counters
 * start at -1 and each request asks for counter + 1.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.LiveInfoAdapter;

import java.util.List;

import net.lanvofen.pullrefresh.RefreshableGridView;

public class LiveAllActivity extends BaseActivity {

	private static final int COLUMN_COUNT = 5;

	private TextView titleView;

	/**
	 * Static, so it holds whatever the last call to start passed, and initViews and loadPage read
	 * that value for every instance.
	 */
	private static boolean isAllLive = true;

    RefreshableGridView gridView;

    LiveInfoAdapter adapter;

	/**
	 * Starting at -1 makes the first request ask for page 0. resetPages puts both counters back
	 * here.
	 */
	int allLivePage = -1;

	int otherLivePage = -1;

	private TextView backView;

    private int pageSize = 12;

    private int pageCount;

	public static void start(Context context, boolean isAllLive) {
		LiveAllActivity.isAllLive = isAllLive;
		context.startActivity(new Intent(context, LiveAllActivity.class));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_all);
        gridView = (RefreshableGridView) findViewById(R.id.rgv_video);
        gridView.getRefreshableView().setNumColumns(2);
        gridView.setNoData("\u4e3b\u64ad\u90fd\u5728\u4f11\u606f\u4e2d~");
        adapter = new LiveInfoAdapter(context, httpManager, false);
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_header_mid_title);
        int titleResId = isAllLive ? R.string.live_all : R.string.other_live;
        titleView.setText(titleResId);
		backView = (TextView) findViewById(R.id.tv_header_left);
        backView.setOnClickListener(new BackClickListener(this));

        gridView.setOnRefreshListener(new LiveAllRefreshListener(this));
        gridView.setAdapter(adapter);
        // Starts the first load through the refresh listener rather than by calling loadPage
        // directly.
        gridView.startRefresh();
	}

    final void loadPage() {
		if (isAllLive) {
			loadAllLives();
		} else {
			loadOtherLives();
		}
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        // Checked because gridView is only assigned in onCreate.
        if (gridView != null) {
            stopRefreshing();
        }
        super.onDestroy();
    }

	private void loadAllLives() {
        // Requests the page after allLivePage and does not move the counter itself.
        httpManager.getLiveList(allLivePage + 1, 3,
                pageSize, new AllLiveCallback(this));
	}

	private void loadOtherLives() {
        httpManager.getOtherGameAnchors(otherLivePage + 1,
                pageSize, new OtherLiveCallback(this));
	}

	final void stopRefreshing() {
		gridView.finishRefresh();
	}

	public void resetPages() {
		allLivePage = -1;
		otherLivePage = -1;
	}

    /**
     * A null list counts as 0 items. With pageSize 12, a list of 12 gives true and a list of 11
     * gives false.
     */
    boolean isFullPage(List<?> list) {
        boolean isFullPage = false;
        int size = list == null ? 0 : list.size();
        isFullPage = size == pageSize;
        return isFullPage;
    }
}
