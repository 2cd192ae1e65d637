/*
 * Wraps a ListView inside the pull-to-refresh frame and adds loading of more items when the user
 * reaches the end of the list. The superclass constructor inflates the common_refreshable_listview
 * layout and finds the content view. initView then picks out the ListView, the empty tip and the
 * load-more footer text. RefreshableView handles pull-down. At the end of the list, onScroll plus
 * onScrollStateChanged, or a touch listener when the content is a ScrollView, call showLoadMore
 * and then the listener's onPullUpToRefresh. The mHasMoreData and mIsLoading flags, shared with
 * the superclass, gate these triggers, and loadFinished clears mIsLoading so the next load can
 * start.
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
 * The view registers itself as the list's scroll listener in initView. mLastItem is set in
 * onScroll and is true when the last position, headers and footers included, is on screen.
 */
public class RefreshableListView extends RefreshableView implements AbsListView.OnScrollListener {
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
     * Every constructor calls initView after the superclass constructor, so mRefreshableView has
     * already been looked up from the inflated layout when initView reads it.
     */
    public RefreshableListView(Context context) {
        super(context);
        initView();
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected int getContentId() {
        // RefreshableView.setupView uses this id to find the content view, and falls back to
        // R.id.content if no view has it.
        return R.id.lv_content;
    }

    @Override
    protected int getLayout() {
        return R.layout.common_refreshable_listview;
    }

    /**
     * 初始化ListView实例对象
     */
    public void initView() {
        // The list is the content view itself when that is a ListView. Otherwise it is the
        // android.R.id.list child, and a load-more touch hook is added first if the content is a
        // ScrollView. The layout must supply one of these, because later lines use mListView with
        // no null check.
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
                                // showLoadMore sets mIsLoading, so later move events skip this
                                // block until loadFinished clears it.
                                if (mHasMoreData && !mIsLoading) {
                                    int scrollY = v.getScrollY();
                                    int height = v.getHeight();
                                    int scrollViewMeasuredHeight = sv.getChildAt(0).getMeasuredHeight();
                                    // Fires when the viewport bottom plus the footer height
                                    // reaches the content height. For example, scrollY 1200,
                                    // height 800 and a 60px footer give 2060, which meets a 2000px
                                    // child.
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
                        // Returning false leaves the event to the ScrollView, so it still scrolls.
                        return false;
                    }
                });
            }
            mListView = (ListView) findViewById(android.R.id.list);
        }
        // Header dividers start off here, and both setListViewDivider overloads turn them back on.
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setBackgroundDrawable(null);
        mListView.setSelector(R.color.transparent);
        mListView.setCacheColorHint(0);
        // The empty tip is set without a null check and becomes the list's empty view, which the
        // ListView shows while its adapter has no items.
        mViewTips = (TextView) findViewById(android.R.id.empty);
        mViewTips.setText("呼~还是空空滴~");
        mViewLoadMore = (TextView) findViewById(android.R.id.custom);
        // The load-more footer is optional and starts hidden with the pull-up prompt.
        if (mViewLoadMore != null) {
            mViewLoadMore.setVisibility(View.GONE);
            mViewLoadMore.setText("上拉加载更多");
        }
        mListView.setEmptyView(mViewTips);

        // Scroll callbacks keep mLastItem current and run the idle-time load-more check.
        mListView.setOnScrollListener(this);
    }

    /**
     * getListView
     */
    public ListView getRefreshableView() {
        // Returns the ListView, which is a child of mRefreshableView when the content is a
        // ScrollView.
        return mListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling stops at the end of the list, more data remains and no
        // load is running.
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
        // True when the last position is visible. For example, first 10 plus 5 visible equals 15
        // total. An empty list (0 + 0 == 0) also counts as being at the end.
        mLastItem = (firstVisibleItem + visibleItemCount == totalItemCount);
    }

    @Override
    public void showLoadMore() {
        // The super call sets mIsLoading, which blocks both load-more triggers until loadFinished
        // runs.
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
        // Does nothing when the content is a ListView.
        if (mRefreshableView != null && mRefreshableView instanceof ScrollView) {
            ((ScrollView) mRefreshableView).smoothScrollTo(0, 0);
        }
    }

    @Override
    public void loadFinished() {
        // The super call clears mIsLoading and closes the header, then the footer gets the pull-up
        // prompt back.
        super.loadFinished();
        mViewLoadMore.setText("上拉加载更多");
    }

    public void setListViewDivider() {
        ListView listView = mListView;
        // The divider height is 10 dip converted through AndroidUtils.dip2px, and header dividers
        // are re-enabled.
        listView.setDivider(getResources().getDrawable(R.drawable.listview_driver));
        listView.setDividerHeight(AndroidUtils.dip2px(getContext(), 10.0F));
        listView.setHeaderDividersEnabled(true);
    }

    /**
     * resIdColor is a color resource id resolved through Resources.getColor. dividerHeight goes to
     * the ListView as pixels.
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
        // A new adapter hides the footer and resets its prompt, so the text and visibility left
        // from an earlier data set do not carry over.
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
        // getCount includes header and footer views, so they are subtracted. For example, a count
        // of 3 with 1 header and 2 footers leaves 0 and reports empty. A missing adapter also
        // reports empty.
        flagEmpty = mListView.getAdapter() == null || (mListView.getCount() - (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())) == 0;

        return flagEmpty;
    }

    @Override
    public void setHasMoreData(boolean hasMore) {
        super.setHasMoreData(hasMore);
        // With more data the footer shows the load prompt. Without it, the footer shows the end
        // text, and its visibility depends on where it sits relative to the list's visible area.
        if (mViewLoadMore != null) {
            if (hasMore) {
                mViewLoadMore.setText("加载更多");
            } else {
                mViewLoadMore.setText("没有更多数据");
                Rect rc = new Rect();
                mViewLoadMore.getGlobalVisibleRect(rc);
                Rect rcList = new Rect();
                mListView.getGlobalVisibleRect(rcList);

                // The footer is hidden when its bottom is more than 10px above the list's visible
                // bottom, or its top is more than 5px below it. With a list bottom of 1000, a
                // footer spanning 900 to 950 is hidden (960 < 1000), while one spanning 960 to 995
                // stays visible.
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
        // Hides the footer when no more data is expected and the caller passes a count of zero.
        if (mViewLoadMore != null && !mHasMoreData && count == 0) {
            mViewLoadMore.setVisibility(View.GONE);
        }
    }

    public void setNoData(String msg) {
        // A null or empty message falls back to the default empty tip.
        mViewTips.setText(TextUtils.isEmpty(msg) ? "呼~还是空空滴~" : msg);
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
