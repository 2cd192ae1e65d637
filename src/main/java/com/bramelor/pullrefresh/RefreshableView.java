/*
 * A base pull-to-refresh frame that tunes its PtrFrameLayout-derived parent, acts as its own
 * PtrHandler, and holds the loading flags and listener that subclasses share. The constructor
 * inflates the layout from getLayout, finds the content view by getContentId, then sets the pull
 * parameters. onRefreshBegin starts a load through OnRefreshListener. loadFinished or
 * doPullRefreshing(false) clears mIsLoading and closes the header.
 */
package com.bramelor.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bramelor.R;
import com.bramelor.view.PtrClassicDashenFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RefreshableView extends PtrClassicDashenFrameLayout implements PtrHandler {

    @Override
    protected void onFinishInflate() {
        // The flag makes the parent's onFinishInflate run only once, whether setupView reaches it
        // first or the framework calls it later.
        if (!mIsInflate) {
            super.onFinishInflate();
            mIsInflate = true;
        }
    }

    private void setupView() {
        int mLayout = getLayout();
        // Subclasses return a layout id. The base returns -1, so nothing is inflated and
        // mRefreshableView stays null.
        if (mLayout > 0) {
            inflate(getContext(), mLayout, this);
            onFinishInflate();
            mRefreshableView = findViewById(getContentId());
            // Falls back to R.id.content when the layout has no view with the subclass's content
            // id.
            if (mRefreshableView == null) {
                mRefreshableView = findViewById(R.id.content);
            }
        }
        disableWhenHorizontalMove(true);
        setLastUpdateTimeRelateObject(this);
        setPtrHandler(this);
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the
        // threshold is passed. The header stays open while refreshing.
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
    }

    protected int getContentId() {
        return R.id.content;
    }

    protected int getLayout() {
        return -1;
    }

    public RefreshableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshableView(Context context) {
        this(context, null);
    }
    /**
     * 是否有更多数据
     */
    protected boolean mHasMoreData = false;
    /**
     * 是否正在加载
     */
    protected boolean mIsLoading = false;
    /**
     * 是否已经inflate完毕
     */
    private boolean mIsInflate = false;

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull-down reload resets mHasMoreData until new data reports more, and marks loading so
        // load-more triggers wait. Without a listener, loadFinished closes the header straight
        // away.
        mHasMoreData = false;
        mIsLoading = true;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh();
        } else {
            loadFinished();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the inner content view when one was found, so the pull-down gesture depends on
        // that view's scroll position rather than the frame's.
        View view = mRefreshableView != null ? mRefreshableView : content;
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, view, header);
    }

    protected View mRefreshableView;

    /**
     * @param doRefresh true 在页面中显示刷新状态 false 只重置header的状态 不显示刷新状态
     * @param delay 完成状态延时时间
     */
    public void doPullRefreshing(final boolean doRefresh, final int delay) {
        // Runs on the UI thread after delay milliseconds. true opens the header through
        // autoRefresh, while false only clears loading and closes the header.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (doRefresh) {
                    autoRefresh();
                } else {
                    mIsLoading = false;
                    refreshComplete();
                }
            }
        }, delay);
    }

    public void openHeader() {
        // Opens the header with a refresh after 300 ms.
        doPullRefreshing(true, 300);
    }

    /**
     * 隐藏头部，停止刷新状态
     * <p> 在当前页面显示加载更多后，调用该方法即可停止刷新状态
     */
    public void loadFinished() {
        mIsLoading = false;
        refreshComplete();
    }

    /**
     * mOnRefreshListener
     */
    protected OnRefreshListener mOnRefreshListener;

    /**
     * 设置刷新监听器
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 返回Adapter是否为空，子类实现
     *
     * @return
     */
    public boolean isEmpty() {
        // The base has no adapter, so it never reports empty.
        return false;
    }

    /**
     * 设置默认信息，子类实现
     */
    public void noData() {
    }

    /**
     * 是否有更多数据
     *
     * @param hasMore
     */
    public void setHasMoreData(boolean hasMore) {
        // Subclasses override this to update their footer after the flag is stored.
        mHasMoreData = hasMore;
    }

    /**
     * 显示加载更多
     */
    public void showLoadMore() {
        // Blocks further load-more triggers until loadFinished or doPullRefreshing(false) clears
        // the flag.
        mIsLoading = true;
    }
}
