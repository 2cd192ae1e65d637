/*
 * A pull-to-refresh list that puts every content adapter behind one long-lived WrapperAdapter. It
 * also keeps a separate header view, which appears once the list's first row has scrolled off the
 * top. init installs the wrapper. setAdapter swaps the wrapped adapter and turns the divider off
 * for the no-data placeholder. onNoData and onLoadFailed replace the content with a NoDataAdapter
 * of type 0 or 1. Item clicks and touch dispatch are also adjusted here.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.gameshow.adapter.NoDataAdapter;
import com.ixsatro.gameshow.tools.ViewTagUtils;

import net.lanvofen.pullrefresh.RefreshableListView;

public class FixedHeaderListView extends RefreshableListView {
	private WrapperAdapter wrapperAdapter;
	/** 固定的头部View */
	private View headerView;
	private FixedHeaderListViewBaseAdapter adapter;
	private boolean interceptTouch;
	AdapterView.OnItemClickListener itemClickListener;
	private Drawable dividerDrawable;

	public FixedHeaderListView(Context context) {
		super(context);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
		ListView refreshableView = super.getRefreshableView();
		// The caller's listener is kept, and the inner ListView gets an ItemClickListener built
		// with this view and that list.
		refreshableView.setOnItemClickListener(new ItemClickListener(this, refreshableView));
	}

	@Override
	public ListView getRefreshableView() {
		// Every call detaches and hides any empty view, so the ListView never shows one; no-data
		// states come from NoDataAdapter instead.
		ListView lv = super.getRefreshableView();
		View emptyView = lv.getEmptyView();
		if (emptyView != null) {
			lv.setEmptyView(null);
			emptyView.setVisibility(GONE);
		}
		return lv;
	}

	/**
	 * 设置不会随着一起滑出屏幕的View
	 */
	public void setHeaderView(View view) {
		headerView = view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// adjust headerView displays
		if (headerView != null) {
			// Example: item 0 with its bottom at -5 is fully scrolled off, so the header shows; a
			// bottom at 40 hides it; any first item past 0 shows it.
			if (firstVisibleItem == 0) {
				View firstVisibleItemView = view.getChildAt(0);
				if (firstVisibleItemView != null && firstVisibleItemView.getBottom() <= 0) {
					if (!headerView.isShown()) {
						headerView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerView.isShown()) {
						headerView.setVisibility(View.GONE);
					}
				}
			} else {
				if (!headerView.isShown()) {
					headerView.setVisibility(View.VISIBLE);
				}
			}
		}

		// let the parent adjust itself
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * 设置包装适配器并记下默认的分割线
	 */
	@Override
	public void init() {
		super.init();
		wrapperAdapter = new WrapperAdapter();
		super.setAdapter(wrapperAdapter);
		// The divider is recorded once the wrapper is in place, so setAdapter can restore it after
		// a no-data adapter removed it.
		dividerDrawable = getRefreshableView().getDivider();

	}

	@Deprecated
	@Override
	public void setAdapter(BaseAdapter adapter) {
		if (adapter != null) {
			if (adapter instanceof FixedHeaderListViewBaseAdapter) {
				wrapperAdapter.setWrappedAdapter((FixedHeaderListViewBaseAdapter) adapter);
			}
		} else {
			wrapperAdapter.setWrappedAdapter(null);
		}
	}

	public void setAdapter(FixedHeaderListViewBaseAdapter adapter) {
		// Passing the current adapter again changes nothing.
		if (this.adapter != adapter) {
			if (adapter instanceof NoDataAdapter) {
				this.setDividerDrawable(null);
			} else if (dividerDrawable != null && getRefreshableView().getDivider() == null) {
				this.setDividerDrawable(dividerDrawable);
			}
			if (loadMoreText != null) {
				// The load-more footer is hidden and its text reset for each new adapter.
				loadMoreText.setVisibility(GONE);
				loadMoreText.setText("加载更多");
			}
			this.adapter = adapter;
			wrapperAdapter.setWrappedAdapter(adapter);
			}

	}

	/**
	 * 是否拦截事件
	 */
	public void setInterceptTouchEvent(boolean listener) {
		this.interceptTouch = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While set, every touch event is consumed here and never reaches the list or its
		// children.
		return interceptTouch ? true : super.dispatchTouchEvent(ev);
	}

	public void scrollToTop() {
		getRefreshableView().smoothScrollToPosition(0);
	}

	@Override
	public boolean canLoadMore() {
		return super.canLoadMore();
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		super.setHasMoreData(hasMoreData);
	}

	/**
	 * 设置无数据提示类型
	 */
	public void setNoData(int i) {
		setHasMoreData(false);
		setDividerDrawable(null);
		setAdapter(new NoDataAdapter(getContext(), i));
		
		// Hands the same wrapper to the base list again after the no-data adapter is wrapped.
		super.setAdapter(wrapperAdapter);
	}

	@Override
	public void onNoData() {
		setNoData(0);
	}

	@Override
	public void onLoadFailed() {
		setNoData(1);
	}

	final class WrapperAdapter extends FixedHeaderListViewBaseAdapter {
		private FixedHeaderListViewBaseAdapter wrappedAdapter;
		/**
		 * One observer is reused for every wrapped adapter and moves with setWrappedAdapter.
		 */
		private DataSetObserver dataObserver = new DataObserver(this);

		public WrapperAdapter() {
			super(FixedHeaderListView.this.getContext());
		}

		public void setWrappedAdapter(FixedHeaderListViewBaseAdapter adapter) {
			if (wrappedAdapter != adapter) {
				// Unregistering first stops the old adapter from notifying this wrapper after the
				// swap.
				if (wrappedAdapter != null)
					wrappedAdapter.unregisterDataSetObserver(dataObserver);

				wrappedAdapter = adapter;
				if (wrappedAdapter != null) {
					wrappedAdapter.registerDataSetObserver(dataObserver);
					notifyDataSetChanged();
				} else {
					// With no wrapped adapter, getCount is 0 and the list is told its data is
					// invalid.
					notifyDataSetInvalidated();
				}
			}
		}

		@Override
		public int getCount() {
			return wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrappedAdapter == null ? null : wrappedAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrappedAdapter == null ? 0 : wrappedAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if its tag matches the current adapter's view tag, so
			// a row made by one adapter is not handed to another whose tag differs.
			boolean loadView = convertView == null || ViewTagUtils.getTag(convertView, R.id.confirm) != getViewTag();
			View view = wrappedAdapter.getView(position, loadView ? null : convertView, parent);
			ViewTagUtils.setTag(view, R.id.confirm, getViewTag());
			return view;
		}

		@Override
		public int getViewTag() {
			// 0 when no adapter is wrapped.
			return wrappedAdapter == null ? 0 : wrappedAdapter.getViewTag();
		}

	}

}
