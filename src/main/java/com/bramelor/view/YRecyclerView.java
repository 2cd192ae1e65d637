/*
 * Pull-to-refresh container that inflates one RecyclerView and places the caller's adapter inside
 * WrapAdapter, which puts the header views before the data rows. Pulling down restores the data
 * adapter and layout manager and calls onPullDownToRefresh. Pulling up calls onPullUpToRefresh
 * unless loading more is off or an empty tip is showing. noData and networkErr swap in the one-row
 * EmptyAdapter and set isShowTip, and the next refresh swaps the data back. mDataObserver forwards
 * the inner adapter's changes to the wrapper, shifted past the headers. Callers end a refresh or a
 * load with setRefreshing(false), loadFinished or loadMoreComplete.
 */
package com.bramelor.view;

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

import com.bramelor.R;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.pullrefresh.OnRefreshListener;
import com.ixsatro.common.view.PtrHTFrameLayout;
import com.ixsatro.common.view.SpaceItemDecoration;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

public class YRecyclerView extends PtrHTFrameLayout {

    /**
     * Header view types are this plus a count of headers ever added, so the first header is 10001
     * and the second 10002, and a removed header's type is not reused. Data adapter view types must
     * stay out of this range.
     */
    private static final int HEADER_INIT_INDEX = 10000;
    /**
     * Only ever increases, including in removeHeaderView, which keeps header types unique.
     */
    private int mHeaderTypeCount;
    /**
     * Indexed by header position in getItemViewType. Entries are added and removed together with
     * mHeaderViews.
     */
    private List<Integer> sHeaderTypes = new ArrayList<>();

    /**
     * Caller's adapter, kept so a refresh can bring it back after an empty tip. mAdapter is
     * whichever inner adapter is being observed, and mWrapAdapter is rebuilt on every
     * setSubAdapter.
     */
    private RecyclerView.Adapter mDataAdapter;
    private RecyclerView.Adapter mAdapter;
    private WrapAdapter mWrapAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Kept so a refresh can restore it after the tip's LinearLayoutManager.
     */
    private RecyclerView.LayoutManager mDataLayoutManager;

    /**
     * True by default; noMoreLoading turns it off, and only setLoadingMoreEnabled(true) turns it
     * back on.
     */
    private boolean mLoadingMoreEnabled = true;

    private OnRefreshListener onRefreshListener;
    private ArrayList<View> mHeaderViews = new ArrayList<>();

    /**
     * True while the empty tip is shown. It blocks pull-up loading and is cleared by the next
     * pull-down refresh.
     */
    private boolean isShowTip = false;
    private EmptyAdapter mNoDataAdapter = new EmptyAdapter();
    private Context mContext;

    public YRecyclerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public YRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public void noMoreLoading() {
        setLoadingMoreEnabled(false);
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public void refreshTotalItemCount() {

    }

    @Deprecated
    public void refreshTab() {

    }

    private void initView() {
        // Pull resistance 1.7, with a release threshold of 1.2 times the header height. With
        // pull-to-refresh off, the refresh fires on release, and the header stays shown while
        // refreshing.
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The inner RecyclerView decides whether it is scrolled to the top. The handler is
                // set before inflation, so it falls back to the content view while mRecyclerView
                // is still null.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, (mRecyclerView != null) ? mRecyclerView : content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return !isShowTip && mLoadingMoreEnabled && PtrDefaultHandler2.checkContentCanBePulledUp(frame, (mRecyclerView != null) ? mRecyclerView : content, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Undoes noData/networkErr before the listener reloads, so new data lands in the
                // real adapter and layout.
                setSubAdapter(mDataAdapter);
                mRecyclerView.setLayoutManager(mDataLayoutManager);
                isShowTip = false;
                if (onRefreshListener != null) {
                    onRefreshListener.onPullDownToRefresh();
                }

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (onRefreshListener != null) {
                    onRefreshListener.onPullUpToRefresh();
                }
            }
        });
        // Attaches the layout into this frame; this must come before the lookup below, which
        // nearly every method depends on.
        LayoutInflater.from(mContext).inflate(R.layout.yrecyclerview_layout, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.y_recyclerview);

        isShowTip = false;
    }

    public void setLayoutManager(RecyclerView.LayoutManager dlm) {
        mDataLayoutManager = dlm;
        // The layout manager is stored as well as applied, so onRefreshBegin can reinstate it.
        mRecyclerView.setLayoutManager(dlm);
    }

    /**
     * Shows a single tip row under a linear layout, whatever layout manager the data uses. An
     * empty tip falls back to EmptyAdapter's default text.
     */
    public void noData(String tip) {
        mNoDataAdapter.setTipText(tip);
        setSubAdapter(mNoDataAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        isShowTip = true;
    }
    public void networkErr() {
        mNoDataAdapter.setTipText("网络异常");
        setSubAdapter(mNoDataAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        isShowTip = true;
        // The application context is used for the toast.
        ToastUtil.showToast(getContext().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mDataAdapter = adapter;
        setSubAdapter(mDataAdapter);
    }

    /**
     * Unregistering first stops the previous adapter's changes from reaching the new wrapper. Each
     * wrapper shares mHeaderViews, so headers survive the swap. The adapter must not be null,
     * because it is registered on directly.
     */
    private void setSubAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        mWrapAdapter = new WrapAdapter(mHeaderViews, adapter);
        mRecyclerView.setAdapter(mWrapAdapter);
        mAdapter.registerAdapterDataObserver(mDataObserver);
        mDataObserver.onChanged();
    }

    /**
     * Ranges are shifted past the headers: with 2 headers, an insert at data position 0 is
     * reported at wrapper position 2.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // The first header added gets 10001. The wrapper shares mHeaderViews, so a new header
        // appears on its next redraw.
        sHeaderTypes.add(HEADER_INIT_INDEX + ++mHeaderTypeCount);
    }

    public void removeHeaderView(View view) {
        // The header and type lists are parallel, so one index removes from both; an unknown view
        // is ignored.
        int index = mHeaderViews.indexOf(view);
        if (index >= 0) {
            mHeaderViews.remove(index);
            sHeaderTypes.remove(index);
            mDataObserver.onChanged();
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
    }

    public boolean isEmpty() {
        // Counts wrapper rows, so headers or the tip row make this false even when there is no
        // data.
        return mRecyclerView.getAdapter().getItemCount() == 0;
    }

    public void openHeader() {
        // Starts an automatic refresh after 300 ms, which goes through onRefreshBegin and the
        // listener.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                YRecyclerView.this.autoRefresh();
            }
        }, 300);
    }

    public void setRefreshing(boolean isRefresh) {
        // True starts a refresh as if pulled by the user; false ends a refresh or load-more.
        if (isRefresh) {
            autoRefresh();
        } else {
            refreshComplete();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void loadFinished() {
        refreshComplete();

    }

    /**
     * Positions 0 to headers-1 are header views; later positions are offset into the inner
     * adapter.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<View> mHeaderViews;
        private RecyclerView.Adapter newAdapter;

        public WrapAdapter(ArrayList<View> headerViews, RecyclerView.Adapter adapter) {
            this.newAdapter = adapter;
            this.mHeaderViews = headerViews;
        }

        public void setAdapter(RecyclerView.Adapter adapter) {
            newAdapter = adapter;
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Headers take the whole row: in a grid, through a span lookup replaced on every
            // attach, and in a staggered grid, through full span.
            final RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();

            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) lm;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isHeader(position) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null
                    && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams
                    && isHeader(holder.getPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }

        public boolean isHeader(int position) {
            return mHeaderViews.size() > 0 && (position >= 0 && position < mHeaderViews.size());
        }

        public int getHeadersCount() {
            return mHeaderViews == null ? 0 : mHeaderViews.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header view is found from its view type, whatever order the headers are
            // created in.
            int headerIndex = sHeaderTypes.indexOf(viewType);
            // Data view types are not in sHeaderTypes, so indexOf gives -1 and isHeader fails:
            // types [10001, 10002] and viewType 10002 give index 1.
            if (isHeader(headerIndex)) {
                View view = mHeaderViews.get(headerIndex);
                return (new SimpleViewHolder(view));
            } else {
                return newAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header views are passed in already built, so there is nothing to bind.
            if (isHeader(position)) {
                return;
            }
            // With 2 headers, wrapper position 5 binds inner position 3.
            int adjPosition = position - getHeadersCount();
            if (newAdapter != null) {
                if (adjPosition < newAdapter.getItemCount()) {
                    newAdapter.onBindViewHolder(holder, adjPosition);
                    return;
                }
            }
        }

        @Override
        public int getItemCount() {
            if (newAdapter != null) {
                // With 2 headers and 10 data rows, this returns 12.
                return getHeadersCount() + newAdapter.getItemCount();
            } else {
                return getHeadersCount();
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                // The header's type sits at the same index as its view.
                return sHeaderTypes.get(position);
            }
            int adjPosition = position - getHeadersCount();
            int adapterCount;
            if (newAdapter != null) {
                adapterCount = newAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return newAdapter.getItemViewType(adjPosition);
                }
            }
            // With no inner row at this position, 0 is returned.
            return 0;
        }

        @Override
        public long getItemId(int position) {
            if (newAdapter != null && position >= getHeadersCount()) {
                int adjPosition = position - getHeadersCount();
                int adapterCount = newAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return newAdapter.getItemId(adjPosition);
                }
            }
            // -1 equals RecyclerView.NO_ID and is used for headers and out-of-range rows.
            return -1;
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
        }

        private class SimpleViewHolder extends RecyclerView.ViewHolder {
            public SimpleViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public void addItemDecoration(SpaceItemDecoration spaceItemDecoration) {
        mRecyclerView.addItemDecoration(spaceItemDecoration);
    }

    public void loadMoreComplete() {
        loadFinished();
    }

    /**
     * 没有数据item
     */
    private class EmptyAdapter extends RecyclerView.Adapter<EmptyAdapter.ViewHolder> {

        String mTips;

        public void setTipText(String tip) {
            mTips = tip;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.yrecycler_empty_view, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null or empty tip shows the default text.
            holder.mTipTv.setText(TextUtils.isEmpty(mTips) ? "呼~还是空空滴~" : mTips);
        }

        @Override
        public int getItemCount() {
            // Always one row: the tip.
            return 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTipTv;

            public ViewHolder(View view) {
                super(view);
                mTipTv = (TextView) view.findViewById(R.id.yrecycler_empty_tv);
            }
        }
    }


}
