package net.lanvofen.pullrefresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;

/**
 * A pull-to-refresh ListView. Its footer (loadMoreView) tells the state of paging: while more
 * pages exist, scrolling to the last row asks the listener for the next page ("正在加载"); without
 * more it reads "没有更多数据"; empty, failed and network-error states are told there too.
 */
public class RefreshableListView extends RefreshableView implements AbsListView.OnScrollListener {

    private static final String TEXT_LOAD_MORE = "加载更多";
    private static final String TEXT_LOADING = "正在加载";
    private static final String TEXT_NO_MORE = "没有更多数据";
    private static final String TEXT_EMPTY = "呼~还是空空滴~";
    private static final String TEXT_LOAD_FAILED = "加载失败，下拉重试";
    private static final String TEXT_NETWORK_ERROR = "网络异常";

    protected ListView refreshableView;
    protected TextView loadMoreView;
    private boolean loadMoreEnabled = true;
    private int lastVisiblePosition = -1;
    private int currentPage;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListView();
    }

    /** Builds the list and its footer. Subclasses add to it (and call this first). */
    public void initListView() {
        refreshableView = new ListView(getContext());
        refreshableView.setId(android.R.id.list);
        refreshableView.setCacheColorHint(0);
        refreshableView.setSelector(new ColorDrawable(0));
        refreshableView.setOnScrollListener(this);
        loadMoreView = new TextView(getContext());
        loadMoreView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        loadMoreView.setPadding(padding, padding, padding, padding);
        loadMoreView.setText(TEXT_LOAD_MORE);
        loadMoreView.setVisibility(GONE);
        refreshableView.addFooterView(loadMoreView, null, false);
        addView(refreshableView, new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView = refreshableView;
    }

    public ListView getRefreshableView() {
        return refreshableView;
    }

    public void setAdapter(BaseAdapter adapter) {
        refreshableView.setAdapter(adapter);
        loadMoreView.setVisibility(GONE);
        loadMoreView.setText(TEXT_LOAD_MORE);
    }

    public ListAdapter getAdapter() {
        return refreshableView.getAdapter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void addHeader(View view) {
        refreshableView.addHeaderView(view);
    }

    public void setDividerDrawable(Drawable divider) {
        refreshableView.setDivider(divider);
    }

    /** A divider of the colour resource colorRes, height px high. */
    public void setDivider(int colorRes, int height) {
        refreshableView.setDivider(new ColorDrawable(getResources().getColor(colorRes)));
        refreshableView.setDividerHeight(height);
    }

    public void setDividerLine(int color, int height) {
        setDivider(color, height);
    }

    public void hideDivider() {
        refreshableView.setDivider(null);
        refreshableView.setDividerHeight(0);
    }

    /** Sets the list up as the screens use it: pull to refresh and paging on. */
    public void init() {
        enablePullRefresh();
        enableLoadMore();
    }

    public void initList() {
        init();
    }

    public void initRefreshView() {
        init();
    }

    public void initRefreshStyle() {
        init();
    }

    public void setup() {
        init();
    }

    public void setupPullLoad() {
        init();
    }

    /** Shows the refresh header of a refresh started by code. */
    public void openHeader() {
        if (!isRefreshing()) {
            startRefresh();
        }
    }

    /** The page last loaded (1 for the first). */
    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void enablePullRefresh() {
        pullRefreshEnabled = true;
    }

    public void enableRefresh() {
        enablePullRefresh();
    }

    @Override
    public boolean isContentEmpty() {
        ListAdapter adapter = refreshableView.getAdapter();
        // Headers and the footer are not data rows.
        int rows = adapter == null ? 0 : adapter.getCount() - refreshableView.getHeaderViewsCount() - refreshableView.getFooterViewsCount();
        return rows <= 0;
    }

    public boolean isDataEmpty() {
        return isContentEmpty();
    }

    public boolean isEmptyContent() {
        return isContentEmpty();
    }

    public boolean isListEmpty() {
        return isContentEmpty();
    }

    public boolean isEmpty() {
        return isContentEmpty();
    }

    public boolean hasNoData() {
        return isContentEmpty();
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        if (hasMoreData) {
            loadMoreView.setText(TEXT_LOAD_MORE);
            loadMoreView.setVisibility(GONE);
        } else {
            loadMoreView.setText(TEXT_NO_MORE);
            loadMoreView.setVisibility(isContentEmpty() ? GONE : VISIBLE);
        }
    }

    @Override
    public void startLoadingMore() {
        super.startLoadingMore();
        loadMoreView.setText(TEXT_LOADING);
        loadMoreView.setVisibility(VISIBLE);
    }

    @Override
    public void finishLoadingMore() {
        super.finishLoadingMore();
        if (hasMoreData) {
            loadMoreView.setText(TEXT_LOAD_MORE);
            loadMoreView.setVisibility(GONE);
        }
    }

    private void showFooterText(String text) {
        finishRefresh();
        if (refreshableView.getAdapter() == null) {
            // A ListView shows its footer only through an adapter: an empty one until the caller sets its own.
            refreshableView.setAdapter(new ArrayAdapter<Object>(getContext(), 0));
        }
        loadMoreView.setText(text);
        loadMoreView.setVisibility(VISIBLE);
    }

    /** Nothing to show: the footer says so and paging stops. */
    public void showNoData() {
        super.setHasMoreData(false);
        showFooterText(TEXT_EMPTY);
    }

    @Override
    public void showEmptyView() {
        showNoData();
    }

    public void showEmptyView(int textRes) {
        super.setHasMoreData(false);
        showFooterText(getResources().getString(textRes));
    }

    public void setNoData(String tip) {
        super.setHasMoreData(false);
        showFooterText(tip == null || tip.length() == 0 ? TEXT_EMPTY : tip);
    }

    public void showLoadFailed() {
        showFooterText(TEXT_LOAD_FAILED);
    }

    public void showErrorView() {
        showLoadFailed();
    }

    /** The footer tells of the network error and a toast too. */
    public void showNetworkError() {
        showFooterText(TEXT_NETWORK_ERROR);
        ToastUtil.showToastRes(getContext().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }

    public void showNetworkErrorView() {
        showNetworkError();
    }

    /** Only while the list is empty is an error shown in place of the data. */
    public boolean canShowErrorView() {
        return isContentEmpty();
    }

    public boolean canShowNetworkError() {
        return isContentEmpty();
    }

    public void loadFinished() {
        finishRefresh();
    }

    public void stopRefreshing() {
        finishRefresh();
    }

    public void reload() {
        startRefresh();
    }

    /** Starts a refresh after delay ms (the flag asks for it to be shown as a pull). */
    public void doPullRefreshing(boolean pull, int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delay);
    }

    public void clearData() {
        refreshableView.setAdapter(null);
        super.setHasMoreData(true);
        loadMoreView.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At rest on the last row (the footer counts), the next page is asked for once.
        if (scrollState == SCROLL_STATE_IDLE && loadMoreEnabled && hasMoreData && !loadingMore
                && lastVisiblePosition >= view.getCount() && !isContentEmpty()) {
            startLoadingMore();
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisiblePosition = firstVisibleItem + visibleItemCount;
    }
}
