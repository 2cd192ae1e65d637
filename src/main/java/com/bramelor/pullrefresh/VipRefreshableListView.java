/*
 * Puts a ListView inside the pull-to-refresh frame using the vip_refreshable_listview layout, with
 * its own default empty text, and loads more items when the end of the list is reached. After the
 * superclass constructor inflates the layout and finds the content view, initView collects the
 * ListView, the empty tip and the optional load-more footer. Pull-down is handled by
 * RefreshableView. Load-more starts from onScrollStateChanged at the list end, or from a touch
 * listener when the content is a ScrollView, and both call showLoadMore and then
 * onPullUpToRefresh. mHasMoreData and mIsLoading from the superclass decide when a load may start.
 */
package com.bramelor.pullrefresh;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.common.utils.AndroidUtils;

/**
 * Acts as its own list scroll listener. mLastItem records whether the last position, headers and
 * footers included, is currently on screen.
 */
public class VipRefreshableListView extends RefreshableView implements AbsListView.OnScrollListener {
    // 列表最后一项是否已滑到可见位置
    private boolean mLastItem = false;

    /**
     * 当前ListView
     */
    protected ListView mListView;
    /**
     * 空时的提示文案
     */
    protected TextView mViewTips;
    /**
     * 加载更多的显示提示
     */
    protected TextView mViewLoadMore;

    /**
     * Each constructor runs initView only after the superclass constructor has inflated the layout
     * and set mRefreshableView.
     */
    public VipRefreshableListView(Context context) {
        super(context);
        initView();
    }

    public VipRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipRefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected int getContentId() {
        // setupView looks this id up first and uses R.id.content if it is missing.
        return R.id.lv_content;
    }

    @Override
    protected int getLayout() {
        return R.layout.vip_refreshable_listview;
    }

    /**
     * 初始化ListView实例对象
     */
    public void initView() {
        // If the content view is a ListView it is used directly. Otherwise the list is the
        // android.R.id.list child, and a ScrollView content first gets a touch hook for load-more.
        // One of these must exist, because mListView is used below without a null check.
        if (mRefreshableView instanceof ListView) {
            mListView = (ListView) mRefreshableView;
        } else {
            if (mRefreshableView instanceof ScrollView) {
                final ScrollView sv = (ScrollView) mRefreshableView;
                sv.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                // Once showLoadMore sets mIsLoading, later move events skip this
                                // check until loadFinished clears it.
                                if (mHasMoreData && !mIsLoading) {
                                    int scrollY = v.getScrollY();
                                    int height = v.getHeight();
                                    int scrollViewMeasuredHeight = sv.getChildAt(0).getMeasuredHeight();
                                    // Compares the viewport bottom plus the footer height with the
                                    // content height. For example, scrollY 500, height 900 and a
                                    // 50px footer make 1450, which reaches a 1400px child and
                                    // starts a load.
                                    if ((scrollY + height + mViewLoadMore.getMeasuredHeight()) >= scrollViewMeasuredHeight) {
                                        showLoadMore();
                                        if (mOnRefreshListener != null) {
                                            mOnRefreshListener.onPullUpToRefresh();
                                        }
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                        // Returning false lets the ScrollView still consume the drag and scroll.
                        return false;
                    }
                });
            }
            mListView = (ListView) findViewById(android.R.id.list);
        }
        // Header dividers are disabled here, and either setListViewDivider overload re-enables
        // them.
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setBackgroundDrawable(null);
        mListView.setSelector(R.color.transparent);
        mListView.setCacheColorHint(0);
        // The empty tip is used without a null check and is installed as the list's empty view,
        // shown while the adapter is empty.
        mViewTips = (TextView) findViewById(android.R.id.empty);
        mViewTips.setText("赶紧开通会员，享受超值的会员福利吧~");
        mViewLoadMore = (TextView) findViewById(android.R.id.custom);
        // The footer may be absent. When present it starts hidden with the pull-up prompt.
        if (mViewLoadMore != null) {
            mViewLoadMore.setVisibility(View.GONE);
            mViewLoadMore.setText("上拉加载更多");
        }
        mListView.setEmptyView(mViewTips);

        // Scroll events update mLastItem and drive the idle-time load-more check.
        mListView.setOnScrollListener(this);
    }

    /**
     * getListView
     */
    public ListView getRefreshableView() {
        // Gives the ListView itself, which is a child of mRefreshableView when the content is a
        // ScrollView.
        return mListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only when scrolling settles at the list end, more data exists and no load
        // is in progress.
        if (mLastItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mHasMoreData && !mIsLoading) {
            showLoadMore();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullUpToRefresh();
            }
        } else if (mLastItem || mViewLoadMore == null || mViewLoadMore.getVisibility() == View.GONE) {
            ;
        } else {
            mViewLoadMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // At the end when the last position is visible. For example, first 20 plus 6 visible
        // equals 26 total. With no items, 0 + 0 == 0 also counts as the end.
        mLastItem = (firstVisibleItem + visibleItemCount == totalItemCount);
    }

    @Override
    public void showLoadMore() {
        // The super call sets mIsLoading, so neither trigger fires again until loadFinished.
        super.showLoadMore();
        if (mViewLoadMore != null) {
            mViewLoadMore.setText("正在加载");
            if (mViewLoadMore.getVisibility() != View.VISIBLE) {
                mViewLoadMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 将ScrollView滚回顶部
     */
    public void resetScroll() {
        // Has no effect when the content is a ListView.
        if (mRefreshableView != null && mRefreshableView instanceof ScrollView) {
            ((ScrollView) mRefreshableView).smoothScrollTo(0, 0);
        }
    }

    @Override
    public void loadFinished() {
        // The super call clears mIsLoading and closes the header, then the footer shows the
        // pull-up prompt again.
        super.loadFinished();
        mViewLoadMore.setText("上拉加载更多");
    }

    public void setListViewDivider() {
        ListView listView = mListView;
        // Uses the listview_driver drawable with a height of 10 dip converted by
        // AndroidUtils.dip2px, and turns header dividers back on.
        listView.setDivider(getResources().getDrawable(R.drawable.listview_driver));
        listView.setDividerHeight(AndroidUtils.dip2px(getContext(), 10.0F));
        listView.setHeaderDividersEnabled(true);
    }

    /**
     * resIdColor is a color resource id passed through Resources.getColor. dividerHeight is handed
     * to the ListView in pixels.
     */
    @SuppressWarnings("deprecation")
	public void setListViewDivider(int resIdColor, int dividerHeight) {
        ListView listView = mListView;
        listView.setDivider(new ColorDrawable(getResources().getColor(resIdColor)));
        listView.setDividerHeight(dividerHeight);
        listView.setHeaderDividersEnabled(true);
    }

    public void setup() {

    }

    public void setAdapter(BaseAdapter adapter) {
        // Setting an adapter hides the footer and restores its prompt, so the earlier footer state
        // is not carried over.
        mListView.setAdapter(adapter);
        if (mViewLoadMore != null) {
            mViewLoadMore.setVisibility(View.GONE);
            mViewLoadMore.setText("上拉加载更多");
        }
    }

    public ListAdapter getAdapter() {
        return mListView.getAdapter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    @Override
    public boolean isEmpty() {
        boolean flagEmpty;
        // Header and footer views are part of getCount and are removed from the total. For
        // example, 4 with 2 headers and 2 footers gives 0, so it reports empty. A null adapter is
        // empty too.
        flagEmpty = mListView.getAdapter() == null || (mListView.getCount() - (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())) == 0;

        return flagEmpty;
    }

    @Override
    public void setHasMoreData(boolean hasMore) {
        super.setHasMoreData(hasMore);
        // With more data the footer gets the load prompt. Otherwise it gets the end text, and its
        // visibility is chosen from its position against the list's visible area.
        if (mViewLoadMore != null) {
            if (hasMore) {
                mViewLoadMore.setText("加载更多");
            } else {
                mViewLoadMore.setText("没有更多数据");
                Rect rc = new Rect();
                mViewLoadMore.getGlobalVisibleRect(rc);
                Rect rcList = new Rect();
                mListView.getGlobalVisibleRect(rcList);

                // The footer is hidden if its bottom is more than 10px above the list's visible
                // bottom, or its top is more than 5px below it. With a list bottom of 800, a
                // footer at 700 to 760 is hidden (770 < 800), while one at 780 to 805 stays
                // visible.
                if (rc.bottom + 10 < rcList.bottom) {
                    mViewLoadMore.setVisibility(View.GONE);
                } else if (rc.top > (rcList.bottom + 5)) {
                    mViewLoadMore.setVisibility(View.GONE);
                } else {
                    mViewLoadMore.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void checkOnePage(int count) {
        // Hides the footer when no more data remains and the caller passes a count of zero.
        if (mViewLoadMore != null && !mHasMoreData && count == 0) {
            mViewLoadMore.setVisibility(View.GONE);
        }
    }

    public void setNoData(String msg) {
        // A null or empty message restores the default empty text.
        mViewTips.setText(TextUtils.isEmpty(msg) ? "赶紧开通会员，享受超值的会员福利吧~" : msg);
    }

    public void networkErr() {
        // Replaces the empty tip text, which the list shows only while it has no items.
        mViewTips.setText("网络异常");
    }

    public void setDividerDrawable(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void addHeaderView(View v) {
        mListView.addHeaderView(v);
    }
}
