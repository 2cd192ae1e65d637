/*
 * Pull-to-refresh container around an inflated RecyclerView: pulling down calls the
 * PullRefreshListener's onRefresh, and pulling up calls onLoadMore. The user's adapter is never
 * set on the RecyclerView directly. setSubAdapter wraps whichever adapter is current (the user's,
 * or the one-row EmptyViewAdapter for empty and error states) in a HeaderFooterAdapter that puts
 * the header views first. dataObserver relays change events from the current adapter to that
 * wrapper, with positions shifted by the header count. setAdapter must have run before a refresh
 * begins or setContentShown is called, since both reinstall the stored userAdapter and
 * layoutManager.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：通用
 */

public class YRecyclerView extends PtrHTFrameLayout {

    /**
     * Header view types are this base plus the header's 1-based index, for example 10001 for the
     * first header and 10002 for the second. onCreateViewHolder maps a type back to its header by
     * looking it up in headerViewTypes.
     */
    private static final int HEADER_TYPE_BASE = 10000;
    /**
     * Held per YRecyclerView instance; it is indexed by header position.
     */
    private List<Integer> headerViewTypes = new ArrayList<>();
    private PullRefreshListener refreshListener;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Both flags are read by the PtrHandler checks on each pull.
     */
    private boolean loadingMoreEnabled = true;
    private boolean canRefreshEnabled = true;
    private RecyclerView.Adapter userAdapter;
    private ArrayList<View> headerViews = new ArrayList<>();
    /**
     * True while the EmptyViewAdapter is installed. It blocks pull-up load more and is cleared
     * when a refresh begins or setContentShown runs.
     */
    private boolean showingEmpty = false;
    /**
     * One instance is reused for every placeholder; only its text changes between uses.
     */
    private EmptyViewAdapter emptyAdapter = new EmptyViewAdapter();
    private YRecyclerView.HeaderFooterAdapter headerAdapter;
    /**
     * Registered on whichever adapter is current. Range events add the header count, so with 2
     * headers an insert at wrapped position 0 is reported to the wrapper at position 2. Only
     * onChanged tolerates a missing wrapper.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (headerAdapter != null) {
                headerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            headerAdapter.notifyItemRangeInserted(positionStart + headerAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            headerAdapter.notifyItemRangeChanged(positionStart + headerAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            headerAdapter.notifyItemRangeRemoved(positionStart + headerAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            headerAdapter.notifyItemMoved(fromPosition + headerAdapter.getHeaderCount(), toPosition + headerAdapter.getHeaderCount());

        }
    };
    private RecyclerView.Adapter currentAdapter;
    private OffsetListener offsetListener;

    public YRecyclerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public YRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Deprecated
    public void finishRefresh() {

    }

    @Deprecated
    public void finishLoadMore() {

    }

    public void showNoData() {
        showEmptyView("暂无数据！！！");
    }

    private void initView() {
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        setPtrHandler(new in.srain.cube.views.ptr.PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // With an offset listener, refresh also requires that the listener reports offset
                // 0. The enable flag and the content being at its top apply in both branches, and
                // the RecyclerView is tested instead of the generic content view once it exists.
                if (offsetListener != null) {
                    return offsetListener.getOffset() == 0 && canRefreshEnabled && in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView != null ? recyclerView : content, header);
                } else {
                    return canRefreshEnabled && in.srain.cube.views.ptr.PtrDefaultHandler2.checkContentCanBePulledDown(frame, recyclerView != null ? recyclerView : content, header);
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                // Load more needs loading enabled, no empty or error placeholder showing, and the
                // content able to be pulled up.
                return !showingEmpty && loadingMoreEnabled && in.srain.cube.views.ptr.PtrDefaultHandler2.checkContentCanBePulledUp(frame, recyclerView != null ? recyclerView : content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always replaces any placeholder with the user's adapter and layout
                // manager before onRefresh is called, so reloaded data goes into the real list.
                setSubAdapter(userAdapter);
                recyclerView.setLayoutManager(layoutManager);
                showingEmpty = false;
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }

            }
        });

        // Inflated with attachToRoot true, so the layout's children become children of this frame.
        // recyclerView is looked up afterwards, and every constructor runs this before any method
        // can touch it.
        LayoutInflater.from(context).inflate(R.layout.yrecyclerview_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.y_recyclerview);
        showingEmpty = false;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        // Kept so it can be reinstalled after showEmptyView or showNetworkError put in their own
        // LinearLayoutManager.
        layoutManager = manager;
        recyclerView.setLayoutManager(manager);
    }

    public void showEmptyView(String msg) {
        emptyAdapter.setEmptyText(msg);
        setSubAdapter(emptyAdapter);
        // A new vertical LinearLayoutManager lays out the single placeholder row the same way
        // whatever grid the user set; the user's manager stays in layoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        showingEmpty = true;
    }

    public void showNetworkError() {
        emptyAdapter.setEmptyText("网络异常");
        setSubAdapter(emptyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        showingEmpty = true;
        // Same placeholder swap as showEmptyView, with a fixed message, plus a short toast shown
        // through the application context.
        ToastUtil.showToastRes(getContext().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Stored so it can be reinstalled after a placeholder; the RecyclerView itself holds the
        // wrapper, not this adapter.
        userAdapter = adapter;
        setSubAdapter(userAdapter);
    }

    private void setSubAdapter(RecyclerView.Adapter adapter) {
        // The relay is removed from the previous adapter so that its later changes no longer reach
        // the new wrapper.
        if (currentAdapter != null) {
            currentAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        currentAdapter = adapter;
        // A new wrapper is built on every swap, but it shares the same headerViews list object, so
        // headers added later appear in it too.
        headerAdapter = new HeaderFooterAdapter(headerViews, currentAdapter);
        recyclerView.setAdapter(headerAdapter);
        currentAdapter.registerAdapterDataObserver(dataObserver);
        // Forces a full rebind of the new wrapper at once.
        dataObserver.onChanged();
    }

    public void addHeaderView(View headView) {
        headerViews.add(headView);
        // The type is appended at the same index as its view in headerViews.
        headerViewTypes.add(HEADER_TYPE_BASE + headerViews.size());
        dataObserver.onChanged();
    }

    public void removeHeaderView(View headView) {
        // Removes by equality and does nothing when the view is absent; the wrapper is then fully
        // re-rendered.
        headerViews.remove(headView);
        dataObserver.onChanged();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setOffsetListener(OffsetListener mOffsetListener) {
        offsetListener = mOffsetListener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setCanRefreshEnable(boolean enable) {
        canRefreshEnabled = enable;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isEmpty() {
        // Counts the wrapper's rows, headers included: with one header and no data the count is 1,
        // so this returns false. While a placeholder shows, the count is the header count + 1.
        return recyclerView.getAdapter().getItemCount() == 0;
    }

    public void refreshDelayed() {
        // Starts the refresh 300 ms later through this view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, 300);
    }

    public void setRefreshing(boolean mRefreshing) {
        // true starts a refresh from code; false ends whichever refresh or load is running.
        if (mRefreshing) {
            autoRefresh();
        } else {
            refreshComplete();
        }
    }

    public void setOnRefreshListener(PullRefreshListener listener) {
        refreshListener = listener;
    }

    public void refreshComplete() {
        super.refreshComplete();
    }

    public void finishRefreshing() {
        refreshComplete();
    }

    // The names the list screens call when a load ends: each closes the refresh or load-more.
    public void loadComplete() {
        refreshComplete();
    }

    public void loadMoreComplete() {
        refreshComplete();
    }

    public void completeLoading() {
        refreshComplete();
    }

    public void stopLoading() {
        refreshComplete();
    }

    public void finishPullRefresh() {
        refreshComplete();
    }

    public void stopRefresh() {
        refreshComplete();
    }

    public void stopRefreshing() {
        refreshComplete();
    }

    /** Puts back the user's adapter and layout manager after an empty or error placeholder. */
    public void setContentShown() {
        // userAdapter must be non-null here, because setSubAdapter registers the relay on it.
        setSubAdapter(userAdapter);
        recyclerView.setLayoutManager(layoutManager);
        showingEmpty = false;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Adapter actually set on the RecyclerView: the first getHeaderCount positions show the header
     * views unchanged, and each later position p goes to the wrapped adapter as p minus the header
     * count. For example, with 2 headers, position 3 is wrapped item 1. Lifecycle callbacks for
     * non-header holders are forwarded to the wrapped adapter.
     */
    public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private RecyclerView.Adapter wrappedAdapter;
        /**
         * The same list object as the outer headerViews, so header changes there apply here
         * without a new wrapper.
         */
        private ArrayList<View> headerViews;

        public boolean isEmptyState() {
            return showingEmpty;
        }

        public HeaderFooterAdapter(ArrayList<View> views, RecyclerView.Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
            this.headerViews = views;
        }

        public void setWrappedAdapter(RecyclerView.Adapter adapter) {
            this.wrappedAdapter = adapter;
        }

        /**
         * Makes header rows span the full width. Under a GridLayoutManager, headers take
         * gridManager.getSpanCount() spans and other items 1; under a staggered layout, header holders get
         * full span.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) lm);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With spanCount 3 and one header, position 0 takes 3 spans and every
                        // other position takes 1. The lookup is replaced on each attach.
                        return (isHeaderPosition(position)) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && isHeaderPosition(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }

        public boolean isHeaderPosition(int position) {
            // True only for 0 ≤ position < header count, and false for every position when there
            // are no headers.
            return (headerViews.size() > 0)
                    && (position >= 0 && position < headerViews.size());
        }

        public int getHeaderCount() {
            return headerViews == null ? 0 : headerViews.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder headerViewHolder = null;
            // Header holders are matched by view type: the header whose type equals viewType is
            // used.
            int headerIndex = headerViewTypes.indexOf(viewType);
            // indexOf returns -1 for a type not in the list, and isHeaderPosition(-1) is false, so
            // such types go to the wrapped adapter. A header's holder wraps the header view
            // itself, not a copy.
            if (isHeaderPosition(headerIndex)) {
                //if the current view type is included in the header views array's type list, use dummy view holder with corresponding header view!
                headerViewHolder = new PlaceholderViewHolder(headerViews.get(headerIndex));
            } else
                headerViewHolder = wrappedAdapter.onCreateViewHolder(viewGroup, viewType);

            return headerViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Headers need no binding because their content is the view itself. A missing wrapped
            // adapter, or a row past its count, is skipped.
            if (!isHeaderPosition(position)) {
                int correctPosition = position - getHeaderCount();
                if (wrappedAdapter == null) {
                    return;
                }
                if (correctPosition < wrappedAdapter.getItemCount()) {
                    wrappedAdapter.onBindViewHolder(viewHolder, correctPosition);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Header count plus wrapped items, or just the headers when there is no wrapped
            // adapter.
            return wrappedAdapter != null ? getHeaderCount() + wrappedAdapter.getItemCount() : getHeaderCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions that are neither headers nor valid wrapped rows get type 0.
            int viewType = 0;
            if (isHeaderPosition(position))
                viewType = headerViewTypes.get(position);
            else {
                int correctPos = position - getHeaderCount();
                if (wrappedAdapter != null) {
                    if (correctPos < wrappedAdapter.getItemCount()) {
                        viewType = wrappedAdapter.getItemViewType(correctPos);
                    }
                }
            }
            return viewType;
        }

        @Override
        public long getItemId(int position) {
            if (wrappedAdapter != null && position >= getHeaderCount()) {
                int adjPosition = position - getHeaderCount();
                if (adjPosition < wrappedAdapter.getItemCount()) {
                    return wrappedAdapter.getItemId(adjPosition);
                }
            }
            // Headers and out-of-range positions get -1, RecyclerView's NO_ID value.
            return -1;
        }

        /**
         * Observers are attached to this wrapper itself; the wrapped adapter's changes reach them
         * through the outer relay, shifted past the headers.
         */
        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Header holders are kept from the wrapped adapter, so it only sees holders it
            // created.
            if (wrappedAdapter != null && !(holder instanceof PlaceholderViewHolder))
                wrappedAdapter.onViewRecycled(holder);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            if (wrappedAdapter != null)
                wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (wrappedAdapter != null && !(holder instanceof PlaceholderViewHolder))
                wrappedAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            if (wrappedAdapter != null)
                wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            // Header holders, and all holders when there is no wrapped adapter, fall back to the
            // default result.
            boolean result = false;
            if (wrappedAdapter != null && !(holder instanceof PlaceholderViewHolder))
                result = wrappedAdapter.onFailedToRecycleView(holder);
            else
                result = super.onFailedToRecycleView(holder);
            return result;
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
            // Forwarded so that the wrapper and the wrapped adapter report the same stable-id
            // setting.
            if (wrappedAdapter != null)
                wrappedAdapter.setHasStableIds(hasStableIds);
        }

        private class PlaceholderViewHolder extends RecyclerView.ViewHolder {

            public PlaceholderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Placeholder adapter that always shows exactly one message row. It is wrapped like any other
     * adapter, so headers still appear above it.
     */
    public class EmptyViewAdapter extends RecyclerView.Adapter {

        String emptyText;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because every holder comes from createEmptyHolder.
            bindEmptyHolder((EmptyViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEmptyHolder(parent, viewType);
        }

        public void setEmptyText(String text) {
            emptyText = text;
        }

        public EmptyViewHolder createEmptyHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yrecycler_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }

        public void bindEmptyHolder(EmptyViewHolder holder, int pos) {
            // A null or empty text falls back to a built-in default message.
            holder.messageView.setText(TextUtils.isEmpty(emptyText) ? "呼~还是空空滴~" : emptyText);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        public class EmptyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up by id in the yrecycler_empty_view layout.
             */
            TextView messageView;

            public EmptyViewHolder(View itemView) {
                super(itemView);
                messageView = (TextView) itemView.findViewById(R.id.yrecycler_empty_tv);
            }
        }
    }
}
