// Stand-in for XRecyclerView (com.jcodecraeer, not served by any registry): only the members this app calls.
// A plain RecyclerView: setRefreshing(true)/refresh() ask the loading listener to refresh, added header views
// come before the adapter's rows, and a scroll that stops at the last row asks it for more.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class XRecyclerView extends RecyclerView {

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Header rows get view types from here on, out of the range of the adapters' own types. */
	private static final int HEADER_TYPE_BASE = 100000;

	private LoadingListener mLoadingListener;
	private View mEmptyView;
	private int refreshProgressStyle;
	private int loadingMoreProgressStyle;
	private final ArrayList<View> mHeaderViews = new ArrayList<>();
	private WrapAdapter mWrapAdapter;
	private boolean mRefreshing;
	private boolean mLoadingMore;

	public XRecyclerView(Context context) {
		super(context);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRefreshProgressStyle(int style) {
		refreshProgressStyle = style;
	}

	public void setLoadingMoreProgressStyle(int style) {
		loadingMoreProgressStyle = style;
	}

	public View getEmptyView() {
		return mEmptyView;
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
	}

	public void setLoadingListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		if (refreshing && mLoadingListener != null) {
			mLoadingListener.onRefresh();
		}
	}

	public void refresh() {
		setRefreshing(true);
	}

	public void refreshComplete() {
		mRefreshing = false;
	}

	public void loadMoreComplete() {
		mLoadingMore = false;
	}

	public void reset() {
		loadMoreComplete();
		refreshComplete();
	}

	public void destroy() {
		mHeaderViews.clear();
		mLoadingListener = null;
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
		if (mWrapAdapter != null) {
			mWrapAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
		super.setAdapter(mWrapAdapter);
	}

	/** The adapter that was set, without the header rows. */
	@Override
	public Adapter getAdapter() {
		return mWrapAdapter == null ? null : mWrapAdapter.adapter;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mRefreshing || mLoadingMore
				|| !(getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
		int count = layoutManager.getItemCount();
		if (count > mHeaderViews.size() && layoutManager.findLastVisibleItemPosition() >= count - 1) {
			mLoadingMore = true;
			mLoadingListener.onLoadMore();
		}
	}

	private class WrapAdapter extends Adapter<ViewHolder> {
		final Adapter adapter;

		WrapAdapter(Adapter adapter) {
			this.adapter = adapter;
			adapter.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count) {
					notifyItemRangeChanged(start + mHeaderViews.size(), count);
				}

				@Override
				public void onItemRangeInserted(int start, int count) {
					notifyItemRangeInserted(start + mHeaderViews.size(), count);
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					notifyItemRangeRemoved(start + mHeaderViews.size(), count);
				}

				@Override
				public void onItemRangeMoved(int from, int to, int count) {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			return mHeaderViews.size() + adapter.getItemCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < mHeaderViews.size()) {
				return HEADER_TYPE_BASE + position;
			}
			return adapter.getItemViewType(position - mHeaderViews.size());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			int index = viewType - HEADER_TYPE_BASE;
			if (index >= 0 && index < mHeaderViews.size()) {
				return new ViewHolder(mHeaderViews.get(index)) {
				};
			}
			return adapter.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (position >= mHeaderViews.size()) {
				adapter.onBindViewHolder(holder, position - mHeaderViews.size());
			}
		}
	}
}
