/*
 * Wraps XRecyclerView with a fixed progress style, a default empty-list message, and helpers for
 * refreshing and showing network errors. Every constructor runs initView, so the styling applies
 * however the view is inflated or created.
 */
package com.ixsatro.gameshow.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.utils.ToastUtils;

/**
 * 封装xrecyclerview
 */
public class YRecyclerView extends XRecyclerView {

    private TextView emptyView;

    private net.lanvofen.pullrefresh.PullRefreshListener refreshListener;

    public YRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YRecyclerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setRefreshProgressStyle(22);
        setLoadingMoreProgressStyle(22);
        // The empty view may not exist yet when the constructor runs, so its text is set only if
        // getEmptyView returns one.
        emptyView = (TextView) getEmptyView();
        if (emptyView != null) {
            emptyView.setText("呼~还是空空滴~");
            setEmptyView(emptyView);
        }
    }

    public boolean isListEmpty() {
        // An adapter must be set before this is called, because the adapter returned here is
        // dereferenced directly.
        return super.getAdapter().getItemCount() == 0;
    }

    public void showRefreshing() {
        setRefreshing(true);
    }

    public void setOnRefreshListener(net.lanvofen.pullrefresh.PullRefreshListener listener) {
        refreshListener = listener;
        // The listener is kept in a field and is also wrapped for XRecyclerView's loading
        // callbacks.
        setLoadingListener(new RefreshLoadingListener(this, listener));
    }

    public void refreshData() {
        reset();
        refresh();
    }

    public void setEmptyMessage(String msg) {
        if (emptyView != null) {
            // A null or empty message falls back to the same default text that initView sets.
            emptyView.setText(TextUtils.isEmpty(msg) ? "呼~还是空空滴~" : msg);
        }
    }

    public void showNetworkError() {
        if (emptyView != null) {
            emptyView.setText("网络异常");
        }
        // The toast uses the application context, so it does not depend on the hosting Activity.
        ToastUtils.showToast(getContext().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }

    public void addHeaderItem(View headerView) {
        addHeaderView(headerView);
    }
}
