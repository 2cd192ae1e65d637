/*
 * A refreshable list that keeps one WrapperAdapter installed for its lifetime and swaps the
 * adapter inside it, forwarding that adapter's change notifications to the list. A caller-supplied
 * header view is shown once the first row has scrolled completely off the top, and hidden while
 * that row is still visible. Item clicks tag the row with the section type and item. Clicks are
 * suppressed for header and footer rows and for the empty-state adapter. setNoData installs that
 * adapter for both the no-data and load-failed cases.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixsatro.common.adapter.EmptyStateAdapter;
import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.RefreshableListView;

public class FixedHeaderListView extends RefreshableListView {

    private View headerView;
    private FixedHeaderListViewBaseAdapter adapter;
    private WrapperAdapter wrapperAdapter;
    private Drawable dividerDrawable;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean interceptTouch;

    public FixedHeaderListView(Context context) {
        super(context);
    }

    /**
     * The listener is stored and called through a wrapper registered on the inner ListView, so it
     * receives the raw position, header rows included.
     */
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        // Calls super directly, bypassing the override below that clears the empty view.
        final ListView listView = super.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    ListAdapter adapter = listView.getAdapter();
                    if (adapter instanceof HeaderViewListAdapter) {
                        ListAdapter bodyAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();

                        if (bodyAdapter instanceof FixedHeaderListViewBaseAdapter) {
                            int headerViewsCount = listView.getHeaderViewsCount();
                            // Positions count header rows: with 2 headers, position 5 is body item
                            // 3. Rows outside the body range, such as headers or footers, return
                            // without calling the listener.
                            if (position >= headerViewsCount
                                    && position < headerViewsCount + bodyAdapter.getCount()) {
                                int index = position - headerViewsCount;
                                // Tags the clicked row with its section type and item, so the
                                // listener can read both from the view.
                                UiUtil.setTag(view, R.id.fixed_tag_type, ((FixedHeaderListViewBaseAdapter) bodyAdapter).getSectionType());
                                UiUtil.setTag(view, R.id.fixed_tag_data, bodyAdapter.getItem(index));
                            } else {
                                return;
                            }
                        }

                        // Clicks are dropped when the body is an empty-state adapter, whether
                        // directly or wrapped inside a WrapperAdapter.
                        if (!(bodyAdapter instanceof EmptyStateAdapter)
                                && !(bodyAdapter instanceof WrapperAdapter
                                && ((WrapperAdapter) bodyAdapter).baseAdapter instanceof EmptyStateAdapter)) {
                            itemClickListener.onItemClick(parent, view, position, id);
                        }
                    } else if (!(adapter instanceof EmptyStateAdapter)) {
                        itemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            }
        });
    }

    /**
     * Each call detaches and hides any empty view, so the list never shows one in place of its
     * rows. The adapter, divider and scroll methods here all call this method.
     */
    @Override
    public ListView getRefreshableView() {
        ListView listView = super.getRefreshableView();
        View emptyView = listView.getEmptyView();
        if (emptyView != null) {
            listView.setEmptyView(null);
            emptyView.setVisibility(GONE);
        }
        return listView;
    }

    public void setFixedHeader(View headerView) {
        this.headerView = headerView;
    }

    /**
     * A first visible item of 0 whose row bottom is at or above 0 means the first row has just
     * left the top. Any later first item means the header must show. The isShown checks avoid
     * repeating a visibility change that is already in effect.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (headerView != null) {
            if (firstVisibleItem == 0) {
                View child = view.getChildAt(0);
                if (child != null && child.getBottom() <= 0) {
                    if (!headerView.isShown()) {
                        headerView.setVisibility(VISIBLE);
                    }
                } else {
                    if (headerView.isShown()) {
                        headerView.setVisibility(GONE);
                    }
                }
            } else if (!headerView.isShown()) {
                headerView.setVisibility(VISIBLE);
            }
        }
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * The wrapper is installed once here, and later adapter changes go through setBaseAdapter. The
     * list's default divider is cached so it can be restored after an empty-state adapter.
     */
    @Override
    public void initListView() {
        super.initListView();
        wrapperAdapter = new WrapperAdapter();
        super.setAdapter(wrapperAdapter);
        dividerDrawable = getRefreshableView().getDivider();
    }

    /**
     * Accepts only FixedHeaderListViewBaseAdapter instances and does not update the stored adapter
     * or the divider; any other adapter type is ignored.
     */
    @Deprecated
    @Override
    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            this.adapter = null;
            wrapperAdapter.setBaseAdapter(null);
        } else if (adapter instanceof FixedHeaderListViewBaseAdapter) {
            wrapperAdapter.setBaseAdapter((FixedHeaderListViewBaseAdapter) adapter);
        }
    }

    /**
     * Passing the same instance again does nothing. Empty-state adapters drop the divider; any
     * other adapter restores the cached divider if the list currently has none.
     */
    public void setAdapter(FixedHeaderListViewBaseAdapter adapter) {
        if (this.adapter != adapter) {
            if (adapter instanceof EmptyStateAdapter) {
                setDividerDrawable(null);
            } else if (dividerDrawable != null && getRefreshableView().getDivider() == null) {
                setDividerDrawable(dividerDrawable);
            }
            // Hides the inherited load-more footer and resets its label before the new data is
            // shown.
            if (loadMoreView != null) {
                loadMoreView.setVisibility(GONE);
                loadMoreView.setText("加载更多");
            }
            this.adapter = adapter;
            wrapperAdapter.setBaseAdapter(adapter);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While intercepting, every touch is reported as handled without reaching the list or its
        // children.
        return interceptTouch == true ? true : super.dispatchTouchEvent(ev);
    }

    /**
     * 是否拦截所有的touch事件
     */
    public void setInterceptTouchEvent(boolean value) {
        interceptTouch = value;
    }

    /**
     * 滑动到顶部
     */
    public void scrollToTop() {
        getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    public boolean hasMoreData() {
        return super.hasMoreData();
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
    }

    /**
     * type 0 comes from showNoData and 1 from showLoadFailed. The method stops further loading,
     * shows an EmptyStateAdapter of that type, and hands the wrapper to the parent's setAdapter
     * again.
     */
    public void setNoData(int type) {
        setHasMoreData(false);
        setDividerDrawable(null);
        setAdapter(new EmptyStateAdapter(getContext(), type));
        super.setAdapter(wrapperAdapter);
    }

    @Override
    public void showNoData() {
        setNoData(0);
    }

    @Override
    public void showLoadFailed() {
        setNoData(1);
    }

    /**
     * A stable adapter for the list that delegates to a replaceable base. With no base it reports
     * no rows and section type 0.
     */
    private final class WrapperAdapter extends FixedHeaderListViewBaseAdapter {
        private FixedHeaderListViewBaseAdapter baseAdapter;
        /**
         * Relays the base adapter's notifications as the wrapper's own, so the list refreshes
         * whenever the base changes.
         */
        private DataSetObserver dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        public WrapperAdapter() {
            super(FixedHeaderListView.this.getContext());
        }

        /**
         * Moves the observer from the old base to the new one, so only the current base can
         * trigger refreshes. A null base invalidates the list.
         */
        public void setBaseAdapter(FixedHeaderListViewBaseAdapter adapter) {
            if (baseAdapter != adapter) {
                if (this.baseAdapter != null) {
                    this.baseAdapter.unregisterDataSetObserver(dataSetObserver);
                }

                this.baseAdapter = adapter;
                if (this.baseAdapter != null) {
                    this.baseAdapter.registerDataSetObserver(dataSetObserver);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }


        @Override
        public int getCount() {
            return baseAdapter == null ? 0 : baseAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return baseAdapter == null ? null : baseAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return baseAdapter == null ? 0 : baseAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are tagged with the section type under R.id.confirm, and a recycled view from
            // another type is discarded. Example: a convertView tagged 1 while the section type is
            // 2 is replaced by null, so the base inflates a new row.
            boolean needNew = (convertView == null
                    || UiUtil.getTagInt(convertView, R.id.confirm)
                    != this.getSectionType());

            // baseAdapter is non-null whenever a row is requested, because getCount returns 0
            // without one.
            View view = baseAdapter.getView(position,
                    needNew ? null : convertView, parent);
            UiUtil.setTag(view, R.id.confirm, this.getSectionType());
            return view;
        }

        @Override
        public int getSectionType() {
            return baseAdapter == null ? 0 : baseAdapter.getSectionType();
        }
    }
}
