// Stand-in for XRecyclerView (com.jcodecraeer, not served by any registry): only the members this app calls.
// A plain RecyclerView: setRefreshing(true) asks the loading listener to refresh.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class XRecyclerView extends RecyclerView {

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	private LoadingListener mLoadingListener;
	private View mEmptyView;
	private int refreshProgressStyle;
	private int loadingMoreProgressStyle;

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
		if (refreshing && mLoadingListener != null) {
			mLoadingListener.onRefresh();
		}
	}
}
