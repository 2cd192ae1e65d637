/*
 * Wraps a RecyclerView in a pull-to-refresh frame that also supports pull-up loading, and swaps
 * the list for a tip text while the adapter has no items. A PtrHandler2 built in initView decides
 * when a pull may start and forwards each begun refresh or load to the PullRefreshListener. The
 * mIsLoading flag links the two: showTip and showNetworkError set it, which blocks pull-up
 * loading, and each refresh start clears it. An AdapterDataObserver registered in setAdapter keeps
 * the visibility of the tip and the list in step with the item count.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.gameshow.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * 可下拉刷新、上拉加载的列表，数据为空时显示提示文字
 */
public class YRecyclerSimpleView extends PtrHTFrameLayout {

    private RecyclerView mRecyclerView;
    private PullRefreshListener mRefreshListener;
    private TextView mTextViewTip;
    private OffsetListener mOffsetListener;
    private boolean loadingMoreEnabled = true;
    private boolean canRefreshEnabled = true;
    /**
     * While true, load-more is blocked. showTip and showNetworkError set it; initView and the
     * start of each refresh clear it.
     */
    private boolean mIsLoading = false;

    private Context mContext;
    public YRecyclerSimpleView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public YRecyclerSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public YRecyclerSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @Deprecated
    public void onRefreshStart(){

    }

    @Deprecated
    public void onRefreshEnd(){

    }

    // 设置空数据时的显示内容
    public void showEmptyTip(){
        String tipText = "暂无数据！！！";
        showTip(tipText);
    }

    private void initView(){

        // Frame tuning: pull resistance 1.7, and a refresh fires once the pull reaches 1.2 header
        // heights. With setPullToRefresh(false), the refresh starts on release, and the header is
        // kept while refreshing.
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        setPtrHandler(new in.srain.cube.views.ptr.PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // With an OffsetListener set, a refresh also needs the offset to be exactly 0.
                // Both branches test the RecyclerView once it is inflated, falling back to the
                // frame's content view.
                if (mOffsetListener != null) {
                    return mOffsetListener.getOffset() == 0 && canRefreshEnabled
                            && in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView != null
                            ? mRecyclerView : content, header);
                } else {
                    return canRefreshEnabled
                            && in.srain.cube.views.ptr.PtrDefaultHandler2.checkContentCanBePulledDown(frame, mRecyclerView != null
                            ? mRecyclerView : content, header);
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                // Load-more needs no tip or error shown since the last refresh, loading enabled,
                // and content that can be pulled up.
                return !mIsLoading && loadingMoreEnabled
                        && in.srain.cube.views.ptr.PtrDefaultHandler2.checkContentCanBePulledUp(frame, mRecyclerView != null ? mRecyclerView : content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Clearing the flag here re-enables load-more after a tip or a network error, once
                // the user refreshes.
                mIsLoading = false;
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                if (mRefreshListener != null) {
                    mRefreshListener.onLoadMore();
                }
            }
        });

        // Inflated after the handler is installed; until mRecyclerView is assigned, the handler
        // checks content instead.
        LayoutInflater.from(mContext).inflate(R.layout.yrecyclerview_layout_simple, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.y_recyclerview);
        mTextViewTip = (TextView) findViewById(R.id.tv_y_recyclerview_tip);
        mIsLoading = false;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setRefreshProgressStyle(int style) {

    }

    public void setLoadingMoreProgressStyle(int style) {

    }

    public void showTip(String tip) {
        // Pull-up loading also stays off until the next refresh begins. The text only becomes
        // visible when updateEmptyView finds the adapter empty.
        mIsLoading = true;
        mTextViewTip.setText(tip);
    }

    public void showNetworkError() {
        mIsLoading = true;
        mTextViewTip.setText(R.string.network_exception);
    }

    /**
     * Only whole-data changes and item inserts and removals are watched, since those are what can
     * move the list between empty and non-empty.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The view unregisters from the previous adapter so its changes stop toggling this view,
        // then registers on the new one and updates at once. A null adapter leaves the current
        // visibility as it was.
        RecyclerView.Adapter oldAdapter = mRecyclerView.getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        updateEmptyView();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    public void setOffsetListener(OffsetListener offsetListener) {
        mOffsetListener = offsetListener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setCanRefreshEnable(boolean canRefresh) {
        canRefreshEnabled = canRefresh;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean isEmpty() {

        return mRecyclerView.getAdapter().getItemCount() == 0;
    }

    public void refreshDelayed() {

        // autoRefresh runs 300 ms later, posted through this view.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, 300);
    }

    public void setRefreshing(boolean refreshing) {
        // false ends the current refresh; true starts one as if the user had pulled.
        if (!refreshing) {
            stopRefreshing();
            return;
        }
        autoRefresh();
    }

    public void setOnRefreshListener(PullRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void stopRefreshing() {
        // Every completion method below ends up here.
        super.refreshComplete();
    }

    public void completeRefresh() {
        stopRefreshing();
    }

    // The names the list screens call when a load ends.
    public void loadComplete() {
        stopRefreshing();
    }

    public void finishPullRefresh() {
        stopRefreshing();
    }

    public void completeFirstLoad() {
        stopRefreshing();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    private void updateEmptyView() {

        // Does nothing until both the tip view and an adapter exist, then shows exactly one of the
        // two. For example, 0 items shows the tip and hides the list.
        if (mTextViewTip != null && mRecyclerView.getAdapter() != null) {
            final boolean isEmpty = mRecyclerView.getAdapter().getItemCount() == 0;
            mTextViewTip.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }
}
