/*
 * RefreshableListView subclass whose constructors and onScroll only forward to the base class, so
 * it adds no behavior of its own.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import net.lanvofen.pullrefresh.RefreshableListView;

public class LiveReportListView extends RefreshableListView {

	public LiveReportListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LiveReportListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveReportListView(Context context) {
		super(context);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

}
